/*
 * Lists the video files found in a status folder as a two-column grid, lets the user select,
 * share, save or delete them, and opens a tapped one in Videos_Detials. Loading runs through
 * bg_task: onPreExecute clears loading_completed, fetchImages fills the shared muList off the main
 * thread, and onPostExecute wraps a copy of it in a fresh myAdapter. Selection state is split
 * across selected_list, counterForPhoto and the long-press flag in prefHelper, and the adapter's
 * click handlers and the bulk actions update these together. Bulk actions arrive as strings
 * through the observer on Constants.mutableLiveData2. Reloads come from local broadcasts, the
 * refresh button, swipe-to-refresh, onResume and the folder picker result.
 */
package com.solberex.video.status.downloader.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Frag position 2 is what this tab passes to Videos_Detials and what a long press stores as the
 * delete tab position, so the host and the detail screen know it by that number.
 */
public class Videos_Frag extends BaseFragment {

    /**
     * A new instance replaces it on every reload and it is never refilled in place, so bulk
     * actions only reach the items of whichever adapter is current.
     */
    public myAdapter mReAdapter;
    AppCompatActivity context;
    View root_view;
    RecyclerView recyclerView;
    /**
     * Rebuilt from selected_list on each share, holding file Uris on Q and below and parsed
     * document Uris above Q.
     */
    ArrayList<Uri> imageUriArray;
    Button refreshBtn;
    LinearLayout not_status_found;
    ProgressBar progressbar;
    GridLayoutManager gLay;
    InterstitialAd updatedInterstitial;
    /**
     * Set by the load callback and cleared on load failure or ad dismissal; the tap handler checks
     * this flag rather than updatedInterstitial before showing.
     */
    boolean isUpdatedInterstitialLoaded;
    MyPrefHelper prefHelper;
    /**
     * Set in onAttach only when the host implements the interface, otherwise null, which is why
     * each visibleItems call is guarded. The flags passed are (false, true) when a long press
     * starts selection and (false, false) or (true, false) when it ends.
     */
    Images_Frag.INotifyActivity iNotifyActivity;
    private final int CONTENT_TYPE = 0;
    private final int AD_TYPE = 1;
    boolean isTryingToManage = false;
    Boolean ad_loaded = false;
    Boolean net_is_connected = false;
    /**
     * Holds references to items of the current adapter's list, so remove and contains work on
     * those same objects; it is emptied after every bulk action and by the clear message.
     */
    public List<ImagesModel> selected_list = new ArrayList<>();
    /**
     * Written by fetchImages on the background thread and read on the main thread in onPostExecute
     * and its delayed runnable; adapters never receive this list itself, only copies.
     */
    public List<ImagesModel> muList = new ArrayList<>();
    /**
     * False from onPreExecute until onPostExecute. refreshData, the broadcast receiver and swipe
     * refresh return early while it is false, which keeps them from starting a second scan;
     * onViewCreated and onActivityResult start scans without checking it.
     */
    Boolean loading_completed = true;
    /**
     * Full paths already present in DCIM/Sampleware_SS, captured once at the start of each
     * downloadAllSelectImages call and read by saveVideoMedia.
     */
    private List<String> savedList;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Registered with observeForever in onViewCreated and removed in onDetach or onDestroy, so it
     * receives messages even while the fragment is not started; strings other than the six handled
     * ones fall through the switch and do nothing.
     */
    private final Observer<String> observer = new Observer<String>() {
        @Override
        public void onChanged(String message) {
            switch (message) {
                case "selectAll":
                    selectAllImages();
                    break;
                case "deSelectAll":
                    deSelectAllImages();
                    break;
                case "delete":
                    deleteAllSelectedImages();
                    break;
                case "share":
                    shareAllSelectedImages();
                    break;
                case "download":
                    downloadAllSelectImages();
                    break;
                case "clear":
                    if (selected_list != null) {
                        selected_list.clear();
                        // The counter is reset together with the list so that the next long press
                        // counts from one again.
                        counterForPhoto = 0;
                        if (mReAdapter != null)
                            mReAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Tree Uri of the granted status folder, taken from the saved route in onViewCreated or from
     * the picker result in onActivityResult; fetchImages lists it only when the SDK is above Q.
     */
    Uri uri = null;
    /**
     * One receiver serves both the file-saved and the delete-videos actions. It starts its scan on
     * the thread-pool executor, whereas the plain execute calls in onViewCreated and
     * onActivityResult use AsyncTask's default serial executor.
     */
    private final BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!loading_completed)
                return;
            muList.clear();
            if (mReAdapter != null) {
                mReAdapter.notifyDataSetChanged();
            }
            // The old adapter is notified before it is replaced by one over an empty copy.
            mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
            if (iNotifyActivity != null) {
                iNotifyActivity.visibleItems(false, false);
            }
            mReAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(mReAdapter);
            progressbar.setVisibility(View.VISIBLE);
            // Leaving selection mode here matters because onBindViewHolder resets is_selected on
            // every item it binds while this flag is false.
            prefHelper.setIsLongPressed1(false);
            new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    /**
     * Number of selected items, kept by the click handlers next to selected_list; onClick ends
     * selection mode when it drops to zero.
     */
    int counterForPhoto = 0;

    public Videos_Frag() {

    }

    private void initlize_adz() {
        requestNewInterstitial();
    }

    /**
     * Loads one interstitial asynchronously and stores it through the callback. It is called again
     * after an ad is dismissed or skipped, so the next eligible tap can find a loaded ad.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, getString(R.string.interstitialId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                updatedInterstitial = interstitialAd;
                isUpdatedInterstitialLoaded = true;
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("TAG", "onAdFailedToLoad: " + loadAdError.getCode());
                updatedInterstitial = null;
                isUpdatedInterstitialLoaded = false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be an AppCompatActivity, since the cast is not checked; Glide,
        // toasts and preference calls below all use this context.
        context = (AppCompatActivity) getActivity();
        prefHelper = MyPrefHelper.getPrefIns(context);
        root_view = LayoutInflater.from(context).inflate(R.layout.fragment_videos_new, container, false);
        return root_view;
    }

    /**
     * LiveData ignores removing an observer that is no longer registered, so running this after
     * onDetach already removed it does no harm.
     */
    @Override
    public void onDestroy() {
        if (Constants.mutableLiveData2 != null)
            Constants.mutableLiveData2.removeObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered without a lifecycle owner, so only the explicit removeObserver calls in
        // onDetach and onDestroy stop delivery.
        Constants.mutableLiveData2.observeForever(observer);
        initlize_adz();
        initilize_components(view);
        muList.clear();
        // On Q itself the stored Uri is assigned but fetchImages still lists files by path,
        // because its document branch needs an SDK above Q.
        if (prefHelper.getIsScopePermissionGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = Uri.parse(prefHelper.getSavedRoute());
            new bg_task().execute();

        } else {
            // A scan runs even without a grant: on Q and below it reads the folder by path, and
            // above Q it runs before the picker returns, with uri still unset. The picker answers
            // with request code 6, handled in onActivityResult.
            new bg_task().execute();
            // Above Q the status folder is read only through a tree the user grants once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 6);
        }
        // The same receiver is registered for two filters, and the single unregisterReceiver call
        // in onDestroyView removes it from both.
        LocalBroadcastManager.getInstance(context).registerReceiver(refresh,
                new IntentFilter(getResources().getString(R.string.intent_file_saved)));
        LocalBroadcastManager.getInstance(context).registerReceiver(refresh,
                new IntentFilter(getResources().getString(R.string.intent_delete_videos)));
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refresh);
        super.onDestroyView();
    }


    /**
     * Delegates to the current adapter; before the first adapter exists the message is dropped.
     */
    public void selectAllImages() {
        if (mReAdapter != null) {
            mReAdapter.selectAll();
        }
    }

    /**
     * Empties the selection only, leaving counterForPhoto and the adapter's item flags as they
     * are.
     */
    public void clearList() {
        if (selected_list != null) {
            selected_list.clear();
        }
    }

    public void deSelectAllImages() {
        if (mReAdapter != null) {
            mReAdapter.de_selectAll();
        }
    }

    /**
     * Builds the stream list from selected_list, leaves selection mode, opens a chooser and then
     * clears the selection, whether or not a share target was started.
     */
    public void shareAllSelectedImages() {
        imageUriArray = new ArrayList<>();
        for (int i = 0; i < selected_list.size(); i++) {
            // The SDK split follows fetchImages: there items get absolute file paths on Q and
            // below and document Uri strings above Q.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                imageUriArray.add(Uri.fromFile(new File(selected_list.get(i).getFile_path())));
            } else {
                imageUriArray.add(Uri.parse(selected_list.get(i).getFile_path()));
            }

        }
        prefHelper.setIsLongPressed1(false);
        mReAdapter.notifyDataSetChanged();

        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                Intent multiIntent = new Intent();
                multiIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                multiIntent.setType("video/*");
                multiIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                multiIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                multiIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
                startActivity(Intent.createChooser(multiIntent, "Share via"));
            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
                // Every activity able to take the share gets a read grant on each Uri, so
                // whichever target the user picks can open the document Uris that this app reads
                // through its tree grant.
                List<ResolveInfo> resInfoList = appCompatActivity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    for (Uri uri1 : imageUriArray) {
                        Log.d("TAG", "Granting permission to - " + resolveInfo.activityInfo.packageName);

                        String packageName = resolveInfo.activityInfo.packageName;
                        appCompatActivity.grantUriPermission(packageName, uri1, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share via..").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "ERROR, THERE ARE NO SHARE CLIENTS INSTALLED.");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Cleared after the chooser has been started; the Uris were already copied into
        // imageUriArray and the intent.
        selected_list.clear();
        if (iNotifyActivity != null) {
            iNotifyActivity.visibleItems(false, false);
        }

    }

    /**
     * A host without the interface makes the cast fail, and the field then stays null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            iNotifyActivity = (Images_Frag.INotifyActivity) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onDetach() {
        iNotifyActivity = null;
        if (Constants.mutableLiveData2 != null)
            Constants.mutableLiveData2.removeObserver(observer);
        super.onDetach();
    }

    /**
     * Deletes each selected item through FileOperations and then asks the media scanner to rescan
     * that path so the media store drops the entry. A failed delete is swallowed and the loop
     * continues with the next item. It then reloads, clears the selection and sends the images
     * delete broadcast, the same one onActivityResult uses to reach the Images tab.
     */
    public void deleteAllSelectedImages() {

        for (int i = 0; i < selected_list.size(); i++) {
            try {
                FileOperations.deleteAndRefreshFiles(appCompatActivity, selected_list.get(i).getFile_path(), false);
            } catch (Exception ex) {

            }
            File mediaFile = new File(selected_list.get(i).getFile_path());
            MediaScannerConnection.scanFile(appCompatActivity,
                    new String[]{mediaFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

        }
        // refreshData returns without reloading while a scan is still running.
        refreshData();
        selected_list.clear();
        Intent intent = new Intent(getResources().getString(R.string.intent_delete_images));
        if (iNotifyActivity != null) {
            iNotifyActivity.visibleItems(false, false);
        }
        LocalBroadcastManager.getInstance(appCompatActivity).sendBroadcast(intent);
    }

    /**
     * Copies one video, whose path is a content Uri string, into a new MediaStore video entry in
     * 1024-byte chunks. The duplicate check compares full path strings: a source named a.mp4 is
     * skipped when savedList holds the external storage root followed by
     * /DCIM/Sampleware_SS/a.mp4.
     */
    private void saveVideoMedia(String path) throws IOException {

        File file = new File(path);
        final File fileDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS");
        File new_path = new File(fileDir, file.getName());
        // A file whose name already exists in DCIM/Sampleware_SS, according to the snapshot taken
        // in downloadAllSelectImages, is skipped. savedList must be filled before this is called.
        if (savedList.contains(new_path.toString())) {
            return;
        }

        // Parsed as a Uri because above Q each item path is the document Uri string stored by
        // fetchImages.
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));

        OutputStream out;
        Log.d("TAG", "saveImage: saveImage");
        // Only called when the SDK is above Q, so the MediaStore branch is the one that runs. The
        // new entry goes under DCIM/Sampleware_SS as video/mp4, and it keeps the source name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentResolver resolver = appCompatActivity.getContentResolver();
            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Sampleware_SS");
            final Uri imageUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            out = resolver.openOutputStream(imageUri);
        } else {
            out = null;
        }
        try {
            int bytesRead;
            byte[] buf = new byte[1024];

            // The loop ends when read returns -1 at end of stream, and it would also stop on a
            // read of 0 bytes.
            while ((bytesRead = in.read(buf)) > 0) {
                out.write(buf, 0, bytesRead);

            }
            out.close();
            in.close();
            Log.d("TAG", "saveImage: saved");

        } catch (Exception e) {
            Log.d("TAG", "saveImage: Exception" + e.getMessage());
            e.printStackTrace();
        }
        out.flush();
        out.close();
    }

    /**
     * Takes the savedList snapshot, saves each selected item by the route that fits the SDK, then
     * broadcasts the file-saved action. This fragment's own refresh receiver is registered for
     * that action, so the grid reloads as well. It finally resets the long-press preference,
     * leaves selection mode and clears the selection.
     */
    public void downloadAllSelectImages() {
        savedList = new ArrayList<>();
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS");
        if (fileDir.listFiles() != null) {
            // Each entry is stored as File.toString(), the same form saveVideoMedia builds for
            // new_path, so contains matches exact path strings.
            for (int i = 0; i < fileDir.listFiles().length; i++) {
                savedList.add(fileDir.listFiles()[i].toString());
            }
        }
        for (int i = 0; i < selected_list.size(); i++) {
            Log.d("TAG", "onClick: " + selected_list.get(i).getFile_path());
            File file = new File(selected_list.get(i).getFile_path());
            // On SDK above Q, the file is written through MediaStore. On Q and below, it is copied
            // by FileOperations and its target under "/Sampleware_SS/" is scanned so that it
            // shows up in the gallery.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                try {
                    saveVideoMedia(selected_list.get(i).getFile_path());
                } catch (IOException e) {
                    Log.d("TAG", "downloadAllSelectImages: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                FileOperations.copyToPhoneDirectory(appCompatActivity, selected_list.get(i).getFile_path());
                File mediaFile = new File(Environment.getExternalStorageDirectory() + "/Sampleware_SS/" + file.getName());

                MediaScannerConnection.scanFile(appCompatActivity,
                        new String[]{mediaFile.toString()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

            }

        }
        Intent intent = new Intent(getResources().getString(R.string.intent_file_saved));
        LocalBroadcastManager.getInstance(appCompatActivity).sendBroadcast(intent);
        Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.long_pressd_images_pref), false, context);
        mReAdapter.notifyDataSetChanged();
        Toast.makeText(context, "Image(s) Saved in Gallery", Toast.LENGTH_LONG).show();

        if (iNotifyActivity != null) {
            iNotifyActivity.visibleItems(false, false);
        }
        selected_list.clear();

    }

    /**
     * Handles request code 6 from the tree picker opened in onViewCreated. Only a tree whose path
     * ends in .Statuses is accepted; its permission is persisted so that the stored route still
     * works after the app restarts, and onViewCreated reuses that route on later launches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            if (data != null) {
                // Get Uri from Storage Access Framework.
                uri = data.getData();
                // A chosen folder with any other last segment gets the toast instead, and nothing
                // is stored.
                String path = uri.getPath();
                if (path.endsWith(".Statuses")) {
                    // Masking keeps only the read bit of the returned flags, or zero if the picker
                    // granted no read access.
                    final int takeFlags = data.getFlags()
                            & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getContext() != null) {
                        getContext().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    }
                    prefHelper.setIsScopePermissionGranted(true);
                    prefHelper.setSavedRoute(uri.toString());
                    // A scan starts at once with the new uri, without waiting for the next
                    // onViewCreated.
                    new bg_task().execute();
                    // The Images tab lists the granted folder too.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(getResources().getString(R.string.intent_delete_images)));
                } else {
                    Toast.makeText(context, "Please Provide right path", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * The video-deleted preference is set elsewhere; on return the grid reloads once and the flag
     * is cleared so later resumes skip the reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (prefHelper.getIsVideoDeleted()) {
            refreshData();
            prefHelper.setIsVideoDeleted(false);
        }
    }

    /**
     * Runs on the bg_task thread and appends to muList. Adapters hold copies of muList, so the
     * list on screen does not change under it. Every caller clears muList first.
     */
    private void fetchImages() {

        Log.d("test", "fetchImages: ");
        try {
            // Above Q the granted tree is listed through DocumentFile and each item's path is its
            // document Uri string; otherwise the item's path is an absolute file path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Log.d("test", "fetchImages: inside version  block ");
                DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, uri);
                DocumentFile[] documentFiles = fromTreeUri.listFiles();
                Log.d("test", "fetchImages:  " + documentFiles.length);
                for (int i = 0; i < documentFiles.length; i++) {
                    // Suffix matching is case-sensitive, so clip.MP4 is skipped while clip.mp4 and
                    // clip.3GPP are kept.
                    if (documentFiles[i].getName().endsWith(".3GPP") || documentFiles[i].getName().endsWith(".3gp") ||
                            documentFiles[i].getName().endsWith(".mp4") || documentFiles[i].getName().endsWith(".flv")
                            || documentFiles[i].getName().endsWith(".mkv") || documentFiles[i].getName().endsWith(".webm")
                            || documentFiles[i].getName().endsWith(".avi")) {
                        ImagesModel imagesModel = new ImagesModel();
                        imagesModel.setFile_name(documentFiles[i].getName());
                        imagesModel.setFile_path(documentFiles[i].getUri().toString());
                        imagesModel.setIs_selected(false);
                        imagesModel.set_Last_modified(String.valueOf(documentFiles[i].lastModified()));
                        muList.add(imagesModel);
                        Log.d("test", "documentFiles: " + documentFiles[i].getName());
                    }
                }
            } else {
                String path = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
                Log.d("test", "onStart: " + path);
                File directory = new File(path);

                File[] files = directory.listFiles();

                // listFiles returns null when a folder cannot be listed, and the second location
                // under Android/media is then tried. If that also returns null, reading
                // files.length throws, and the catch below ends the scan with nothing added.
                if (files == null) {
                    path = Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/media/.Statuses";
                    directory = new File(path);
                    files = directory.listFiles();
                }

                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith(".3GPP") || files[i].getName().endsWith(".3gp") ||
                            files[i].getName().endsWith(".mp4") || files[i].getName().endsWith(".flv")
                            || files[i].getName().endsWith(".mkv") || files[i].getName().endsWith(".webm")
                            || files[i].getName().endsWith(".avi")) {
                        ImagesModel imagesModel = new ImagesModel();
                        imagesModel.setFile_name(files[i].getName());
                        imagesModel.setFile_path(files[i].getAbsolutePath());
                        imagesModel.setIs_selected(false);
                        imagesModel.set_Last_modified(String.valueOf(files[i].lastModified()));
                        muList.add(imagesModel);
                    }
                }
            }
        } catch (Exception e) {

        }
        // In the second pass muList is copied, emptied and refilled with new ImagesModel objects.
        // Only path, selection and timestamp carry over, and file names do not. The filter here
        // lacks .3GPP, so x.3GPP passes the first pass and is dropped in this one.
        List<ImagesModel> list = new ArrayList<>();
        list.addAll(muList);
        muList.clear();
        int counter = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFile_name().endsWith(".3gp") ||
                        list.get(i).getFile_name().endsWith(".mp4") || list.get(i).getFile_name().endsWith(".flv")
                        || list.get(i).getFile_name().endsWith(".mkv") || list.get(i).getFile_name().endsWith(".webm")
                        || list.get(i).getFile_name().endsWith(".avi")) {
                    ImagesModel imagesModel = new ImagesModel();
                    imagesModel.setFile_path(list.get(i).getFile_path());
                    imagesModel.setIs_selected(false);
                    imagesModel.set_Last_modified(list.get(i).get_Last_modified());
                    counter++;
                    // With net_is_connected true, the second kept item is added once inside this
                    // block and once more below, so the same object fills two cells.
                    if (net_is_connected) {
                        if (counter == 2) {

                            imagesModel.setFile_path(list.get(i).getFile_path());
                            imagesModel.setIs_selected(false);
                            imagesModel.set_Last_modified(list.get(i).get_Last_modified());
                            muList.add(imagesModel);
                        }
                    }
                    muList.add(imagesModel);
                }
            }

            // Sorts newest first by comparing the lastModified values as decimal strings, which
            // matches numeric order when the values have the same number of digits.
            Collections.sort(muList, new Comparator<ImagesModel>() {
                public int compare(ImagesModel o1, ImagesModel o2) {
                    return o2.get_Last_modified().compareTo(o1.get_Last_modified());
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the views, sets up a two-column grid and wires up both manual refresh controls. A
     * 30-item view cache keeps recently scrolled cells bound, so scrolling back does not rebind
     * them.
     */
    private void initilize_components(View view) {

        progressbar = view.findViewById(R.id.progressbar);
        not_status_found = view.findViewById(R.id.not_status_found);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        gLay = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gLay);
        refreshBtn = view.findViewById(R.id.refresh);
        swipeContainer = view.findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a scan runs the swipe is ignored, and the running scan's onPostExecute
                // stops the spinner after its 800 ms delay.
                if (!loading_completed) return;
                //clear current list
                muList.clear();
                // The old adapter is notified before being replaced, the same as in refreshData.
                mReAdapter.notifyDataSetChanged();
                if (iNotifyActivity != null) {
                    iNotifyActivity.visibleItems(false, false);
                }
                mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
                recyclerView.setAdapter(mReAdapter);
                // The progress bar is not shown here, unlike in refreshData; the swipe spinner
                // stands in for it until onPostExecute clears it.
                not_status_found.setVisibility(View.GONE);
                //perform background task
                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

    }

    /**
     * Shared by the refresh button, onResume and deleteAllSelectedImages.
     */
    private void refreshData() {
        // Dropped while a scan runs, as the broadcast is.
        if (!loading_completed) return;
        if (muList != null) {
            muList.clear();
        }
        if (iNotifyActivity != null) {
            iNotifyActivity.visibleItems(false, false);
        }
        if (mReAdapter != null) {
            mReAdapter.notifyDataSetChanged();
        }
        // Every reload swaps in a new adapter over an empty copy before the background scan fills
        // muList.
        mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
        recyclerView.setAdapter(mReAdapter);
        progressbar.setVisibility(View.VISIBLE);
        not_status_found.setVisibility(View.GONE);
        new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows one thumbnail per item of its own list copy. Selection changes set flags on those
     * items and mirror them into the fragment's selected_list and counterForPhoto.
     */
    public class myAdapter extends RecyclerView.Adapter<myAdapter.MyHolder> {

        /**
         * This field shadows the fragment's muList. The constructor assigns the list passed in,
         * and every caller passes a copy of the fragment's muList.
         */
        List<ImagesModel> muList = new ArrayList<>();
        int myposition = 0;

        Boolean is_net_availible;


        /**
         * Keeps the list reference it is given; callers pass a fresh copy each time, so nothing
         * else writes to it.
         */
        public myAdapter(ArrayList<ImagesModel> list_images, Boolean is_available) {
            muList = list_images;
            is_net_availible = is_available;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_template, viewGroup, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyHolder holder, final int i) {
            try {

                myposition = holder.getAdapterPosition();


                try {
                    // Glide loads the thumbnail from the content Uri above Q and from the file
                    // otherwise. The memory cache is skipped, so each rebind decodes the image
                    // again.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        Uri videoUri = Uri.parse(muList.get(holder.getAdapterPosition()).getFile_path());
                        Glide.with(context)
                                .load(videoUri)
                                .skipMemoryCache(true)
                                .centerCrop()
                                .into(holder.imgV);
                    } else {
                        File imgFile = new File(muList.get(holder.getAdapterPosition()).getFile_path());
                        Glide.with(context)
                                .load(imgFile)
                                .skipMemoryCache(true)
                                .centerCrop()
                                .into(holder.imgV);
                    }
                } catch (OutOfMemoryError | Exception e) {
                }


                // Outside selection mode every bound item is reset to unselected, which clears
                // flags left behind after selection mode ends.
                if (!prefHelper.getIsLongPressed1()) {
                    muList.get(holder.getAdapterPosition()).setIs_selected(false);
                    holder.selectedImage.setVisibility(View.GONE);
                } else {
                    holder.selectedImage.setVisibility(View.VISIBLE);

                }


                // The item's own flag then decides the tick, overriding the visibility set just
                // above.
                if (muList.get(holder.getAdapterPosition()).getIs_selected()) {
                    holder.selectedImage.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedImage.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            return muList.size();
        }

        /**
         * Adds every item not already in selected_list and counts only those. For example, 5 items
         * with 2 already selected add 3, and a second call adds none.
         */
        public void selectAll() {
            isTryingToManage = true;
            for (int i = 0; i < muList.size(); i++) {
                if (!(selected_list.contains(muList.get(i)))) {
                    selected_list.add(muList.get(i));
                    counterForPhoto++;
                }
                muList.get(i).setIs_selected(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Takes every item of this list out of the selection and clears their flags, then leaves
         * selection mode in both prefHelper and the shared preference. With an empty list the
         * counter keeps its value, since the reset sits inside the loop.
         */
        public void de_selectAll() {
            for (int i = 0; i < muList.size(); i++) {
                counterForPhoto = 0;
                selected_list.remove(muList.get(i));

                muList.get(i).setIs_selected(false);
            }
            prefHelper.setIsLongPressed1(false);
            Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.long_pressd_videos_pref), false, context);
            notifyDataSetChanged();
        }


        /**
         * Click and long-click listeners are set on the thumbnail view only.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            ImageView imgV, selectedImage;
            FrameLayout frameLayout_1;
            ImageButton imgB;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                try {
                    imgV = itemView.findViewById(R.id.imageView);
                    imgB = itemView.findViewById(R.id.imgBdon);
                    selectedImage = itemView.findViewById(R.id.selectedImage);
                    imgV.setOnClickListener(this);
                    imgV.setOnLongClickListener(this);
                } catch (Exception e) {

                }
            }

            /**
             * Starts selection mode with the pressed item as the first selection. It also stores
             * tab position 2 and the delete dialog title and message for the host to read. A long
             * press while already in selection mode changes nothing.
             */
            @Override
            public boolean onLongClick(View v) {
                try {
                    if (!prefHelper.getIsLongPressed1()) {
                        prefHelper.setIsLongPressed1(true);
                        counterForPhoto++;
                        muList.get(getAdapterPosition()).setIs_selected(true);
                        if (iNotifyActivity != null) {
                            iNotifyActivity.visibleItems(false, true);
                        }
                        selected_list.add(muList.get(getAdapterPosition()));
                        notifyDataSetChanged();
                        Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref), 2, context);
                        Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_diloug_title_pref), getResources().getString(R.string.delete_images_title), context);
                        Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_dialoug_msg_pref), getResources().getString(R.string.delete_images_msg), context);
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                    }
                } catch (Exception ex) {

                }
                // Consumed, so releasing the press does not also click and deselect the item.
                return true;
            }

            /**
             * In selection mode a tap toggles the item. Otherwise it opens the video in
             * Videos_Detials, with an interstitial in front on every third open when one is
             * loaded.
             */
            @Override
            public void onClick(View v) {
                try {

                    if (prefHelper.getIsLongPressed1()) {
                        if (muList.get(getAdapterPosition()).getIs_selected()) {
                            muList.get(getAdapterPosition()).setIs_selected(false);
                            counterForPhoto--;
                            // Both the counter and the list size are checked; when the last item
                            // is removed both conditions hold, and the later size check makes the
                            // final call visibleItems(true, false).
                            if (counterForPhoto == 0) {
                                if (iNotifyActivity != null) {
                                    iNotifyActivity.visibleItems(false, false);
                                }
                                prefHelper.setIsLongPressed1(false);
                            }
                            selected_list.remove(muList.get(getAdapterPosition()));
                            if (selected_list.size() == 0) {
                                Log.d("TAG", "onClick: " + selected_list.size());
                                if (iNotifyActivity != null) {
                                    iNotifyActivity.visibleItems(true, false);
                                }
                                counterForPhoto = 0;
                                prefHelper.setIsLongPressed1(false);
                            }
                        } else {
                            muList.get(getAdapterPosition()).setIs_selected(true);
                            counterForPhoto++;
                            selected_list.add(muList.get(getAdapterPosition()));
                        }
                        notifyDataSetChanged();
                    } else {
                        // The open count persists in preferences and starts at 0, so the ad branch
                        // is taken at counts 0, 3, 6 and so on, i.e. the 1st, 4th and 7th opens.
                        int num_pf_time_ad_will_show = Shared.getInstance().getIntValueFromPreference(getResources().getString(R.string.num_pf_time_ad_will_show_pref), 0, context);
                        if (num_pf_time_ad_will_show % 3 == 0) {
                            // When an ad is ready it is shown and the video opens only from its
                            // dismiss callback; otherwise the video opens now and a new ad is
                            // requested.
                            if (isUpdatedInterstitialLoaded) {
                                updatedInterstitial.show(context);
                            } else {
                                Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.vidoe_path),
                                        muList.get(getAdapterPosition()).getFile_path(), getContext());
                                Intent i = new Intent(getContext(), Videos_Detials.class);
                                i.putExtra("pos", "" + getAdapterPosition());
                                i.putExtra(getResources().getString(R.string.frag_position), 2);
                                i.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                i.putExtra(getResources().getString(R.string.intent_path), muList.get(getAdapterPosition()).getFile_path());
                                i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                startActivity(i);
                                requestNewInterstitial();

                            }
                            // The callback captures this holder, so the path and position are read
                            // from it when the ad is dismissed, not when it was shown.
                            if (updatedInterstitial != null) updatedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    isUpdatedInterstitialLoaded = false;
                                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.vidoe_path),
                                            muList.get(getAdapterPosition()).getFile_path(), getContext());
                                    Intent i = new Intent(getContext(), Videos_Detials.class);
                                    i.putExtra("pos", "" + getAdapterPosition());
                                    i.putExtra(getResources().getString(R.string.frag_position), 2);
                                    i.putExtra(getResources().getString(R.string.hide_download_btn), false);
                                    i.putExtra(getResources().getString(R.string.intent_path), muList.get(getAdapterPosition()).getFile_path());
                                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    startActivity(i);
                                    requestNewInterstitial();
                                }
                            });
                        } else {
                            Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.vidoe_path),
                                    muList.get(getAdapterPosition()).getFile_path(), getContext());
                            Intent i = new Intent(getContext(), Videos_Detials.class);
                            i.putExtra(getResources().getString(R.string.intent_path), muList.get(getAdapterPosition()).getFile_path());
                            i.putExtra(getResources().getString(R.string.frag_position), 2);
                            i.putExtra(getResources().getString(R.string.hide_download_btn), false);
                            i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(i);
                        }
                        // The count advances after every open, whichever branch ran.
                        num_pf_time_ad_will_show++;
                        Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.num_pf_time_ad_will_show_pref), num_pf_time_ad_will_show, context);

                    }
                } catch (Exception ex) {

                }
            }
        }

    }


    /**
     * A new instance is created for each reload, since an AsyncTask runs only once. onPreExecute
     * and onPostExecute run on the main thread, so the loading_completed flag and the adapter swap
     * only change there.
     */
    public class bg_task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_completed = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // fetchImages already catches inside its own try blocks; this outer catch covers
                // anything thrown outside them.
                fetchImages();
            } catch (Exception ex) {
                Log.d("TAG", "doInBackground: ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A copy of muList is wrapped in a new adapter on the main thread once fetchImages has
            // finished filling it.
            mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
            recyclerView.setAdapter(mReAdapter);
            loading_completed = true;
            // The 800 ms delay keeps the progress bar and swipe spinner visible briefly after the
            // grid is set. The empty-state view is chosen from muList, which holds the same items
            // as the adapter just installed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    progressbar.setVisibility(View.GONE);
                    if (muList.size() > 0) {
                        not_status_found.setVisibility(View.GONE);
                    } else {
                        not_status_found.setVisibility(View.VISIBLE);
                    }
                    try {
                        swipeContainer.setRefreshing(false);
                    } catch (Exception ex) {


                    }


                }
            }, 800);


        }
    }

}
