// Host stand-in for Android's external-storage documents provider, which Robolectric lacks; tests
// register it under com.android.externalstorage.documents. Documents are the files under
// Environment.getExternalStorageDirectory(), with ids "primary:<relative path>"; a tree URI reaches
// only its own document and those below it.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

public class ExternalStorageProvider extends ContentProvider {
    private static final String ROOT = "primary:";
    private static final String METHOD_DELETE_DOCUMENT = "android:deleteDocument";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    private static boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/");
    }

    /** The file a document URI names, once a tree URI is seen to hold it. */
    private static File file(Uri uri) throws FileNotFoundException {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (DocumentsContract.isTreeUri(uri)) {
            String treeId = DocumentsContract.getTreeDocumentId(uri);
            if (!treeId.equals(documentId) && !isChildDocument(treeId, documentId)) {
                throw new SecurityException(documentId + " is not in the tree " + treeId);
            }
        }
        if (!documentId.startsWith(ROOT)) throw new FileNotFoundException(documentId);
        File file = new File(Environment.getExternalStorageDirectory(), documentId.substring(ROOT.length()));
        if (!file.exists()) throw new FileNotFoundException(documentId);
        return file;
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        String mime = file.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(file.getName());
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, mime == null ? "application/octet-stream" : mime);
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE);
    }

    /** One document, or the children of one when the URI ends in "children". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        try {
            String documentId = DocumentsContract.getDocumentId(uri);
            File file = file(uri);
            if ("children".equals(uri.getLastPathSegment())) {
                String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
                String[] names = file.list();
                if (names != null) for (String name : names) addRow(cursor, prefix + name, new File(file, name));
            } else {
                addRow(cursor, documentId, file);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** DocumentsContract.deleteDocument arrives here, its document URI in the extra "uri". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_DELETE_DOCUMENT.equals(method)) return super.call(method, arg, extras);
        try {
            if (!file(extras.getParcelable("uri", Uri.class)).delete()) throw new IllegalStateException("not deleted");
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null here for every URI, whereas the platform's DocumentsProvider answers a
        // document URI with that document's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update return null or 0 here, while the platform's DocumentsProvider
        // rejects all three with UnsupportedOperationException.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
