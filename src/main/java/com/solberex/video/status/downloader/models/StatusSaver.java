package com.solberex.video.status.downloader.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One status file of the home lists. Parcelable, so a whole list travels to the preview screen.
 */
public class StatusSaver implements Parcelable {
    private final File file;
    private final String title;
    private final String path;

    public StatusSaver(File file, String title, String path) {
        this.file = file;
        this.title = title;
        this.path = path;
    }

    protected StatusSaver(Parcel in) {
        this(new File(in.readString()), in.readString(), in.readString());
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return title != null && title.endsWith(".mp4");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file.getPath());
        dest.writeString(title);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusSaver> CREATOR = new Creator<StatusSaver>() {
        @Override
        public StatusSaver createFromParcel(Parcel in) {
            return new StatusSaver(in);
        }

        @Override
        public StatusSaver[] newArray(int size) {
            return new StatusSaver[size];
        }
    };
}
