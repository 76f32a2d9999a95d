/*
 * Lists the .jpg and .png status images from a .Statuses folder in a two-column grid. From there
 * the user can select several to share, delete or save to the gallery, or open one in
 * Videos_Detials, sometimes after an interstitial ad. bg_task runs fetchImages off the main thread
 * to fill muList, then hands a copy of it to a new My_Adapter on the main thread. Commands arrive
 * as strings on the shared Constants.mutableLiveData, and rescans come from the swipe, the refresh
 * button or the delete broadcast, gated by loading_completed. Selection state is shared between
 * fragment and adapter: selected_list, counterForPhoto and the long-press flag in MyPrefHelper,
 * which marks selection mode.
 */
package com.solberex.video.status.downloader.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solberex.video.status.downloader.R;
import com.solberex.video.status.downloader.activities.Videos_Detials;
import com.solberex.video.status.downloader.models.ImagesModel;
import com.solberex.video.status.downloader.utils_mazhar.Constants;
import com.solberex.video.status.downloader.utils_mazhar.FileOperations;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;
import com.solberex.video.status.downloader.utils_mazhar.Shared;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Images_Frag extends BaseFragment {
    /**
     * Empty-state layout; bg_task's delayed runnable shows it only when a scan leaves muList
     * empty.
     */
    LinearLayout not_status_found;
    /**
     * Host activity, set in onCreateView; ads, Glide and toasts use it, so they need onCreateView
     * to have run first.
     */
    AppCompatActivity context;
    private final int CONTENT_TYPE= 0;
    private final int AD_TYPE=1;
    /**
     * Rebuilt from scratch on every share, one Uri per selected model.
     */
    ArrayList<Uri> imageUriArray;
    GridLayoutManager gLay;
    private SwipeRefreshLayout swipeContainer;
    public My_Adapter mReAdapter;;
    RecyclerView recyclerView;
    /**
     * Starts false and is handed to every new My_Adapter; fetchImages also reads it, and when true
     * it adds a repeated row.
     */
    Boolean net_is_connected =false;
    Button refreshBtn;
    ProgressBar progressbar;
    /**
     * Holds the same model objects that sit in the adapter's list, so setting a flag on one is
     * seen through the other; share, delete and download read file_path from these.
     */
    public List<ImagesModel> selected_list=new ArrayList<>();
    /**
     * Written by fetchImages on a background thread; the adapter only ever receives a copy.
     */
    public List<ImagesModel> muList=new ArrayList<>();
    /**
     * Full paths already present in the save folder; downloadAllSelectImages builds it before
     * calling saveImageMedia, which reads it without a null check.
     */
    private List<String> savedList;
    /**
     * Set together with isUpdatedInterstitialLoaded by the load callbacks, so the flag true means
     * this field holds the loaded ad.
     */
    InterstitialAd updatedInterstitial;
    boolean isUpdatedInterstitialLoaded;
    /**
     * False from bg_task.onPreExecute until onPostExecute; the swipe, button and broadcast paths
     * return early while it is false.
     */
    Boolean loading_completed=true;
    /**
     * Set in onCreateView; its long-press flag is the selection-mode switch that the adapter reads
     * on every bind and tap.
     */
    private MyPrefHelper prefHelper;

    public Images_Frag() {
        // Required empty public constructor
    }
    /**
     * Loads the first interstitial when the view is created, so one may be ready by the first tap.
     */
    private void initlize_adz(){
        requestNewInterstitial();
    }
    /**
     * Loads asynchronously; only the callbacks change updatedInterstitial and the flag, so the ad
     * is not available when this returns.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, getString(R.string.interstitialId), adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                updatedInterstitial = interstitialAd;
                isUpdatedInterstitialLoaded=true;
                Log.i("TAG", "onAdLoaded");

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG","onAdFailedToLoad: "+loadAdError.getCode());

                updatedInterstitial = null;
                isUpdatedInterstitialLoaded=false;
            }


        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the host is not an AppCompatActivity.
        context=(AppCompatActivity)getActivity();
        prefHelper = MyPrefHelper.getPrefIns(context);
        // Inflated without attaching to the container; onViewCreated wires up the views.
        return    LayoutInflater.from(context).inflate(R.layout.fragment_images_new, container, false);

    }

    /**
     * Maps command strings from the shared LiveData to actions; any other string is ignored.
     * Because it is added with observeForever it keeps firing until onDestroy or onDetach removes
     * it.
     */
    private final Observer<String> observer = new Observer<String>() {
        @Override
        public void onChanged(final String data) {
            switch (data){
                case "selectAll":
                    selectAllImages();
                    break;

                case "deSelectAll":
                    deSelectAllImages();
                    break;

                case "delete":
                    deleteAllSelectedImages();
                    break;

                // Empties the selection and zeroes the counter in step with it. Model flags are
                // left set, and onBindViewHolder clears them once selection mode is off.
                case "clear":
                    if (selected_list != null) {
                        selected_list.clear();
                        counterForPhoto = 0;
                        if (mReAdapter!=null)
                        mReAdapter.notifyDataSetChanged();
                    }
                    break;

                case "share":
                    shareAllSelectedImages();
                    break;

                case "download":
                    downloadAllSelectImages();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // onDetach removes the observer as well; removing an observer that is not registered does
        // nothing in LiveData.
        if (Constants.mutableLiveData!=null)
            Constants.mutableLiveData.removeObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before the first scan so commands that arrive during it are handled; unlike
        // at removal, mutableLiveData is dereferenced here without a null check.
        Constants.mutableLiveData.observeForever(observer);
        initlize_adz();
        // Must run before a scan starts, since onPostExecute and the refresh listeners use the
        // views found there.
        initilize_components(view);
        // The fragment's fields outlive its view, so a recreated view would otherwise add a second
        // copy of every entry to muList.
        muList.clear();
        // Both branches start the same task; fetchImages reads the granted tree from preferences.
        if (prefHelper.getIsScopePermissionGranted()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // execute() runs on AsyncTask's serial executor, whereas the refresh paths use the
            // thread pool.
            new bg_task().execute();
        } else {

            new bg_task().execute();
        }
        // Listens for the same action that deleteAllSelectedImages sends, so a delete triggers a
        // rescan here; it is removed in onDestroyView because it touches the views.
        LocalBroadcastManager.getInstance(context).registerReceiver(refresh,new IntentFilter(getResources().getString(R.string.intent_delete_images)));

    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refresh);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement INotifyActivity, the field stays null, and every
            // caller checks it for null.
            iNotifyActivity=(INotifyActivity)context;

        }catch (ClassCastException e){

        }

    }

    @Override
    public void onDetach() {
        // Cleared so that no callback reaches an activity the fragment has left.
        iNotifyActivity=null;
        if (Constants.mutableLiveData!=null)
            Constants.mutableLiveData.removeObserver(observer);
        super.onDetach();
    }

    /**
     * Runs fetchImages in the background, then builds the adapter and updates the views on the
     * main thread.
     */
    public class bg_task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the work starts so any refresh path that checks it is dropped until
            // onPostExecute.
            loading_completed=false;

        }
        @Override
        protected Void doInBackground(Void... voids) {

            fetchImages();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A copy, so a later scan that clears and refills muList leaves the list on screen
            // unchanged.
            mReAdapter = new My_Adapter(new ArrayList<>(muList), getContext(), net_is_connected);
            recyclerView.setAdapter(mReAdapter);

            // Set before the delayed runnable runs, so a refresh can start again during the 800 ms
            // wait.
            loading_completed=true;

            // Hiding the progress bar and choosing the empty view wait 800 ms, and the choice
            // reads muList's size when the runnable runs.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            progressbar.setVisibility(View.GONE);
                            if(muList.size()>0){
                                not_status_found.setVisibility(View.GONE);
                            }else {
                                not_status_found.setVisibility(View.VISIBLE);
                            }
                            try {
                                swipeContainer.setRefreshing(false);
                            }catch (Exception e){}
                        }
                    },
                    800);

        }

    }

    /**
     * Fills muList from the status folder. Above Q the folder is read through the DocumentFile
     * tree saved in preferences (granted in Videos_Frag), so a refresh after the grant lists it,
     * and file_path holds a content URI string. At Q and below, file_path holds an absolute
     * filesystem path. Every reader of getFile_path branches on the same SDK level to
     * decide whether to parse a Uri or build a File. Any exception is only logged, and muList
     * keeps whatever was added before it.
     */
    private void fetchImages() {
                Log.d("test", "onStart: fetchImages");
        try {
            String dir= Environment.getExternalStorageDirectory().toString();


            // First candidate folder; the branch for Q and below falls back to the Android/media
            // location when this one cannot be listed.
            String mediaPath=   Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media/.Statuses";
            if (Build.VERSION.SDK_INT> Build.VERSION_CODES.Q) {


                DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(prefHelper.getSavedRoute()));

                // List all existing files inside picked directory
                DocumentFile[] pickedFiles = pickedDir.listFiles();
                for (int i = 0; i < pickedFiles.length; i++) {


                    // Case-sensitive suffix match, so names such as a.JPG are skipped; a null name
                    // throws, and the catch below keeps only the entries added so far.
                    if (pickedFiles[i].getName().endsWith(".jpg") || pickedFiles[i].getName().endsWith(".png")) {
                        ImagesModel imagesModel = new ImagesModel();
                        imagesModel.setFile_name(pickedFiles[i].getName());
                        imagesModel.setFile_path(pickedFiles[i].getUri().toString());
                        imagesModel.setIs_selected(false);
                        // Stored as a decimal string of milliseconds; the sort below compares
                        // these strings, not numbers.
                        imagesModel.set_Last_modified( "" + pickedFiles[i].lastModified());
                        muList.add(imagesModel);
                        Log.d("TAG", "fetchImages" + pickedFiles[i].getName());
                    }
                }

            }else {

                Log.d("test", "onStart: "+mediaPath);
                File dirWP = new File(mediaPath);
                File[] files = dirWP.listFiles();
                // listFiles returns null when the folder is absent or unreadable. If the second
                // folder also gives null, files.length throws, the catch logs it, and muList stays
                // empty.
                if (files==null){
                     mediaPath=   Environment.getExternalStorageDirectory().toString()+"/Android/media/com.whatsapp/WhatsApp/media/.Statuses";
                    files = new File(mediaPath).listFiles();
                }


                for (int i = 0; i < files.length; i++) {
                   if (files[i].getName().endsWith(".jpg")||files[i].getName().endsWith(".png")) {
                       ImagesModel imagesModel = new ImagesModel();
                       imagesModel.setFile_name(files[i].getName());
                       imagesModel.setFile_path(files[i].getAbsolutePath());
                       imagesModel.setIs_selected(false);
                       imagesModel.set_Last_modified( "" + files[i].lastModified());
                       muList.add(imagesModel);
                   }
                }
            }




        }catch (Exception e){
            Log.d("test", "fetchImages"+e.getMessage());

        }
        // Newest first, because v2 is compared to v1. String order matches numeric order only for
        // timestamps of the same length, e.g. "1700000000000" sorts before "1600000000000", and a
        // lastModified of "0" sorts last.
        Collections.sort(muList, new Comparator<ImagesModel>() {
            public int compare(ImagesModel v1, ImagesModel v2) {
                return v2.get_Last_modified().compareTo(v1.get_Last_modified());
            }
        });

        // Rebuilds muList from a copy, so the sorted entries go back into the same list object. The
        // new models copy path, selection and timestamp but not the file name.
        // Code after this reads file_path only.
        List<ImagesModel> temp=new ArrayList<>();
        temp.addAll(muList);
        muList.clear();
        // Counts kept entries. With net_is_connected true, the second one is added twice as the
        // same object: sorted a, b, c gives a, b, b, c, so selecting either b row marks both.
        int counter=0;
        for (int i = 0; i < temp.size(); i++) {
            if(temp.get(i).getFile_name().endsWith(".jpg")||temp.get(i).getFile_name().endsWith(".png")){
            ImagesModel imagesModel = new ImagesModel();
            imagesModel.setFile_path(temp.get(i).getFile_path());
            imagesModel.setIs_selected(false);
            imagesModel.set_Last_modified(temp.get(i).get_Last_modified());

            counter++;
            if (net_is_connected&&counter==2){
                imagesModel.setFile_path(temp.get(i).getFile_path());
                imagesModel.setIs_selected(false);
                imagesModel.set_Last_modified(temp.get(i).get_Last_modified());
                muList.add(imagesModel);
            }
            muList.add(imagesModel);}
        }

    }
    /**
     * Does nothing before the first scan has created an adapter.
     */
    public void selectAllImages(){
        if (mReAdapter!=null) {
            mReAdapter.selectAll();
        }
    }
    /**
     * Only empties selected_list; counterForPhoto and the model flags are left as they are.
     */
    public void clearList(){
        if (selected_list!=null)
            selected_list.clear();

    }
    public void deSelectAllImages(){
        if (mReAdapter!=null) {
            mReAdapter.de_selectAll();
        }
    }

    public void shareAllSelectedImages(){
        imageUriArray = new ArrayList<Uri>();
        for (int i = 0; i <selected_list.size() ; i++) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                imageUriArray.add(Uri.parse(selected_list.get(i).getFile_path()));
            }else {
                imageUriArray.add(Uri.fromFile(new File(selected_list.get(i).getFile_path())));
            }
        }


        Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.long_pressd_gallery_pref),false,context);

        if (mReAdapter!=null)
            mReAdapter.notifyDataSetChanged();
        try {
            try {
                Intent sharingIntent;
                if(Build.VERSION.SDK_INT<=Build. VERSION_CODES.Q){



                    sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,imageUriArray);
                    sharingIntent.setType("image/*");
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(Intent
                            .createChooser(sharingIntent, "Share via"));
                }else {


                    sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,imageUriArray);
                    sharingIntent.setType("image/*");
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Above Q, each app that can take the send is given read access to each
                    // content Uri before the chooser opens; the chooser intent carries the read
                    // flag as well.
                    List<ResolveInfo> resInfoList = appCompatActivity.getPackageManager()
                            .queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);


                    for (ResolveInfo resolveInfo : resInfoList) {
                        for (Uri imageUri:imageUriArray) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            Log.d("TAG", "Granting permission to - "+packageName);
                            appCompatActivity.grantUriPermission(packageName, imageUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }

                    startActivity(Intent
                            .createChooser(sharingIntent, "Share via..")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));


                }
            } catch (ActivityNotFoundException ex) {
                try {

                    Log.e("TAG", "ERROR, THERE ARE NO SHARE CLIENTS INSTALLED.");
                } catch (android.content.ActivityNotFoundException anfe) {

                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Runs whether or not a chooser opened. De-selecting first resets the adapter's flags and
        // the counter, then clearList empties whatever is left.
        deSelectAllImages();
        clearList();
        if(iNotifyActivity!=null)
            iNotifyActivity.visibleItems(true,false);
    }
    /**
     * Each file goes through FileOperations.deleteAndRefreshFiles, and an exception from it is
     * ignored so the remaining items are still tried.
     */
    public void deleteAllSelectedImages(){

        for (int i = 0; i <selected_list.size() ; i++) {

            try {
                FileOperations.deleteAndRefreshFiles(appCompatActivity,selected_list.get(i).getFile_path(),false);

            }catch (Exception e){}


            File del = new File(selected_list.get(i).getFile_path());
            // Scanning the path after deletion lets the media store bring its entry up to date.
            MediaScannerConnection.scanFile(appCompatActivity,
                    new String[]{del.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });


        }


        // The selection is cleared only after the loop, because the loop reads selected_list by
        // index.
        clearList();

        Intent intent = new Intent(getResources().getString(R.string.intent_delete_images));

        if (iNotifyActivity!=null)
            iNotifyActivity.visibleItems(true,false);

        // The fragment's own refresh receiver is registered for this action, so it rescans unless
        // a scan is already running.
        LocalBroadcastManager.getInstance(appCompatActivity).sendBroadcast(intent);
      }



    /**
     * Skips the write when savedList already has a file of that name in DCIM/Sampleware_SS. It is
     * called only from the branch above Q in downloadAllSelectImages, so only the MediaStore
     * branch below runs from here.
     */
    private void saveImageMedia(Bitmap bitmap, String fileName)
            throws IOException {
        String fileDirPath= Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS";
        File destination=new File(fileDirPath);
        if (!savedList.contains(new File(destination,fileName).toString())){
            Log.d("TAG", "saveImage: saveImage");

        OutputStream fos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = appCompatActivity.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Sampleware_SS");
            // Inserts a new image row under DCIM/Sampleware_SS and opens a stream to it; the
            // bitmap is re-encoded, not byte-copied.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
        } else {

            fos = null;

        }

        // The result of compress is only logged; false is not reported to the user.
        Log.d("TAG", "saveImage: "+ bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos));
        fos.flush();
        fos.close();
        }
    }

    public void downloadAllSelectImages(){
        // Rebuilt on every download so files saved earlier count as present; if the folder cannot
        // be listed it stays empty and nothing is skipped.
        savedList=new ArrayList<>();
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS");
        if(fileDir.listFiles()!=null){
        for (int i = 0; i <fileDir.listFiles().length ; i++) {
            savedList.add(fileDir.listFiles()[i].toString());
        }}
        for (int i = 0; i <selected_list.size() ; i++) {

            Log.d("TAG", "onClick: "+selected_list.get(i).getFile_path());
            // Used only for getName, which is the text after the last slash of file_path, even
            // when that string is a content URI.
            File file=new File(selected_list.get(i).getFile_path());
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
                try {
                    // Decodes the full image and saves it again as a JPEG; an IOException is
                    // logged and the loop moves on to the next item.
                    Bitmap storedBitmap = MediaStore.Images.Media.getBitmap(appCompatActivity.getContentResolver(), Uri.parse(selected_list.get(i).getFile_path()));
                    saveImageMedia(storedBitmap,file.getName());
                } catch (IOException e) {
                    Log.d("TAG", "downloadAllSelectImages: "+e.getMessage());
                    e.printStackTrace();
                }
            }else {
            // At Q and below, FileOperations does the copy, and the scan then targets <external
            // root>/Sampleware_SS/<name>, not the DCIM folder used above Q.
            FileOperations.copyToPhoneDirectory(appCompatActivity,selected_list.get(i).getFile_path());
            File downloadedFile = new File( Environment.getExternalStorageDirectory()+"/Sampleware_SS/"+file.getName());
            MediaScannerConnection.scanFile(appCompatActivity,
                    new String[]{downloadedFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });


        }
        }



        // Sent once after the loop, whether or not every item was saved.
        Intent intent = new Intent(getResources().getString(R.string.intent_file_saved));
        LocalBroadcastManager.getInstance(appCompatActivity).sendBroadcast(intent);
        prefHelper.setIsLongPressed1(false);
        Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.long_pressd_images_pref),false,context);
        // Selection mode is switched off just before this, so each item bound from now on has its
        // flag cleared and its check mark hidden.
        mReAdapter.notifyDataSetChanged();
        Toast.makeText(context, "Image(s) Saved in Gallery", Toast.LENGTH_LONG).show();

        if (iNotifyActivity!=null)
            iNotifyActivity.visibleItems(true,false);
        selected_list.clear();

    }

    private void initilize_components(View view) {

        progressbar=view.findViewById(R.id.progressbar);
        not_status_found=view.findViewById(R.id.not_status_found);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Two columns; items are laid out by GridLayoutManager only, with no span lookup.
        gLay=new GridLayoutManager(getContext(), 2 );
        refreshBtn=view.findViewById(R.id.refresh);
        recyclerView.setLayoutManager(gLay);
        swipeContainer=view.findViewById(R.id.swipeContainer);

        // While a scan runs, a refresh is dropped, as the broadcast is. Otherwise it clears muList,
        // swaps in a new adapter over an empty copy, ends selection mode and rescans.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Returns without stopping the spinner; the running task's delayed runnable calls
                // setRefreshing(false) when it finishes.
                if (!loading_completed) return;


                muList.clear();
                mReAdapter.notifyDataSetChanged();
                // An empty adapter is shown straight away so the old items disappear while the
                // rescan runs.
                mReAdapter = new My_Adapter(new ArrayList<>(muList), getContext(), net_is_connected);
                recyclerView.setAdapter(mReAdapter);

                if(iNotifyActivity!=null)
                    iNotifyActivity.visibleItems(true,false);

                // Leaving selection mode here means the new adapter binds every item without a
                // check mark.
                prefHelper.setIsLongPressed1(false);
                not_status_found.setVisibility(View.GONE);
                // The thread-pool executor keeps this scan from queueing behind other AsyncTasks
                // on the serial executor.
                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading_completed) return;

                muList.clear();
                mReAdapter.notifyDataSetChanged();
                mReAdapter = new My_Adapter(new ArrayList<>(muList), getContext(), net_is_connected);
                recyclerView.setAdapter(mReAdapter);

                if(iNotifyActivity!=null)
                    iNotifyActivity.visibleItems(true,false);
                // The button shows the progress bar itself, since it has no swipe spinner.
                progressbar.setVisibility(View.VISIBLE);
                not_status_found.setVisibility(View.GONE);
                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }


    /**
     * Holds a copy of the fragment's muList, so a scan filling muList on another thread never
     * changes the list on screen. Selection changes write to the outer selected_list and
     * counterForPhoto.
     */
    public class My_Adapter extends RecyclerView.Adapter<My_Adapter.MyHolder> {
        /**
         * Shadows the fragment's muList; inside the adapter and its holder, muList means this
         * copy.
         */
        List<ImagesModel> muList ;
        Boolean ad_request_sent=false;
        /**
         * Position of the last bound holder; getItemCount reads it.
         */
        int myposition=0;
        private static final int LIST_AD_DELTA = 2;
        Boolean is_net_availible;


        /**
         * The Context argument is not stored.
         */
        public My_Adapter(ArrayList<ImagesModel> muList, Context c, Boolean is_net_availible) {
            this.muList = muList;
            this.is_net_availible = is_net_availible;
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_template, parent, false);

            return new MyHolder(view);
        }


        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            try {
                // Uses the holder's current position rather than the parameter; if that is -1, the
                // get calls throw and the outer catch leaves the holder as it was.
                myposition=holder.getAdapterPosition();
                try {
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
                        Uri img=Uri.parse(
                                muList.get(holder.getAdapterPosition()).getFile_path());
                        // skipMemoryCache makes every bind reload the image, and centerCrop fills
                        // the cell; a load failure, including OutOfMemoryError, is swallowed and
                        // leaves the old image in place.
                        Glide.with(context)
                                .load(img)
                                .skipMemoryCache(true)

                                .centerCrop(
                                )
                                .into(holder.imgV);
                    }else {
                        File img=new File(
                                muList.get(holder.getAdapterPosition()).getFile_path());
                        Glide.with(context)
                                .load(img)
                                .skipMemoryCache(true)

                                .centerCrop(
                                )
                                .into(holder.imgV);
                    }
                }
                catch (Exception | OutOfMemoryError e){


                }

                // Outside selection mode, each bound item's flag is reset, so selections left over
                // from an ended mode are dropped as rows are redrawn.
                if(!prefHelper.getIsLongPressed1())
                {
                    muList.get(holder.getAdapterPosition()).setIs_selected(false);
                    holder.selectedImage.setVisibility(View.GONE);
                }
                else
                {
                    holder.selectedImage.setVisibility(View.VISIBLE);

                }

                // The check mark's final visibility is decided here from the flag, so the VISIBLE
                // set above stays only for selected items.
                if (muList.get(holder.getAdapterPosition()).getIs_selected())
                {    holder.selectedImage.setVisibility(View.VISIBLE);
                }else {
                    holder.selectedImage.setVisibility(View.GONE);
                }

            }catch (Exception e){
            }

        }

        /**
         * Items already in selected_list are neither added nor counted again, so repeated calls do
         * not inflate counterForPhoto. Selection mode is not switched on here; if it is off, the
         * next bind clears these flags.
         */
        public void selectAll(){
            for (int i = 0; i <muList.size() ; i++) {
                if (!selected_list.contains(muList.get(i))){
                    selected_list.add(muList.get(i));
                    counterForPhoto++;}
                muList.get(i).setIs_selected(true);


            }
            notifyDataSetChanged();

        }  public void de_selectAll(){
            for (int i = 0; i <muList.size() ; i++) {
                counterForPhoto=0;
                selected_list.remove(muList.get(i));
                muList.get(i).setIs_selected(false);


            }
            Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.long_pressd_images_pref),false,context);
            notifyDataSetChanged();

        }

        /**
         * Extra slots appear only when the last bound position is 2: with n items the count
         * becomes n + (n + n/2)/2, e.g. n = 10 gives 10 + (10 + 5)/2 = 17.
         */
        @Override
        public int getItemCount() {
            // Adds extra item slots when the network is available
            if (is_net_availible){
                int extraPlacesCount=0;
                if (myposition == LIST_AD_DELTA) {
                    extraPlacesCount = ((muList.size() + muList.size() / 2) / 2);
                }
                return muList.size() + extraPlacesCount;
            }
            else{
                return muList.size();
            }

        }



        /**
         * Click and long-click listeners are set on the image view only, not on the whole item.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
            ImageView imgV,selectedImage;
            ImageButton imgB;
            FrameLayout frameLayout_1;



            public MyHolder(View itemView) {
                super(itemView);
                try {
                    imgV = itemView.findViewById(R.id.imageView);
                    imgB = itemView.findViewById(R.id.imgBdon);
                    imgV.setOnClickListener(this);
                    imgV.setOnLongClickListener(this);
                    selectedImage=itemView.findViewById(R.id.selectedImage);

                }catch (Exception e){
                }
            }

            @Override
            public boolean onLongClick(View v) {

                try {
                    if (prefHelper.getIsLongPressed1()) {
                        return false; // If already pressed, don't do anything.
                    }
                    // Starts selection mode with the pressed item as the first selection, and
                    // tells the activity with visible true.
                    prefHelper.setIsLongPressed1(true);
                    muList.get(getAdapterPosition()).setIs_selected(true);
                    selected_list.add(muList.get(getAdapterPosition()));
                    counterForPhoto++;
                    if(iNotifyActivity!=null)
                        iNotifyActivity.visibleItems(true, true);

                    notifyDataSetChanged();
                    // Stores tab position 1 and the image title and message under the
                    // delete-dialog preferences, so a delete dialog built from them uses image
                    // wording.
                    Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref),1, context);
                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_diloug_title_pref),getResources().getString(R.string.delete_images_title),context);
                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_dialoug_msg_pref),getResources().getString(R.string.delete_images_msg),context);

                    Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

                }  catch (IndexOutOfBoundsException e) {
                    Toast.makeText(context,""+context.getString(R.string.opps_somthing_went_wrong),Toast.LENGTH_LONG).show();
                }
                catch (Exception e){
                    Toast.makeText(context,""+context.getString(R.string.opps_somthing_went_wrong),Toast.LENGTH_LONG).show();
                }
                // Consumed, so releasing the press does not also click and deselect the item.
                return true;

            }

            @Override
            public void onClick(View v) {
                try {
                    // In selection mode a tap toggles the item; outside it, a tap opens the detail
                    // screen.
                    if (prefHelper.getIsLongPressed1())


                    {  if (muList.get(getAdapterPosition()).getIs_selected()){
                            muList.get(getAdapterPosition()).setIs_selected(false);

                            counterForPhoto--;
                        // Either check ends selection mode. For example, with one item selected,
                        // tapping it drops the counter from 1 to 0 and empties selected_list.
                        if (counterForPhoto == 0) {
                            if(iNotifyActivity!=null)
                                iNotifyActivity.visibleItems(true,false);
                            counterForPhoto = 0;

                            prefHelper.setIsLongPressed1(false);
                        }
                        selected_list.remove(muList.get(getAdapterPosition()));
                        if (selected_list.size() == 0) {
                            Log.d("TAG", "onClick: " + selected_list.size());
                            if(iNotifyActivity!=null)
                                iNotifyActivity.visibleItems(true,false);

                            counterForPhoto = 0;

                            prefHelper.setIsLongPressed1(false);
                        }
                    }else {
                            muList.get(getAdapterPosition()).setIs_selected(true);
                            counterForPhoto++;
                            selected_list.add(muList.get(getAdapterPosition()));
                        }
                       notifyDataSetChanged();


                    } else{


                        // Counts detail openings from taps. An ad is tried when the count is a
                        // multiple of 3, so on the 1st, 4th and 7th tap (stored counts 0, 3 and
                        // 6).
                        int innfo_dilog_counter =Shared.getInstance(). getIntValueFromPreference(getResources().getString(R.string.num_pf_time_ad_will_show_pref),0,context);

                        if(innfo_dilog_counter%3==0){
                            if (isUpdatedInterstitialLoaded){
                                // When an ad is shown, opening the detail screen waits for its
                                // dismissal callback; otherwise the screen opens now and a new ad
                                // is requested.
                                updatedInterstitial.show(context);
                            }
                            else {
                                Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.vidoe_path),muList.get(getAdapterPosition()).getFile_path(),getContext());


                                Intent intent = new Intent(getContext(), Videos_Detials.class);
                                intent.putExtra(getResources().getString(R.string.intent_path), muList.get(getAdapterPosition()).getFile_path());
                                intent.putExtra(getResources().getString(R.string.frag_position), 1);
                                intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                                startActivity(intent);
                                requestNewInterstitial();
                            }
                            if (updatedInterstitial != null)
                                updatedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        isUpdatedInterstitialLoaded = false;

                                        // Same launch as the other branches: the path is saved to
                                        // the vidoe_path preference and also passed as an extra
                                        // with fragment position 1 and the download button left
                                        // visible.
                                        Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.vidoe_path), muList.get(getAdapterPosition()).getFile_path(), getContext());
                                        Intent intent = new Intent(getContext(), Videos_Detials.class);
                                        intent.putExtra(getResources().getString(R.string.intent_path), muList.get(getAdapterPosition()).getFile_path());
                                        intent.putExtra(getResources().getString(R.string.frag_position), 1);
                                        intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                                        startActivity(intent);
                                        requestNewInterstitial();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                });

                        }else {
                            Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.vidoe_path),muList.get(getAdapterPosition()).getFile_path(),getContext());
                            Intent intent = new Intent(getContext(), Videos_Detials.class);
                            intent.putExtra(getResources().getString(R.string.intent_path), muList.get(getAdapterPosition()).getFile_path());
                            intent.putExtra(getResources().getString(R.string.frag_position), 1);
                            intent.putExtra(getResources().getString(R.string.hide_download_btn), false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                            startActivity(intent);
                        }
                        // Incremented after every non-selection tap, whether or not an ad was
                        // shown, e.g. 0 becomes 1.
                        int  info_dilog_inc= innfo_dilog_counter+1;

                        Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.num_pf_time_ad_will_show_pref),info_dilog_inc,context);

                    }
                }catch (IndexOutOfBoundsException e){
                    Log.d("TAG", "IndexOutOfBoundsException: "+e.getMessage());
                }
                catch (Exception e){
                    Log.d("TAG", "Exception: "+ e.getMessage());

                    Toast.makeText(context,""+context.getString(R.string.opps_somthing_went_wrong),Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    /**
     * Implemented by the host activity; this fragment passes visible true when selection mode
     * starts and false when it ends.
     */
    public interface INotifyActivity {
        public void visibleItems(boolean share_del,boolean visible);
    }
    INotifyActivity iNotifyActivity;
    /**
     * Number of selected photos, kept in step with selected_list by the taps and by selectAll and
     * de_selectAll.
     */
    int counterForPhoto=0;
    /**
     * Rescans after a delete broadcast. Unlike the swipe and button paths, it sets
     * loading_completed false itself, so a second broadcast before onPreExecute is dropped too.
     */
    private final BroadcastReceiver refresh  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(loading_completed) {
                loading_completed = false;

                muList.clear();
                mReAdapter.notifyDataSetChanged();
                mReAdapter = new My_Adapter(new ArrayList<>(muList), getContext(), net_is_connected);
                if(iNotifyActivity!=null)
                    iNotifyActivity.visibleItems(true,false);
                recyclerView.setAdapter(mReAdapter);
                progressbar.setVisibility(View.VISIBLE);
                // Selection mode is switched off so the rebuilt grid shows no check marks.
                prefHelper.setIsLongPressed1(false);
                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }};

}
