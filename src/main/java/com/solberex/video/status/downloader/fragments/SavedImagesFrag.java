/*
 * Shows the .jpg, .png and .webm files in a saved-status folder on external storage as a
 * two-column grid, and lets the user select, share, copy or delete them. Loading runs in bg_task:
 * fetchSavedImages fills muList off the main thread, then onPostExecute wraps a copy of it in a
 * new myAdapter. loading_completed makes swipe, button and broadcast refreshes wait until the
 * running load ends. Bulk actions arrive as string commands on Constants.mutableLiveData. A long
 * press turns on selection mode, whose flag is read and written through MyPrefHelper; the chosen
 * models go into selected_list, and INotifyActivity tells the host activity when to show or hide
 * its action controls.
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

/**
 * Reads the host activity as INotifyActivity, prefHelper and appCompatActivity from its setup, and
 * talks to other screens through Constants.mutableLiveData and local broadcasts.
 */
public class SavedImagesFrag extends BaseFragment {
    Context context;

    /**
     * Implemented by the host activity. Every call in this class passes true as the first
     * argument; the second is true only when a long press starts selection mode.
     */
    public interface INotifyActivity {
        public void visibleItems(boolean isFromImageFrag, boolean visible);
    }

    /**
     * When online, an entry is added twice at this count in fetchSavedImages, and getItemCount
     * adds one item when the last bound position equals it.
     */
    private final int LIST_AD_DELTA = 2;
    private final int CONTENT_TYPE = 0;
    private final int AD_TYPE = 1;
    INotifyActivity iNotifyActivity;
    /**
     * Starts false and is handed to every new myAdapter, where it becomes is_net_availible.
     */
    Boolean net_is_connected = false;

    ArrayList<Uri> imageUriArray;
    ProgressBar progressbar;
    RecyclerView recyclerView;
    public myAdapter mReAdapter;
    /**
     * Holds the same ImagesModel objects as the adapter's list, so flag changes made through one
     * show in the other; the share, delete and copy actions work from this list.
     */
    public List<ImagesModel> selected_list = new ArrayList<>();
    boolean isTryingToManage = false;
    GridLayoutManager gLay;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Filled by fetchSavedImages on the background thread; adapters get a shallow copy, so the
     * models themselves are shared.
     */
    public List<ImagesModel> muList = new ArrayList();
    LinearLayout not_status_found;
    Button refreshBtn;
    private MyPrefHelper prefHelper;
    /**
     * Set false in bg_task.onPreExecute and true in onPostExecute; refresh paths return early
     * while it is false, so only one load runs at a time.
     */
    Boolean loading_completed = true;

    /**
     * Counts selections alongside selected_list; when a click brings it to zero, selection mode
     * ends.
     */
    int counterForPhoto = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_gallery_iamges, container, false);
    }

    /**
     * Does nothing before the first load has created an adapter.
     */
    public void selectAllImages() {
        if (this.mReAdapter != null) {
            this.mReAdapter.selectAll();
        }
    }

    /**
     * Empties only the list; the items' is_selected flags and counterForPhoto keep their values.
     */
    public void clearList() {
        if (this.selected_list != null) {
            this.selected_list.clear();
        }
    }

    public void deSelectAllImages() {
        if (this.mReAdapter != null) {
            this.mReAdapter.de_selectAll();
        }
    }

    public void shareAllSelectedImages() {
        ArrayList<Uri> files = new ArrayList<>();
        int i = 0;
        // Both branches build the same URI from each selected path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            while (i < this.selected_list.size()) {
                files.add(Uri.fromFile(new File(selected_list.get(i).getFile_path())));
                i++;
            }
        } else {
            while (i < this.selected_list.size()) {
                files.add(Uri.fromFile(new File(selected_list.get(i).getFile_path())));
                i++;
            }
        }
        // Throws if no adapter exists yet; the observer only reaches this after a selection was
        // made in a loaded list.
        this.mReAdapter.notifyDataSetChanged();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Relaxed VM policy so file:// URIs can be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // A device with no app for ACTION_SEND_MULTIPLE throws ActivityNotFoundException,
            // which is ignored.
            startActivity(Intent.createChooser(intent, "Share Internal Files"));
        } catch (ActivityNotFoundException unused) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearList();
        if (this.iNotifyActivity != null) {
            this.iNotifyActivity.visibleItems(true, false);
        }
    }

    /**
     * If the activity does not implement INotifyActivity the cast fails silently, iNotifyActivity
     * stays null, and every call through it is skipped.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.iNotifyActivity = (INotifyActivity) context;
        } catch (ClassCastException unused) {
        }
    }

    /**
     * Drops the activity reference and stops the observeForever registration from onViewCreated,
     * so no command reaches a detached fragment.
     */
    public void onDetach() {
        super.onDetach();
        this.iNotifyActivity = null;
        Constants.mutableLiveData.removeObserver(this.observer);
    }

    /**
     * Deletes each selected file through FileOperations and asks the media scanner to rescan its
     * path so the gallery index follows the change. Failures of one delete are swallowed and the
     * loop moves on.
     */
    public void deleteAllSelectedImages() {
        int i = 0;
        while (i < this.selected_list.size()) {
            try {
                FileOperations.deleteAndRefreshFiles(this.appCompatActivity, this.selected_list.get(i).getFile_path(), true);
            } catch (Exception unused) {
            }
            File file = new File(this.selected_list.get(i).getFile_path());
            // The scan callback only logs the scanned path and the resulting URI.
            MediaScannerConnection.scanFile(this.appCompatActivity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
            i++;
        }
        if (this.mReAdapter != null) {
            this.mReAdapter.notifyDataSetChanged();
        }
        // The list is reloaded from disk after deletion, and the deleted files leave the selection.
        clearList();
        refreshData();
        if (this.iNotifyActivity != null) {
            this.iNotifyActivity.visibleItems(true, false);
        }
    }

    /**
     * Copies each selected file with FileOperations.copyToPhoneDirectory, shows one toast for the
     * whole batch, hides the activity's controls and then empties the selection.
     */
    public void downloadAllSelectImages() {
        for (int i = 0; i < this.selected_list.size(); i++) {
            Log.d("TAG", "onClick: " + this.selected_list.get(i).getFile_path());
            FileOperations.copyToPhoneDirectory(this.appCompatActivity, this.selected_list.get(i).getFile_path());
        }
        if (this.mReAdapter != null) {
            this.mReAdapter.notifyDataSetChanged();
        }
        if (this.context != null) {
            Toast.makeText(this.context, "Image(s) Saved in Gallery", Toast.LENGTH_LONG).show();
        }
        if (this.iNotifyActivity != null) {
            this.iNotifyActivity.visibleItems(true, false);
        }
        clearList();
    }

    /**
     * Maps command strings posted on Constants.mutableLiveData to the bulk actions; any other
     * string is ignored.
     */
    private final Observer<String> observer = new Observer<String>() {
        public void onChanged(String data) {
            switch (data) {
                case "selectAll":
                    SavedImagesFrag.this.selectAllImages();
                    return;
                case "deSelectAll":
                    SavedImagesFrag.this.deSelectAllImages();
                    return;
                case "delete":
                    SavedImagesFrag.this.deleteAllSelectedImages();
                    return;
                // Resets both the list and the counter and rebinds so the tick marks redraw, but
                // leaves the models' is_selected flags set.
                case "clear":
                    if (SavedImagesFrag.this.selected_list != null) {
                        SavedImagesFrag.this.selected_list.clear();
                        SavedImagesFrag.this.counterForPhoto = 0;
                        if (SavedImagesFrag.this.mReAdapter != null) {
                            SavedImagesFrag.this.mReAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                case "share":
                    SavedImagesFrag.this.shareAllSelectedImages();
                    return;
                case "download":
                    SavedImagesFrag.this.downloadAllSelectImages();
                    return;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the file-saved and gallery-delete local broadcasts and restarts the load, like
     * refreshData but without touching the long-press flag. Broadcasts during a running load are
     * dropped.
     */
    private final BroadcastReceiver refresh = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (SavedImagesFrag.this.loading_completed) {
                SavedImagesFrag.this.loading_completed = false;
                Log.d("TAG", "in Local Broadcast: true");
                SavedImagesFrag.this.muList.clear();
                SavedImagesFrag.this.mReAdapter.notifyDataSetChanged();
                // The list is empty here, so the grid shows nothing until bg_task finishes.
                SavedImagesFrag.this.mReAdapter = new myAdapter(new ArrayList<>(SavedImagesFrag.this.muList), SavedImagesFrag.this.net_is_connected);
                if (SavedImagesFrag.this.iNotifyActivity != null) {
                    SavedImagesFrag.this.iNotifyActivity.visibleItems(true, false);
                }
                SavedImagesFrag.this.recyclerView.setAdapter(SavedImagesFrag.this.mReAdapter);
                SavedImagesFrag.this.progressbar.setVisibility(View.VISIBLE);
                SavedImagesFrag.this.not_status_found.setVisibility(View.GONE);
                // Later loads use the thread-pool executor, while the first load in onViewCreated
                // uses plain execute.
                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Removes the observer again in case onDetach was not reached first.
     */
    public void onDestroy() {
        super.onDestroy();
        Constants.mutableLiveData.removeObserver(this.observer);
    }

    /**
     * Order matters here: initViews must find the views before bg_task's onPostExecute sets an
     * adapter on recyclerView, and prefHelper must be set before any item is bound.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.context = getActivity();
        // observeForever has no lifecycle owner, so it stays registered until the removeObserver
        // calls in onDetach and onDestroy.
        Constants.mutableLiveData.observeForever(this.observer);
        initViews(view);
        this.muList.clear();
        this.prefHelper = MyPrefHelper.getPrefIns(this.appCompatActivity);
        // Until this load ends, mReAdapter is null and loading_completed is false, so the refresh
        // paths return early instead of using the adapter.
        new bg_task().execute();


        // One receiver is registered under two actions; the single unregisterReceiver call in
        // onDestroyView removes both registrations.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.refresh, new IntentFilter(getResources().getString(R.string.intent_file_saved)));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.refresh, new IntentFilter(getResources().getString(R.string.intent_delete_gallery)));
    }

    /**
     * Unregistered before super so broadcasts stop before the views go away.
     */
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.refresh);
        super.onDestroyView();
    }

    private void initViews(View view) {
        this.progressbar = view.findViewById(R.id.progressbar);
        this.not_status_found = view.findViewById(R.id.not_status_found);

        this.recyclerView = view.findViewById(R.id.recyclerView_gallery);
        // Fixed size, a cache of 30 item views and a high-quality drawing cache keep the image
        // grid from rebinding and reloading thumbnails as it scrolls.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(30);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Two columns per row.
        this.gLay = new GridLayoutManager(getContext(), 2);
        this.recyclerView.setLayoutManager(this.gLay);
        this.refreshBtn = view.findViewById(R.id.refresh);
        this.swipeContainer = view.findViewById(R.id.swipeContainer);
        // Does the same steps as refreshData minus showing the progress bar, because the swipe
        // spinner shows progress; bg_task's delayed runnable turns the spinner off.
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (!SavedImagesFrag.this.loading_completed) return;
                SavedImagesFrag.this.muList.clear();
                SavedImagesFrag.this.mReAdapter.notifyDataSetChanged();
                if (SavedImagesFrag.this.iNotifyActivity != null) {
                    SavedImagesFrag.this.iNotifyActivity.visibleItems(true, false);
                }
                SavedImagesFrag.this.mReAdapter = new myAdapter(new ArrayList<>(SavedImagesFrag.this.muList), SavedImagesFrag.this.net_is_connected);
                SavedImagesFrag.this.recyclerView.setAdapter(SavedImagesFrag.this.mReAdapter);
                SavedImagesFrag.this.prefHelper.setIsLongPressed1(false);
                SavedImagesFrag.this.not_status_found.setVisibility(View.GONE);
                new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // The button runs the full reload, progress bar included.
        this.refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SavedImagesFrag.this.refreshData();
            }
        });
    }

    private void refreshData() {
        // Dropped while a load runs, as the broadcast is; mReAdapter is set once the first load
        // ends. The old adapter is notified before an adapter over an empty copy replaces it.
        if (!this.loading_completed) return;
        this.muList.clear();
        this.mReAdapter.notifyDataSetChanged();
        if (this.iNotifyActivity != null) {
            this.iNotifyActivity.visibleItems(true, false);
        }
        this.mReAdapter = new myAdapter(new ArrayList<>(this.muList), this.net_is_connected);
        this.recyclerView.setAdapter(this.mReAdapter);
        // Turns off selection mode so the reloaded items bind unselected.
        this.prefHelper.setIsLongPressed1(false);
        this.progressbar.setVisibility(View.VISIBLE);
        this.not_status_found.setVisibility(View.GONE);
        new bg_task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background thread. It reads the folder for the API level, keeps .webm, .jpg and
     * .png files as models with name, path and timestamp, sorts them newest first, then rebuilds
     * muList from fresh models in that order.
     */
    private void fetchSavedImages() {
        try {
            String path = "";
            // Above Android 10 the folder is under DCIM; otherwise it sits directly in the root of
            // external storage.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                path = Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS";
            } else {
                path = Environment.getExternalStorageDirectory() + "/Sampleware_SS";
            }

            // listFiles returns null for a missing folder; the resulting exception is caught,
            // muList stays empty and the empty-state view appears after loading.
            for (File file : new File(path).listFiles()) {
                if (file.getName().endsWith(".webm") || file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    ImagesModel imagesModel = new ImagesModel();
                    imagesModel.setFile_name(file.getName());
                    imagesModel.setFile_path(file.getAbsolutePath());
                    imagesModel.setIs_selected(false);
                    imagesModel.set_Last_modified(String.valueOf(file.lastModified()));
                    this.muList.add(imagesModel);
                }
            }
        } catch (Exception unused) {
        }
        // Newest first
        Collections.sort(this.muList, new Comparator<ImagesModel>() {
            public int compare(ImagesModel o1, ImagesModel o2) {
                // Timestamps are compared as decimal strings, which matches numeric order when
                // they have the same number of digits: "1500" comes before "1200" here.
                return o2.get_Last_modified().compareTo(o1.get_Last_modified());
            }
        });
        // The sorted list is copied and muList refilled, so the online duplicate can be placed by
        // its position in the sorted order.
        List<ImagesModel> tempList = new ArrayList<>(this.muList);
        this.muList.clear();
        int count = 0;
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getFile_name().endsWith(".webm") || tempList.get(i).getFile_name().endsWith(".jpg") || tempList.get(i).getFile_name().endsWith(".png")) {
                // The rebuilt models carry path, selection and timestamp but no file name; later
                // code reads only the path.
                ImagesModel imagesModel = new ImagesModel();
                imagesModel.setFile_path(tempList.get(i).getFile_path());
                imagesModel.setIs_selected(false);
                imagesModel.set_Last_modified(tempList.get(i).get_Last_modified());
                count++;
                // When online, the second entry is added twice
                if (this.net_is_connected && count == LIST_AD_DELTA) {
                    imagesModel.setFile_path(tempList.get(i).getFile_path());
                    imagesModel.setIs_selected(false);
                    imagesModel.set_Last_modified(tempList.get(i).get_Last_modified());
                    this.muList.add(imagesModel);
                }
                this.muList.add(imagesModel);
            }
        }
    }

    /**
     * Sets loading_completed false on the main thread before the work starts, loads the files in
     * the background, and on the main thread installs a new adapter and restores the flag.
     */
    public class bg_task extends AsyncTask<Void, Void, Void> {
        public bg_task() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SavedImagesFrag.this.loading_completed = false;
        }

        /**
         * Only fills muList; views are touched in onPostExecute, back on the main thread.
         */
        protected Void doInBackground(Void... voids) {
            SavedImagesFrag.this.fetchSavedImages();
            return null;
        }

        /**
         * The adapter is replaced rather than updated, so any previous selection marks on screen
         * are gone after every load.
         */
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter receives a copy of the muList that fetchSavedImages filled.
            SavedImagesFrag.this.mReAdapter = new myAdapter(new ArrayList<>(SavedImagesFrag.this.muList), SavedImagesFrag.this.net_is_connected);
            SavedImagesFrag.this.recyclerView.setAdapter(SavedImagesFrag.this.mReAdapter);
            // After 800 ms it shows the empty-state view when muList has no entries, hides the
            // progress bar and stops the swipe spinner. loading_completed is already true by then,
            // so a refresh may start inside that window.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (SavedImagesFrag.this.muList.size() > 0) {
                        SavedImagesFrag.this.not_status_found.setVisibility(View.GONE);
                    } else {
                        SavedImagesFrag.this.not_status_found.setVisibility(View.VISIBLE);
                    }
                    SavedImagesFrag.this.progressbar.setVisibility(View.GONE);
                    try {
                        SavedImagesFrag.this.swipeContainer.setRefreshing(false);
                    } catch (Exception unused) {
                    }
                }
            }, 800);
            SavedImagesFrag.this.loading_completed = true;
        }
    }

    /**
     * Owns its own list, a copy made by the fragment, and binds each model's thumbnail, play icon
     * and selection mark; clicks toggle selection or open the detail screen.
     */
    public class myAdapter extends RecyclerView.Adapter<myAdapter.MyHolder> {
        Boolean ad_request_sent = false;
        Boolean is_net_availible;
        List<ImagesModel> muList = new ArrayList();
        /**
         * Records the position of the most recently bound holder; getItemCount reads it.
         */
        int myposition = 0;

        /**
         * Both click and long-click listeners sit on the thumbnail view only.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            FrameLayout frameLayout_1;
            ImageView imgV;
            ImageView play_btn;
            ImageButton imgB;
            ImageView selectedImage;

            public MyHolder(View view) {
                super(view);
                try {
                    this.imgV = view.findViewById(R.id.imageView);
                    this.play_btn = view.findViewById(R.id.play_btn);
                    this.imgB = view.findViewById(R.id.imgBdon);
                    this.selectedImage = view.findViewById(R.id.selectedImage);
                    this.imgV.setOnClickListener(this);
                    this.imgV.setOnLongClickListener(this);
                } catch (Exception unused) {
                }
            }

            /**
             * In selection mode a tap flips the item's selection, keeps selected_list and
             * counterForPhoto in step and ends selection mode once nothing is selected. Outside
             * it, the tap opens Videos_Detials for that file.
             */
            public void onClick(View view) {
                try {
                    if (SavedImagesFrag.this.prefHelper.getIsLongPressed1()) {
                        if (myAdapter.this.muList.get(getAdapterPosition()).getIs_selected()) {
                            myAdapter.this.muList.get(getAdapterPosition()).setIs_selected(false);
                            SavedImagesFrag.this.counterForPhoto--;
                            // Dropping to zero turns off the long-press flag, so the next bind
                            // clears all marks.
                            if (SavedImagesFrag.this.counterForPhoto == 0) {
                                if (SavedImagesFrag.this.iNotifyActivity != null) {
                                    SavedImagesFrag.this.iNotifyActivity.visibleItems(true, false);
                                }
                                SavedImagesFrag.this.prefHelper.setIsLongPressed1(false);
                            }
                            // Removes the same model object added on select; the emptiness check
                            // below repeats the zero-count reset from the list side.
                            SavedImagesFrag.this.selected_list.remove(myAdapter.this.muList.get(getAdapterPosition()));
                            if (SavedImagesFrag.this.selected_list.size() == 0) {
                                Log.d("TAG", "onClickSaved: " + SavedImagesFrag.this.selected_list.size());
                                if (SavedImagesFrag.this.iNotifyActivity != null) {
                                    SavedImagesFrag.this.iNotifyActivity.visibleItems(true, false);
                                }
                                SavedImagesFrag.this.counterForPhoto = 0;
                                SavedImagesFrag.this.prefHelper.setIsLongPressed1(false);
                            }
                        } else {
                            myAdapter.this.muList.get(getAdapterPosition()).setIs_selected(true);
                            SavedImagesFrag.this.counterForPhoto++;
                            SavedImagesFrag.this.selected_list.add(myAdapter.this.muList.get(getAdapterPosition()));
                        }
                        // Rebinding all items makes the marks follow the flags, and clears them if
                        // selection mode just ended.
                        myAdapter.this.notifyDataSetChanged();
                        return;
                    }
                    // The path is stored in shared preferences as well as passed as an intent
                    // extra.
                    Shared.getInstance().saveStringToPreferences(SavedImagesFrag.this.getResources().getString(R.string.vidoe_path),myAdapter.this.muList.get(getAdapterPosition()).getFile_path(), SavedImagesFrag.this.getContext());
                    Intent intent = new Intent(SavedImagesFrag.this.getContext(), Videos_Detials.class);
                    // The position goes as a string; 3 is passed under the frag_position key, and
                    // hide_download_btn is true since these files are already saved.
                    intent.putExtra("pos", "" + getAdapterPosition());
                    intent.putExtra(SavedImagesFrag.this.getResources().getString(R.string.frag_position), 3);
                    intent.putExtra(SavedImagesFrag.this.getResources().getString(R.string.hide_download_btn), true);
                    intent.putExtra(SavedImagesFrag.this.getResources().getString(R.string.intent_path), myAdapter.this.muList.get(getAdapterPosition()).getFile_path());
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    SavedImagesFrag.this.startActivity(intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Only the first long press enters selection mode: it selects the item, shows the
             * activity's controls and stores the title, message and tab position 3 for the delete
             * dialog. Later long presses change nothing.
             */
            public boolean onLongClick(View view) {
                if (!SavedImagesFrag.this.prefHelper.getIsLongPressed1()) {
                    SavedImagesFrag.this.prefHelper.setIsLongPressed1(true);
                    SavedImagesFrag.this.counterForPhoto++;
                    myAdapter.this.muList.get(getAdapterPosition()).setIs_selected(true);
                    if (SavedImagesFrag.this.iNotifyActivity != null) {
                        SavedImagesFrag.this.iNotifyActivity.visibleItems(true, true);
                    }
                    SavedImagesFrag.this.selected_list.add(myAdapter.this.muList.get(getAdapterPosition()));
                    myAdapter.this.notifyDataSetChanged();
                    Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref), 3, SavedImagesFrag.this.context);
                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_diloug_title_pref), getResources().getString(R.string.delete_images_title), SavedImagesFrag.this.context);
                    Shared.getInstance().saveStringToPreferences(getResources().getString(R.string.delete_dialoug_msg_pref), getResources().getString(R.string.delete_images_msg), SavedImagesFrag.this.context);

                }
                // Consumed, so releasing the press does not also click and deselect the item.
                return true;
            }
        }

        /**
         * The list is used as passed; the fragment always gives a fresh copy.
         */
        public myAdapter(ArrayList<ImagesModel> muList, Boolean is_net_availible) {
            this.muList = muList;
            this.is_net_availible = is_net_availible;
        }

        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_template, parent, false));
        }

        /**
         * Each bind reads the model at the holder's current position; any error, including running
         * out of memory while decoding, leaves the holder as it was.
         */
        public void onBindViewHolder(MyHolder myHolder, int position) {
            try {
                this.myposition = myHolder.getAdapterPosition();
                File file = new File(this.muList.get(myHolder.getAdapterPosition()).getFile_path());
                try {
                    // Glide skips its memory cache, so thumbnails are decoded again whenever they
                    // rebind.
                    Glide.with(SavedImagesFrag.this.context).load(file).skipMemoryCache(true).centerCrop().into(myHolder.imgV);
                } catch (OutOfMemoryError | Exception unused) {
                }
                // Anything that is not .png or .jpg, meaning .webm from the folder filter, gets
                // the play icon.
                if (this.muList.get(myHolder.getAdapterPosition()).getFile_path().endsWith(".png") || this.muList.get(myHolder.getAdapterPosition()).getFile_path().endsWith(".jpg")) {
                    myHolder.play_btn.setVisibility(View.GONE);
                } else {
                    myHolder.play_btn.setVisibility(View.VISIBLE);
                }
                // Outside selection mode the model's flag is cleared too, not just its mark, so
                // stale selections cannot come back later.
                if (!SavedImagesFrag.this.prefHelper.getIsLongPressed1()) {
                    this.muList.get(myHolder.getAdapterPosition()).setIs_selected(false);
                    myHolder.selectedImage.setVisibility(View.GONE);
                } else {
                    myHolder.selectedImage.setVisibility(View.VISIBLE);
                }
                // This check decides the final visibility of the mark, so the branch above only
                // has the effect of clearing flags.
                if (this.muList.get(myHolder.getAdapterPosition()).getIs_selected()) {
                    myHolder.selectedImage.setVisibility(View.VISIBLE);
                } else {
                    myHolder.selectedImage.setVisibility(View.GONE);
                }
            } catch (OutOfMemoryError | Exception unused) {
            }
        }

        /**
         * Adds every item not already in selected_list, raises the counter once per added item,
         * and marks all items.
         */
        public void selectAll() {
            SavedImagesFrag.this.isTryingToManage = true;
            for (int i = 0; i < this.muList.size(); i++) {
                if (!SavedImagesFrag.this.selected_list.contains(this.muList.get(i))) {
                    SavedImagesFrag.this.selected_list.add(this.muList.get(i));
                    SavedImagesFrag.this.counterForPhoto++;
                }
                this.muList.get(i).setIs_selected(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Removes every adapter item from selected_list and clears its flag; the counter ends at
         * zero whenever the list has at least one item.
         */
        public void de_selectAll() {
   for (int i = 0; i < this.muList.size(); i++) {
            SavedImagesFrag.this.counterForPhoto = 0;
                SavedImagesFrag.this.selected_list.remove(this.muList.get(i));
                this.muList.get(i).setIs_selected(false);
     }
            // Writes false under a separate preference key; prefHelper's long-press flag is not
            // changed here, so selection mode stays on.
            Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.long_pressd_videos_pref), false, SavedImagesFrag.this.context);
            notifyDataSetChanged();
        }

        /**
         * Online, the count grows by one when the last bound position was 2: with 5 models and
         * position 2 just bound it returns 6, otherwise 5.
         */
        public int getItemCount() {
            if (this.is_net_availible) {
                int i = 0;
                if (this.myposition == LIST_AD_DELTA) {
                    i = 1;
                }
                return this.muList.size() + i;
            }
            return this.muList.size();
        }
    }
}
