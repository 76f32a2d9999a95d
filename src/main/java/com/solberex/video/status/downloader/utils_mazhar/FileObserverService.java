/*
 * Runs as a foreground service that watches the status folder for files moved into it and reacts
 * to each one according to two saved switches. onCreate puts the service in the foreground before
 * any start command arrives. Each start command then picks the folder to watch and replaces the
 * observer. On every move event other than the .probe file, the notification switch posts a
 * "Status Saved" notice and the auto switch copies the file out. Above Android Q, the copy reads
 * the file through the granted document tree and writes it into the shared DCIM/Sampleware_SS
 * media folder. On Q and below, it copies the plain file into Sampleware_SS on external storage
 * and asks the media scanner to index it.
 */
package com.solberex.video.status.downloader.utils_mazhar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.solberex.video.status.downloader.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileObserverService extends Service {

    /**
     * Older location of the status folder, relative to the external storage root; used when the
     * newer path below is absent.
     */
    public static final String WHATSAPP_STATUSES_LOCATION = "/WhatsApp/Media/.Statuses";
    /**
     * Status folder under the app-specific media area; preferred whenever it exists.
     */
    public static final String WHATSAPP_STATUSES_LOCATION_ANDROID_11 = "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    /**
     * The single active watcher, kept in a field so it is not garbage collected (which would stop
     * its events) and so it can be stopped on restart or destroy.
     */
    public FileObserver observer;
    /**
     * Absolute folder being watched, set by onStartCommand before startWatching runs; it also
     * prefixes file names in the Q-and-below copy.
     */
    String pathToObserve="";
    MyPrefHelper prefHelper;
    @Override
    public void onCreate() {
        super.onCreate();
        prefHelper =MyPrefHelper.getPrefIns(this);
        String CHANNEL_ONE_ID = "";
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context
                        .NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below it NotificationCompat ignores the empty channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ONE_ID ="my_service_channelid";
            NotificationChannel notificationchannel = new NotificationChannel(CHANNEL_ONE_ID, "My Foreground Service", NotificationManager.IMPORTANCE_HIGH);

            // Set before createNotificationChannel, so the channel is registered with this
            // importance rather than the HIGH passed to the constructor.
            notificationchannel.setImportance(NotificationManager.IMPORTANCE_NONE);
            notificationchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationchannel);

        }


        // Minimal ongoing notice that a foreground service must show while it runs.
        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Status Saver")
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();

        // The id must stay nonzero, since startForeground rejects zero.
        startForeground(1021, notification);


    }

    @Override
    public void onDestroy() {
        // Watching ends with the service.
        if (observer != null) observer.stopWatching();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Example: if <external>/Android/media/com.whatsapp/WhatsApp/Media/.Statuses exists it is
        // watched; otherwise <external>/WhatsApp/Media/.Statuses is used without checking that it
        // exists.
        if((new File(Environment.getExternalStorageDirectory() + WHATSAPP_STATUSES_LOCATION_ANDROID_11)).exists()) {
            pathToObserve = Environment.getExternalStorageDirectory() + WHATSAPP_STATUSES_LOCATION_ANDROID_11;
        } else{
            pathToObserve = Environment.getExternalStorageDirectory() + WHATSAPP_STATUSES_LOCATION ;
        }
       startWatching();
        // The restart mode is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts a notice on its own channel; it is called from the observer's event thread for each
     * qualifying file.
     */
    public void showNotification() {

        String CHANNEL_ID = "channel_name";// The id of the channel.
        String CHANNEL_NAME = "Channel Name";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Status Saved")
                .setContentText("New Status Available")
                .setAutoCancel(true) ;

// Create the notification channel only on API 26+
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists makes no duplicate, so this runs on every
            // call without piling up channels.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 12133 means each new status replaces the previous notice instead of adding
        // another.
        notificationManager.notify(12133, builder.build());
        Log.d("showNotification", "showNotification: reqCode");


    }



    /**
     * Installs a FileObserver on pathToObserve, limited to MOVED_TO events; it depends on
     * onStartCommand having set pathToObserve first.
     */
    private void startWatching() {
        // A new start command replaces the previous observer, so only one watches at a time.
        if (observer != null) observer.stopWatching();
        observer = new FileObserver(pathToObserve,FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String file) {

                // .probe is excluded by exact name, so a file such as x.probe still passes.
                if (event == FileObserver.MOVED_TO && !file.equals(".probe")) { // a file was moved into the folder and it is not the .probe file
                    // Both switches are read on every event and default to false, so nothing
                    // happens until the settings turn them on.
                    if (prefHelper.getIsNotificationSwitch()){
                        showNotification();
                    }
                    if (prefHelper.getIsAutoSwitch()) {
                        // Above Q the file is reached as a document of the granted status tree;
                        // Q and below use plain file paths.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                            // The suffix test is case-sensitive: a.jpg and b.png take the image
                            // path, while A.JPG or c.mp4 go to saveVideoMedia.
                            if (file.endsWith("jpg") || file.endsWith("png")) {
                                try {
                                    // Decodes the whole image into memory from the document inside
                                    // the granted tree.
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), statusDocument(file));
                                    saveImageMedia(bitmap, file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    saveVideoMedia(file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                        else {
                            // Example: a.mp4 arriving in the watched folder is copied to
                            // <external>/Sampleware_SS/a.mp4, the same path scanned below.
                            FileOperations.copyToPhoneDirectory(FileObserverService.this, pathToObserve + "/" + file);
                            File mediaFile = new File(Environment.getExternalStorageDirectory() + "/Sampleware_SS/" + file);
                            // The scan makes the copy visible to media apps; the callback only
                            // logs the outcome.
                            MediaScannerConnection.scanFile(FileObserverService.this, new String[]{mediaFile.toString()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                        }
                    }

                }
            }
        };
        observer.startWatching(); //START OBSERVING
    }

    /** The document of a file in the status folder that the user granted as a tree. */
    private Uri statusDocument(String name) {
        // Requires that a tree URI was stored earlier as the saved route.
        Uri tree = Uri.parse(prefHelper.getSavedRoute());
        // The child document id is the tree's id plus a slash and the name, so tree id T and name
        // a.jpg give T/a.jpg.
        return DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree) + "/" + name);
    }

    /**
     * Called only above Android Q, so the MediaStore branch below supplies the output stream;
     * every image, png included, is re-encoded as JPEG at quality 100.
     */
    private void saveImageMedia(Bitmap bitmap, String name) throws IOException {
        OutputStream fos = null;
        File directory = new File(Environment.getExternalStorageDirectory() + "/DCIM/Sampleware_SS");
        Log.d("TAG", "saveImage: saveImage");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Sampleware_SS");
            // Inserting the row yields a content URI under DCIM/Sampleware_SS, and its output
            // stream receives the bytes.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
        }

        // The result is only logged; a false return does not stop the flush and close.
        boolean saved=bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Log.d("TAG", "saveImage: "+saved);

        fos.flush();
        fos.close();
    }

    /**
     * Streams a non-image status byte for byte into the shared video collection, also only above
     * Q, so no re-encoding happens.
     */
    private void saveVideoMedia(String name) throws IOException {
        OutputStream fos = null;

        // Opened before the destination row exists, so a missing document throws here and nothing
        // is inserted.
        InputStream inputStream=getContentResolver().openInputStream(statusDocument(name));
        Log.d("TAG", "saveImage: saveImage");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Sampleware_SS");
            Uri imageUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
        }


        try {

            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.close();
            inputStream.close();
            Log.d("TAG", "saveImage: saved");

        } catch (Exception e) {

            // Copy failures are logged here rather than thrown to the observer.
            Log.d("TAG", "saveImage: Exception" + e.getMessage());
            e.printStackTrace();
        }
        fos.flush();
        fos.close();


    }

}
