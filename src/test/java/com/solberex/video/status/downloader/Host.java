package com.solberex.video.status.downloader;

import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.android.externalstorage.ExternalStorageProvider;
import com.android.providers.media.MediaProvider;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;

import org.robolectric.Robolectric;

import java.io.File;

/** What the device gives the app and Robolectric does not: its storage providers and a fresh start. */
final class Host {
    static final String STATUSES = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    static final Uri STATUS_TREE = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + STATUSES);

    private Host() {
    }

    static void start() {
        MyPrefHelper.myPrefHelper = null;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(STATUS_TREE.getAuthority());
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    static File statusFolder() {
        return new File(Environment.getExternalStorageDirectory(), STATUSES);
    }

    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Sampleware_SS");
    }
}
