/*
 * Shows one status item full screen and lets the user save, share, delete or set it as wallpaper
 * or contact photo. onCreate reads the item path, the originating tab position and a hide-download
 * flag from intent extras, then renders the item: Glide for anything without a known video
 * extension, a VideoView with controls otherwise. Every button routes through onClick. The
 * download branch lists DCIM/Sampleware_SS into savedList before calling either save helper, which
 * skips names already listed there. An interstitial is requested at creation and shown on back
 * press, with finishing deferred until it is dismissed; onPause and onResume keep the playback
 * position across interruptions.
 */
package com.solberex.video.status.downloader.activities;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solberex.video.status.downloader.R;
import com.solberex.video.status.downloader.ad.BannerAdManager;
import com.solberex.video.status.downloader.utils_mazhar.FileOperations;
import com.solberex.video.status.downloader.utils_mazhar.FilesData;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Videos_Detials extends AppCompatActivity implements View.OnClickListener {
    /**
     * Item location as passed by the caller; depending on tab and SDK it is either parsed directly
     * as a URI string or wrapped with Uri.fromFile as a plain file path.
     */
    String path;
    ImageView main_imageview;
    LinearLayout delete, share, download;
    VideoView video_view;
    /**
     * Tab that opened this screen, matching the delete broadcasts below: 1 images, 2 videos, 3
     * gallery of saved files; defaults to 1 when the extra is absent.
     */
    int frag_position = 0;
    Boolean hide_download_btn = false;
    InterstitialAd updatedInterstitial;

    Boolean act_is_stop = false;
    Boolean ad_loaded = false;
    /**
     * Playback position in milliseconds captured in onPause and sought back to in onResume.
     */
    int stopPosition = 0;
    /**
     * Absolute path strings of the files currently in DCIM/Sampleware_SS; null until the first
     * download click, which must fill it before either save helper reads it.
     */
    List<String> savedList;

    private AdView adaptive_adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videos__detials);


        initlize_adz();

        BannerAdManager adManager = new BannerAdManager(this);
        adManager.loadAdaptiveBanner(findViewById(R.id.banner_ad_container_id));


        main_imageview = findViewById(R.id.main_imageview);
        // Extra keys come from string resources, so the sending screen must use the same resource
        // strings.
        path = getIntent().getStringExtra(getResources().getString(R.string.intent_path));
        frag_position = getIntent().getIntExtra(getResources().getString(R.string.frag_position), 1);
        hide_download_btn = getIntent().getBooleanExtra(getResources().getString(R.string.hide_download_btn), false);
        download = findViewById(R.id.download);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        video_view = findViewById(R.id.video_view);
        // The extension test is case-sensitive and decides the renderer: "a.mp4" plays in the
        // VideoView, while "a.jpg" or "A.MP4" is loaded into the ImageView by Glide.
        if (!path.endsWith(".mp4") && !path.endsWith(".3gp") && !path.endsWith(".3gpp") && !path.endsWith(".flv") && !path.endsWith(".avi") && !path.endsWith(".wmv") && !path.endsWith(".mkv") && !path.endsWith(".webm")) {
            Glide.with(this).load(path).into(main_imageview);
        } else {
            // Above Android Q, paths from the videos tab are URI strings and are parsed as they
            // are; every other path is a file path wrapped as a file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && frag_position == 2) {
                video_view.setVideoURI(Uri.parse(path));

            } else {
                video_view.setVideoURI(Uri.fromFile(new File(path)));
            }

            video_view.requestFocus();
            video_view.start();
            // Anchoring the controller to the video view places its play, pause and seek bar over
            // the playing clip.
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(video_view);
            video_view.setVisibility(View.VISIBLE);
            video_view.setMediaController(mediaController);
        }

        download.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        findViewById(R.id.set_as).setOnClickListener(this);

        findViewById(R.id.back_btn_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Callers pass this flag for items that are already saved, so the download button is
        // removed from the layout.
        if (hide_download_btn) {
            download.setVisibility(View.GONE);
        }

    }

    private void initlize_adz() {
        requestNewInterstitial();
    }


    /**
     * Loading is asynchronous; the callback stores the ad and sets the loaded flag, and on failure
     * it clears both so onBackPressed finishes at once.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitialId), adRequest, new InterstitialAdLoadCallback() {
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

    boolean isUpdatedInterstitialLoaded = false;


    /**
     * Copies a video into DCIM/Sampleware_SS through MediaStore unless a file with the same name
     * is already in savedList. The source is opened with Uri.parse, so videoPath must be a content
     * or file URI string. The saved-files data is refreshed even when the copy is skipped.
     */
    private void saveVideoMedia(String videoPath) throws IOException {

        File tmp = new File(videoPath);
        OutputStream outputStream = null;
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS");
        // Duplicate check by name: "/x/abc.mp4" becomes "<external>/DCIM/Sampleware_SS/abc.mp4",
        // which is compared as a string against the listed paths.
        if (!savedList.contains(new File(storageDir, tmp.getName()).toString())) {

            InputStream inputStream = getContentResolver().openInputStream(Uri.parse(videoPath));
            Log.d("TAG", "saveImage: saveImage");

            // From Android Q on, the video is written through MediaStore into DCIM/Sampleware_SS
            // instead of a direct file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, tmp.getName());
                // Every video is registered as video/mp4, whatever its real extension.
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Sampleware_SS");
                Uri imageUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                outputStream = resolver.openOutputStream(imageUri);
            }
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, ending the loop; bytes are copied in 1024-byte
                // chunks.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.close();
                inputStream.close();
                Log.d("TAG", "saveImage: saved");
            } catch (Exception e) {
                Log.d("TAG", "saveImage: Exception" + e.getMessage());
                e.printStackTrace();
            }

            outputStream.flush();
            outputStream.close();
        }

        FilesData.scrapSavedFiles(Videos_Detials.this);
    }


    /**
     * Saves an image by re-encoding the decoded bitmap as JPEG at quality 100 rather than copying
     * its bytes, so a PNG source is stored as JPEG data under its original name. Uses the same
     * savedList duplicate check and refresh as saveVideoMedia.
     */
    private void saveImageMedia(Bitmap bitmap, String imgName) throws IOException {
        OutputStream fos = null;
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS");
        if (!savedList.contains(new File(storageDir, imgName).toString())) {


            Log.d("TAG", "saveImage: saveImage");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Sampleware_SS");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = resolver.openOutputStream(imageUri);
                Log.d("TAG", "saveImageMedia: " + imageUri.toString());
            }


            // compress returns false when encoding fails; the result is only logged.
            boolean isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.d("TAG", "saveImage: " + isSaved);

            fos.flush();
            fos.close();
        }

        FilesData.scrapSavedFiles(Videos_Detials.this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id across the set_as, share, download and delete buttons; the back
        // button has its own listener.
        int id = view.getId();
        switch (id) {

            case R.id.set_as:
                Uri uri;
                // Gallery items are always file paths, so both SDK branches build a file URI; for
                // other tabs, Q and later hand over URI strings.
                if (frag_position == 3) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        uri = Uri.parse(path);
                    }
                }


                // Only paths ending in png or jpg open the "Set as" chooser; a video tap does
                // nothing here.
                if (path.endsWith("png") || path.endsWith("jpg")) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(uri, "image/jpeg");
                    // Some receivers read the MIME type from this extra rather than from the
                    // intent type.
                    intent.putExtra("mimeType", "image/jpeg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Set as:"));
                }
                break;

            case R.id.share:
                shareImage();
                break;
            case R.id.download:


                // The folder is re-listed on every click so files saved earlier in this session
                // count as duplicates.
                savedList = new ArrayList<>();
                File storageDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS");

                if (storageDir.listFiles() != null) {
                    for (int i = 0; i < storageDir.listFiles().length; i++) {
                        savedList.add(storageDir.listFiles()[i].toString());
                    }
                }

                try {
                    // The FileOperations copy runs first, before the MediaStore save below.
                    FileOperations.copyToPhoneDirectory(this, path);
                    Toast.makeText(this, "Status Saved", Toast.LENGTH_LONG).show();
                    File tmp = new File(path);
                    if (path.endsWith(".jpg") || path.endsWith(".png")) {
                        // The bitmap is decoded from the path parsed as a URI, so this needs a
                        // content or file URI string.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(path));

                        saveImageMedia(bitmap, tmp.getName());
                    } else {
                        saveVideoMedia(path);
                    }

                    // Scanning the expected saved location lets gallery apps index the new file;
                    // the callback only logs the result.
                    MediaScannerConnection.scanFile(this, new String[]
                                    {
                                            new File(Environment.getExternalStorageDirectory().toString() + FilesData.getSavedFilesLocation(), tmp.getName()).toString(),
                                    },

                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);

                                }

                            });
                } catch (Exception e) {
                    // Failures are only printed, so the saved broadcast and toast below still run.
                    e.printStackTrace();
                }
                // Local broadcast that tells listening screens to reload their saved lists.
                Intent intent = new Intent(getResources().getString(R.string.intent_file_saved));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                Toast.makeText(this, "Status Saved", Toast.LENGTH_LONG).show();
                break;
            case R.id.delete:
                // Only gallery items (position 3) are saved files, which the delete helper removes
                // by path.
                boolean isSaved = false;
                // Gallery items (tab 3) are the saved copies themselves.
                if (frag_position == 3) {
                    isSaved = true;
                }
                FileOperations.deleteAndRefreshFiles(this, path, isSaved);
                File tmp = new File(path);
                String msg = "";
                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    msg = "Image Deleted";
                } else {
                    msg = "Video Deleted";
                }
                // Scanning the now-deleted path lets the media index drop its entry.
                MediaScannerConnection.scanFile(this, new String[]
                                {
                                        new File(tmp.toString()).toString(),
                                },

                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                            }

                        });
                Intent deletedIntent;
                // Chooses the delete broadcast for the originating tab so that tab can refresh;
                // any other position yields null.
                switch (frag_position) {
                    case 1:
                        deletedIntent = new Intent(getResources().getString(R.string.intent_delete_images));
                        break;
                    case 2:
                        deletedIntent = new Intent(getResources().getString(R.string.intent_delete_videos));
                        break;
                    case 3:
                        deletedIntent = new Intent(getResources().getString(R.string.intent_delete_gallery));
                        break;
                    default:
                        deletedIntent = null;
                }

                LocalBroadcastManager.getInstance(this).sendBroadcast(deletedIntent);
                // Persisted flag other screens can check to learn that an item was removed.
                MyPrefHelper.getPrefIns(this).setIsVideoDeleted(true);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                // The item no longer exists, so the viewer closes.
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {


        // When a loaded ad exists it is shown and finishing waits for its dismissal; with no ad
        // the screen finishes at once.
        if (updatedInterstitial != null) {
            if (isUpdatedInterstitialLoaded) {
                updatedInterstitial.show(this);
            }
        } else {
            finish();
        }
        if (updatedInterstitial != null) {
            // The callback is attached after show is called, on the same thread, so it is in place
            // before the ad can be dismissed.
            updatedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdDismissedFullScreenContent() {

                    // Dropping the shown ad makes any later back press take the immediate finish
                    // branch.
                    updatedInterstitial = null;
                    finish();
                }

            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Only video items have playback to save; any exception here is ignored so pausing
            // never crashes the activity.
            if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".3gpp") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".wmv") || path.endsWith(".mkv") || path.endsWith(".webm")) {
                stopPosition = video_view.getCurrentPosition();
                video_view.pause();
            }
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        act_is_stop = false;
        try {
            if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".3gpp") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".wmv") || path.endsWith(".mkv") || path.endsWith(".webm")) {
                // On first resume stopPosition is 0, so playback starts from the beginning.
                video_view.seekTo(stopPosition);
                video_view.start();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set here and cleared in onResume.
        act_is_stop = true;
    }

    private void shareImage() {
        if (frag_position == 3) {

            Uri fileLink;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                fileLink = Uri.fromFile(new File(path));
            } else {
                fileLink = Uri.fromFile(new File(path));
            }

            // Installing an empty VM policy replaces the app's StrictMode policy, so sending a
            // file URI to another app does not raise the file-URI exposure error.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, fileLink);
            share.setType("image/*");
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivity(Intent.createChooser(share, "Share Internal Files"));
            } catch (Exception e) {

            }
        } else {
            Uri fileLink;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                fileLink = Uri.fromFile(new File(path));
                Intent intent = new Intent();
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, fileLink);
                try {
                    startActivity(Intent.createChooser(intent, "Share via"));
                } catch (ActivityNotFoundException ex) {
                    Log.d("TAG", "shareImage: " + ex.getMessage());
                } catch (Exception ex) {
                    Log.d("TAG", "shareImage: " + ex.getMessage());
                }
            } else {
                fileLink = Uri.parse(path);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileLink);


                // Lists the apps that can handle the share intent so each can be given read access
                // to the URI before the chooser opens.
                List<ResolveInfo> resInfoList = //Getting a list of communication apps
                        getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) { //Granting permissions
                    this.grantUriPermission(resolveInfo.activityInfo.packageName, fileLink, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                try {
                    // With no app able to handle the share, the chooser cannot start; that case is
                    // only logged.
                    this.startActivity(Intent.createChooser(shareIntent, "Share via..").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "ERROR, THERE ARE NO SHARE CLIENTS INSTALLED.");
                }


            }
        }
    }

}
