package com.solberex.video.status.downloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.android.externalstorage.ExternalStorageProvider;
import com.android.providers.media.MediaProvider;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the device gives the app and Robolectric does not: its storage providers and a fresh start. */
final class Host {
    static final String STATUSES = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    static final Uri STATUS_TREE = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + STATUSES);

    private Host() {
    }

    /** A fresh start, with a.jpg, b.png, c.mp4 and d.txt in the status folder, oldest first. */
    static void start() throws IOException {
        long time = 1_700_000_000_000L;
        for (String name : new String[]{"a.jpg", "b.png", "c.mp4", "d.txt"}) {
            status(statusFolder(), name).setLastModified(time += 1000);
        }
        MyPrefHelper.myPrefHelper = null;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(STATUS_TREE.getAuthority());
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    /** A status file holding a small picture, whatever its name. */
    static File status(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File statusFolder() {
        return new File(Environment.getExternalStorageDirectory(), STATUSES);
    }

    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Sampleware_SS");
    }
}
