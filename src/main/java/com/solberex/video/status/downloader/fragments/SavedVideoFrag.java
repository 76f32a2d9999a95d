/*
 * Lists saved video files from a fixed folder on external storage, shows them in a two-column
 * grid, and lets the user open one or select several to delete, copy or share. Loading runs in
 * bg_task: fetchImages fills muList off the main thread, then onPostExecute wraps a copy of it in
 * a new myAdapter. Selection state spans three places: the long-press flag in MyPrefHelper marks
 * selection mode, selected_list holds the chosen items, and counterForVideo counts them. Bulk
 * actions arrive as strings through Constants.mutableLiveData2, and local broadcasts or a swipe
 * trigger a reload. Every reload path checks loading_completed first, so only one load runs at a
 * time.
 */
package com.solberex.video.status.downloader.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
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
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.solberex.video.status.downloader.R;
import com.solberex.video.status.downloader.activities.Videos_Detials;
import com.solberex.video.status.downloader.models.ImagesModel;
import com.solberex.video.status.downloader.utils_mazhar.Constants;
import com.solberex.video.status.downloader.utils_mazhar.FileOperations;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;
import com.solberex.video.status.downloader.utils_mazhar.Shared;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedVideoFrag extends BaseFragment {

    /**
     * Index at which an ad slot is placed when the network flag is set; fetchImages and
     * getItemViewType both use it.
     */
    private final int LIST_AD_DELTA = 2;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the same layout for
     * both.
     */
    private final int CONTENT_TYPE = 0;
    private final int AD_TYPE = 1;
    Button refreshBtn;
    RecyclerView recyclerView;
    ProgressBar progressbar;
    LinearLayout not_status_found;
    View root_view;
    GridLayoutManager gLay;
    ArrayList<Uri> imageUriArray;
    private SwipeRefreshLayout swipeContainer;
    public myAdapter mReAdapter;
    /**
     * Passed to every new adapter and read by fetchImages; while it is false, no ad slot is
     * inserted and getItemCount returns the plain list size.
     */
    Boolean net_is_connected = false;
    /**
     * Selected items, shared by every adapter instance, so a selection survives the adapter being
     * replaced until clearList runs.
     */
    public List<ImagesModel> selected_list = new ArrayList<>();
    boolean isTryingToManage = false;
    /**
     * Filled by fetchImages on the background thread; adapters get a copy, so clearing this list
     * does not change what a live adapter holds.
     */
    public List<ImagesModel> muList = new ArrayList<>();
    /**
     * Guard for the swipe, refresh button and broadcast paths: it is false from onPreExecute until
     * onPostExecute, and a reload requested in that window is dropped.
     */
    Boolean loading_completed = true;
    Context context;
    private MyPrefHelper prefHelper;
    SavedImagesFrag.INotifyActivity iNotifyActivity;
    /**
     * Receives bulk-action commands posted by the host; it is registered with observeForever in
     * onViewCreated and removed again in onDetach and onDestroy. An unknown string matches no case
     * and is ignored.
     */
    private final Observer<String> observer = new Observer<String>() {
        @Override
        public void onChanged(final String data) {
            switch (data) {
                case "selectAll":
                    selectAllImages();
                    break;
                case "deSelectAll":
                    deSelectAllImages();
                    break;
                case "delete":
                    deleteAllSelectedImages();
                    break;
                case "download":
                    downloadAllSelectImages();
                    break;
                case "share":
                    shareAllSelectedImages();
                    break;
                case "clear":
                    // "clear" only drops the selection and redraws; it leaves the long-press flag
                    // and the item flags as they are.
                    if (selected_list == null) break;

                    selected_list.clear();
                    counterForVideo =0;
                    if (mReAdapter != null)
                        mReAdapter.notifyDataSetChanged();
                    break;


            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {

            // The host is cast to the interface declared on SavedImagesFrag, so both fragments
            // report selection changes through the same visibleItems callback.
            iNotifyActivity = (SavedImagesFrag.INotifyActivity) context;
        } catch (ClassCastException e) {
            // the host doesn't implement the interface, leave the callback unset
        }

    }

    @Override
    public void onDetach() {
        // Nulled so that later callbacks skip the host; every call site checks it for null first.
        iNotifyActivity = null;
        if (Constants.mutableLiveData2 != null)
            Constants.mutableLiveData2.removeObserver(observer);
        super.onDetach();
    }

    @Override
    public void onDestroy() {

        if (Constants.mutableLiveData2 != null)
            Constants.mutableLiveData2.removeObserver(observer);
        super.onDestroy();
    }

    /**
     * Deletes each selected file through FileOperations, swallowing any failure so the rest are
     * still tried. It then asks the media scanner to rescan the path and logs the result.
     * Afterwards it empties the selection and starts a reload, which is skipped if a load is
     * already running.
     */
    public void deleteAllSelectedImages() {
        for (int i = 0; i < selected_list.size(); i++) {
            try {
                FileOperations.deleteAndRefreshFiles(appCompatActivity, selected_list.get(i).getFile_path(), true);

            } catch (Exception e) {
            }

            File file = new File(selected_list.get(i).getFile_path());
            MediaScannerConnection.scanFile(appCompatActivity,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });


        }
        clearList();
        refreshData();
        if (iNotifyActivity!= null) iNotifyActivity.visibleItems(false, false);
    }
    /**
     * Copies each selected file with FileOperations.copyToPhoneDirectory. Clearing the long-press
     * flag before notifyDataSetChanged matters: onBindViewHolder sees selection mode off, resets
     * each item's selected flag and hides the tick marks.
     */
    public void downloadAllSelectImages() {
        for (int i = 0; i < selected_list.size(); i++) {
            Log.d("TAG", "onClick: " + selected_list.get(i).getFile_path());
            FileOperations.copyToPhoneDirectory(appCompatActivity, selected_list.get(i).getFile_path());
        }
        Intent intent = new Intent(getResources().getString(R.string.intent_file_saved));
        prefHelper.setIsLongPressed1(false);
        if (mReAdapter != null)
            mReAdapter.notifyDataSetChanged();
        if (context != null) Toast.makeText(context, "Image(s) Saved in Gallery", Toast.LENGTH_LONG).show();
        if (iNotifyActivity!= null){ iNotifyActivity.visibleItems(false,false);
       }

        clearList();


    }
    public void selectAllImages() {

        if (mReAdapter != null) mReAdapter.selectAll();
    }

    public void clearList(){
        if (selected_list!=null){
            selected_list.clear();
        }
    }
    public void deSelectAllImages() {

        if (mReAdapter != null) mReAdapter.de_selectAll();
    }

    public void shareAllSelectedImages() {

        // Local list that hides the field of the same name; it holds one file URI per selected
        // path.
        ArrayList<Uri> imageUriArray = new ArrayList<>();

        for (int i = 0; i < selected_list.size(); i++) {

            imageUriArray.add(Uri.fromFile(new File(selected_list.get(i).getFile_path())));
        }


        if (mReAdapter != null) mReAdapter.notifyDataSetChanged();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
        sharingIntent.setType("video/*");
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // With no app to handle the chooser the exception is swallowed, and the selection is still
        // cleared below.
        try {
            startActivity(Intent.createChooser(sharingIntent, "Share Internal Files"));
        } catch (ActivityNotFoundException ex) {
        } catch (Exception e) {
            e.printStackTrace();
        }


        clearList();
      if (iNotifyActivity!= null) iNotifyActivity.visibleItems(false, false);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is kept as context for Glide, the toasts, preferences and the broadcast
        // manager; it stays null until this runs.
        context = getActivity();
        return LayoutInflater.from(context).inflate(R.layout.myfragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // prefHelper must be set before the first adapter binds, because the click and bind code
        // read the long-press flag from it.
        prefHelper = MyPrefHelper.getPrefIns(appCompatActivity);
        Constants.mutableLiveData2.observeForever(observer);
        initilize_components(view);
        muList.clear();
        // The first load uses the default serial executor; later reloads use the thread pool.
        new bg_task().execute();

        // One receiver instance is registered under two actions, file-saved and gallery-delete,
        // and the single unregister in onDestroyView removes both.
        LocalBroadcastManager.getInstance(context).registerReceiver(refresh,
                new IntentFilter(getResources().getString(R.string.intent_file_saved)));
        LocalBroadcastManager.getInstance(context).registerReceiver(refresh,
                new IntentFilter(getResources().getString(R.string.intent_delete_gallery)));
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refresh);
        super.onDestroyView();
    }


    /**
     * Runs on the bg_task worker thread. When the folder is missing, listFiles returns null, and
     * the NullPointerException on files.length is caught, leaving muList empty.
     */
    private void fetchImages() {

        try {
            String targetPath;
            // Above Q, that is API 30 and later, the folder sits under DCIM; earlier versions use
            // a folder at the storage root.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                targetPath = Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS";
            } else {
                targetPath = Environment.getExternalStorageDirectory() + "/Sampleware_SS";
            }

            File targetDirector = new File(targetPath);
            File[] files = targetDirector.listFiles();

            for (int i = 0; i < files.length; i++) {
                // The extension match is case-sensitive, so a name ending in ".MP4" is skipped.
                if (files[i].getName().endsWith(".3gp") ||
                        files[i].getName().endsWith(".mp4") ||
                        files[i].getName().endsWith(".flv") ||
                        files[i].getName().endsWith(".mkv") ||
                        files[i].getName().endsWith(".avi")

                ) {
                    ImagesModel imagesGetSetInstance = new ImagesModel();
                    imagesGetSetInstance.setFile_name(files[i].getName());
                    imagesGetSetInstance.setFile_path(files[i].getAbsolutePath());
                    imagesGetSetInstance.setIs_selected(false);
                    imagesGetSetInstance.set_Last_modified(String.valueOf(files[i].lastModified()));
                    muList.add(imagesGetSetInstance);
                }

            }

        } catch (Exception ignored) {

        }
        // The times are compared as strings, newest first; this matches numeric order while the
        // millisecond values have the same number of digits.
        Collections.sort(muList, new Comparator<ImagesModel>() {
            @Override
            public int compare(ImagesModel o1, ImagesModel o2) {
                return o2.get_Last_modified().compareTo(o1.get_Last_modified());
            }
        });


        // Rebuilds the list with fresh models that carry path, selection and time but no file
        // name. With the network flag set, the second entry is added twice. For files A, B, C the
        // result is A, B, B, C, and index 2, the repeated B, is the slot getItemViewType reports
        // as AD_TYPE.
        List<ImagesModel> tempList = new ArrayList<>();
        //Pushing Copy To TempList
        tempList.addAll(muList);
        //Clearing Main List
        muList.clear();
        int count = 0;
        //Rearranging it with an ad slot in MainList
        for (int i = 0; i < tempList.size(); i++) {

            if (tempList.get(i).getFile_name().endsWith(".3gp") ||
                    tempList.get(i).getFile_name().endsWith(".mp4") ||
                    tempList.get(i).getFile_name().endsWith(".flv") ||
                    tempList.get(i).getFile_name().endsWith(".mkv") ||
                    tempList.get(i).getFile_name().endsWith(".avi")) {

                ImagesModel imagesModel = new ImagesModel();
                imagesModel.setFile_path(tempList.get(i).getFile_path());
                imagesModel.setIs_selected(false);
                imagesModel.set_Last_modified(tempList.get(i).get_Last_modified());
                count = count + 1;
                if (net_is_connected && count == LIST_AD_DELTA) {
                    imagesModel.setFile_path(tempList.get(i).getFile_path());
                    imagesModel.setIs_selected(false);
                    imagesModel.set_Last_modified(tempList.get(i).get_Last_modified());
                    //Adding the ad slot entry in Arraylist
                    muList.add(imagesModel);
                }
                muList.add(imagesModel);
            }

        }

    }

    //----------- View initializations ------------------------
    private void initilize_components(View view) {
        progressbar = view.findViewById(R.id.progressbar);
        not_status_found = view.findViewById(R.id.not_status_found);
        //----------------  RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView_gallery);

        recyclerView.setHasFixedSize(true);

        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Two-column grid; up to 30 off-screen item views are cached to cut rebinding while
        // scrolling.
        gLay = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gLay);
        refreshBtn = view.findViewById(R.id.refresh);
        //----------- swipe container
        swipeContainer = view.findViewById(R.id.swipeContainer);

        // Dropped while a load runs. The new adapter wraps an empty copy while the load fills muList.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike refreshData, this path does not show the progress bar; the swipe
                // indicator stays until the delayed runnable in onPostExecute stops it.
                if (!loading_completed) return;

                muList.clear();
                mReAdapter.notifyDataSetChanged();
                if (iNotifyActivity!= null) iNotifyActivity.visibleItems(false, false);

                mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
                recyclerView.setAdapter(mReAdapter);
                not_status_found.setVisibility(View.GONE);

                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        //------------ OnClick
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

    }


    /**
     * Clears the list, installs an empty adapter and starts a load. The adapter swap and the
     * progress bar happen only when an adapter already exists, but the load starts either way.
     */
    private void refreshData() {
        // Dropped while a load runs, as the broadcast is.
        if (!loading_completed) return;
        if (muList != null) {
            muList.clear();
        }
        if (iNotifyActivity != null) {
            iNotifyActivity.visibleItems(false, false);
        }

        if (mReAdapter != null) {
            mReAdapter.notifyDataSetChanged();
            mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
            recyclerView.setAdapter(mReAdapter);
            progressbar.setVisibility(View.VISIBLE);
            not_status_found.setVisibility(View.GONE);
        }
        try {
            new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ignored) {
        }

    }


    /// --------------------- Background task for loading the saved videos -----------------
    public class bg_task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the guard is closed before any
            // worker code touches muList.
            loading_completed = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fresh adapter over a copy of muList replaces the old one, so selection flags on
            // items are reset only if fetchImages created new models.
            mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
            recyclerView.setAdapter(mReAdapter);
            // The empty view and spinners update 800 ms later, while loading_completed reopens at
            // once, so a new load may start before this runnable fires.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (muList.size() > 0)
                        not_status_found.setVisibility(View.GONE);
                    else
                        not_status_found.setVisibility(View.VISIBLE);

                    progressbar.setVisibility(View.GONE);
                    try {
                        swipeContainer.setRefreshing(false);
                    } catch (Exception ignored) {
                    }
                }
            }, 800);
            loading_completed = true;
        }
    }

    /**
     * Number of selected items, shared by every adapter instance; it goes up on long press, on
     * tap-select and in selectAll, and down on tap-deselect. "clear" and de_selectAll set it to
     * zero.
     */
    int counterForVideo = 0;

    public class myAdapter extends RecyclerView.Adapter<myAdapter.MyHolder> {

        /**
         * Hides the fragment's muList; it holds the copy passed to the constructor.
         */
        List<ImagesModel> muList = new ArrayList<>();
        Boolean ad_request_sent = false;
        private Boolean is_net_availible;
        /**
         * Position of the most recently bound holder; getItemCount reads it.
         */
        int myposition = 0;

        public myAdapter(ArrayList<ImagesModel> muList, Boolean is_net_availible) {
            this.muList = muList;
            this.is_net_availible = is_net_availible;

        }

        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            FrameLayout frameLayout_1;
            ImageView imgV;
            ImageButton imgB;
            ImageView selectedImage;
            ImageView play_btn;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                try {
                    imgV = itemView.findViewById(R.id.imageView);
                    play_btn = itemView.findViewById(R.id.play_btn);
                    imgB = itemView.findViewById(R.id.imgBdon);
                    selectedImage = itemView.findViewById(R.id.selectedImage);
                    imgV.setOnClickListener(this);
                    imgV.setOnLongClickListener(this);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onClick(View v) {

                try {
                    if (prefHelper.getIsLongPressed1()) {

                        // In selection mode a tap toggles the item. Deselecting the last counted
                        // item leaves selection mode; if selected_list is then empty, the host
                        // gets visibleItems(true, false) as well.
                        if (muList.get(getAdapterPosition()).getIs_selected()) {

                            muList.get(getAdapterPosition()).setIs_selected(false);
                            counterForVideo--;
                            if (counterForVideo == 0) {
                                if (iNotifyActivity!= null) iNotifyActivity.visibleItems(false, false);
                                prefHelper.setIsLongPressed1(false);
                            }
                            selected_list.remove(muList.get(getAdapterPosition()));
                            if (selected_list.size() == 0) {
                                Log.d("TAG", "onClickSaved: " + selected_list.size());
                                if (iNotifyActivity!= null) iNotifyActivity.visibleItems(true, false);
                                counterForVideo = 0;
                                prefHelper.setIsLongPressed1(false);
                            }

                        } else {
                            muList.get(getAdapterPosition()).setIs_selected(true);
                            counterForVideo++;
                            selected_list.add(muList.get(getAdapterPosition()));

                        }

                        // A full redraw is needed because leaving selection mode changes the tick
                        // mark on every visible item.
                        notifyDataSetChanged();
                    } else {

                        // Outside selection mode the path is saved to preferences and also passed
                        // as an extra, and Videos_Detials opens with fragment position 3 and the
                        // download button hidden.
                        Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.vidoe_path),
                                muList.get(getAdapterPosition()).getFile_path(), SavedVideoFrag.this.getContext());
                        Intent masterDetailIntent = new Intent(SavedVideoFrag.this.getContext(), Videos_Detials.class);
                        masterDetailIntent.putExtra("pos", "" + getAdapterPosition());
                        masterDetailIntent.putExtra(getResources().getString(R.string.frag_position), 3);

                        masterDetailIntent.putExtra(getResources().getString(R.string.hide_download_btn), true);
                        masterDetailIntent.putExtra(getResources().getString(R.string.intent_path),
                                muList.get(getAdapterPosition()).getFile_path());

                        masterDetailIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        startActivity(masterDetailIntent);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // Only the first long press enters selection mode; after that, long presses do
                // nothing and taps toggle items.
                if (!prefHelper.getIsLongPressed1()) {

                    prefHelper.setIsLongPressed1(true);
                    counterForVideo++;
                    muList.get(getAdapterPosition()).setIs_selected(true);
                    if (iNotifyActivity!= null) iNotifyActivity.visibleItems(false, true);

                    selected_list.add(muList.get(getAdapterPosition()));
                    notifyDataSetChanged();

                    // Stores tab index 3 and the title and message for the delete dialog, so a
                    // later delete confirmation refers to this tab.
                    Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref),
                            3, context);
                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_diloug_title_pref),
                            getResources().getString(R.string.delete_images_title), context);

                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_dialoug_msg_pref),
                            getResources().getString(R.string.delete_images_msg), context);
                }

                // Consumed, so releasing the press does not also click and deselect the item.
                return true;
            }
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_template, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            try {
                // The position is recorded before any binding work, so getItemCount can change
                // once position 2 has been bound.
                myposition =  holder.getAdapterPosition();
                File file = new File(muList.get(holder.getAdapterPosition()).getFile_path());
                try {
                    // Glide takes a frame from the local video file; skipping the memory cache
                    // keeps thumbnails out of RAM, and load errors are swallowed so the rest of
                    // the bind still runs.
                    Glide.with(context)
                            .load(file)
                            .skipMemoryCache(true)
                            .centerCrop()
                            .into(holder.imgV);
                } catch (OutOfMemoryError | Exception e) {

                }


                if (muList.get(holder.getAdapterPosition()).getFile_path().endsWith(".png") ||
                        muList.get(holder.getAdapterPosition()).getFile_path().endsWith(".jpg")) {
                    holder.play_btn.setVisibility(View.GONE);
                }

                // Outside selection mode the item's selected flag is reset here. The tick mark's
                // final visibility comes only from the check that follows.
                if (!prefHelper.getIsLongPressed1()) {
                    muList.get(holder.getAdapterPosition()).setIs_selected(false);
                    holder.selectedImage.setVisibility(View.GONE);

                } else
                    holder.selectedImage.setVisibility(View.VISIBLE);

                if (muList.get(holder.getAdapterPosition()).getIs_selected() == true) {
                    holder.selectedImage.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedImage.setVisibility(View.GONE);
                }

            }
            catch (OutOfMemoryError | Exception e) {

            }
        }


        @Override
        public int getItemViewType(int position) {
            // Only index 2 can be an ad slot, and only when the adapter was built with the network
            // flag set.
            if (is_net_availible && position == LIST_AD_DELTA) {
                return AD_TYPE;
            } else
                return CONTENT_TYPE;
        }

        /**
         * Adds each item not already in selected_list and counts it, so calling it twice does not
         * double the count. It does not touch the long-press flag.
         */
        public void selectAll() {
            isTryingToManage = true;
            for (int i = 0; i < muList.size(); i++) {
                if (!selected_list.contains(muList.get(i))) {
                    selected_list.add(muList.get(i));
                    counterForVideo++;
                }
                muList.get(i).setIs_selected(true);
            }

            notifyDataSetChanged();
        }

        /**
         * The counter is reset inside the loop, so it ends at zero only if the list has at least
         * one item. The long-press flag is cleared in both the shared preference and MyPrefHelper.
         */
        public void de_selectAll() {
            for (int i = 0; i < muList.size(); i++) {
                counterForVideo = 0;
                selected_list.remove(muList.get(i));
                muList.get(i).setIs_selected(false);
            }
            Shared.getInstance().saveBooleanToPreferences(
                    getResources().getString(R.string.long_pressd_videos_pref), false, context);
            prefHelper.setIsLongPressed1(false);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With the network flag set and position 2 the last one bound, the count is the list
            // size plus one; for 5 items that gives 6.
            if (is_net_availible) {
                if (myposition == LIST_AD_DELTA) {
                    return muList.size()+1;
                }else
                    return muList.size() ;
            } else
                return muList.size();
        }
    }

    /**
     * Runs on file-saved and gallery-delete broadcasts. It closes the guard itself before starting
     * the load, so a second broadcast arriving before onPreExecute is also dropped.
     */
    private final BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (loading_completed) {
                loading_completed = false;
                Log.d("TAG", "in Local Broadcast: true");

                muList.clear();
                mReAdapter.notifyDataSetChanged();
                mReAdapter = new myAdapter(new ArrayList<>(muList), net_is_connected);
                // Unlike the other reload paths, this one reports visibleItems(true, false) to the
                // host.
                if (iNotifyActivity!= null) iNotifyActivity.visibleItems(true, false);
                recyclerView.setAdapter(mReAdapter);
                progressbar.setVisibility(View.VISIBLE);
                not_status_found.setVisibility(View.GONE);
                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }
    };

}
