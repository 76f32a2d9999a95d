/*
 * Static helpers that delete a status file or copy it into one of two save folders, then rebuild
 * the saved-file lists in FilesData. Deleting chooses between a document-provider delete and a
 * plain file delete. Copying either moves a plain file into Sampleware_SS on external storage
 * through file channels, or streams a content URI into the app's private Saved folder. Copy and
 * delete failures are logged or swallowed rather than reported to the caller.
 */
package com.solberex.video.status.downloader.utils_mazhar;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileOperations {
    /**
     * With isSaved false above Q, filePath must be a document URI string, deleted through the
     * provider; otherwise it is a plain path deleted with File.delete, after which the saved lists
     * are rebuilt.
     */
    public static void deleteAndRefreshFiles(Context context, String filePath,boolean isSaved) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !isSaved) {
                Uri uri = Uri.parse(filePath);
                Log.d("TAG", "deleteAndRefreshFiles: "+uri);
                ContentResolver resolver = context.getContentResolver();
                Log.d("TAG", "deleteAndRefreshFiles: Intnot null");
                DocumentsContract.deleteDocument(resolver, uri);

            }
            else {
                File file = new File(filePath);
                file.delete();
                FilesData.scrapSavedFiles(context);

            }
        }
        catch (Exception exception){
            // Any failure is only logged, and the caller gets no signal.
            Log.d("TAG", "deleteAndRefreshFiles: Exception  "+exception.getMessage());

        }
    }

    /**
     * fromLocation is a plain file path and the copy keeps its name, so a status copied twice
     * overwrites the earlier copy.
     */
    public static void copyToPhoneDirectory(Context context, String fromLocation) {

        try {
            File dirPath = new File(Environment.getExternalStorageDirectory(), "Sampleware_SS");
            if (!dirPath.exists()) {
                //directory is created;
                dirPath.mkdirs();
            }
            File file= new File(fromLocation);
            File newFile = new File(dirPath,file.getName());
            if (!newFile.exists()){

                dirPath.createNewFile();
            }

            Log.d("TAG", "copyInputStreamToFile: "+file.getAbsolutePath());
            Log.d("TAG", "copyInputStreamToFile: "+file.toString());
            Log.d("TAG", "copyInputStreamToFile: "+newFile.toString());
            FileChannel inChannel=null;
            FileChannel outChannel=null;
            try {
                inChannel = new FileInputStream(file).getChannel();
                outChannel = new FileOutputStream(newFile).getChannel();
                // Copies the whole source, measured once by size(), into the destination starting
                // at offset 0.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            catch (Exception e){
                // a failed copy is skipped silently
            }
            finally{
                // Closing in finally releases both files even when opening or the transfer fails;
                // a close error falls to the outer catch.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }

            }
        }
        catch (IOException e){
            Log.d("TAG", "Exception:11 "+e.getMessage());
        }
        // The lists are rebuilt even when the copy failed.
        FilesData.scrapSavedFiles(context);
    }

    public static void copyToAppDirectory(Context context,String location){
        File dirPath = new File(context.getFilesDir(), "Saved");

        Uri uri=Uri.parse(location);
        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (!dirPath.exists()) {
            //directory is created;
            dirPath.mkdirs();
        }
        File newfile= new File(location);
        File newFile = new File(dirPath,newfile.getName());
        if (!newFile.exists()){
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {

            // FileOutputStream truncates any earlier copy with the same name before the 1 KB chunk
            // loop refills it.
            out = new FileOutputStream(newFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        FilesData.scrapSavedFiles(context);
    }
}
