/*
 * Keeps two static lists of saved statuses, filled by scrapSavedFiles from the app's private Saved
 * folder. The file helpers call it after copies and plain deletes.
 */
package com.solberex.video.status.downloader.utils_mazhar;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class FilesData {
    public static final String WHATSAPP_STATUSES_LOCATION = "/WhatsApp/Media/.Statuses";
    public static final String WHATSAPP_STATUSES_LOCATION_ANDROID_11 = "/Android/media/com.whatsapp/WhatsApp/media/.Statuses";
    public static final String SAVED_FILES_LOCATION = "/Sampleware_SS";

    /**
     * Filled only by scrapSavedFiles; their order follows listFiles, which is unspecified.
     */
    private static ArrayList<File> savedFilesImages = new ArrayList<File>();
    private static ArrayList<File> savedFilesVideos = new ArrayList<File>();

    /**
     * Clears both lists, creates the Saved folder if needed, and sorts its files by suffix: a.jpg,
     * b.mp4, c.gif and d.png give images a.jpg and videos b.mp4 and c.gif, with d.png dropped.
     */
    public static void scrapSavedFiles(Context context) {
        // Reinitialise file lists
        savedFilesImages.clear();
        savedFilesVideos.clear();

        File directory = new File(context.getFilesDir().toString() + "/Saved");
        if (!directory.exists()) {
            //directory is created;
            directory.mkdirs();
        }

        // Null when the folder cannot be listed, which leaves both lists empty.
        File[] files = directory.listFiles();

        // Collect all files ending with .jpg into savedFilesImages and video files into savedFilesVideos
        if (files != null) {
            for (File file : files) {
                // Suffix tests are case-sensitive, so A.JPG is dropped.
                if (file.getName().endsWith(".jpg")) {
                    if (!savedFilesImages.contains(file)) {
                        savedFilesImages.add(file);
                    }
                } else {
                    if (file.getName().endsWith(".gif") || file.getName().endsWith(".mp4")) {
                        if (!savedFilesVideos.contains(file)) {
                            savedFilesVideos.add(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a fragment to append to a root path, not a full path.
     */
    public static String getSavedFilesLocation() { return SAVED_FILES_LOCATION; }
}
