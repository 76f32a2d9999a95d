package com.solberex.video.status.downloader.models;

/**
 * One file of the Live and Saved grids. Equality is identity: selection lists hold these objects.
 */
public class ImagesModel {
    private String file_name;
    private String file_path;
    private boolean is_selected;
    private String _Last_modified;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public boolean getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public String get_Last_modified() {
        return _Last_modified;
    }

    public void set_Last_modified(String _Last_modified) {
        this._Last_modified = _Last_modified;
    }
}
