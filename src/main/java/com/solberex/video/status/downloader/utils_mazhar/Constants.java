/*
 * Two process-wide LiveData holders of strings, shared through static fields for observers and
 * posters.
 */
package com.solberex.video.status.downloader.utils_mazhar;

import androidx.lifecycle.MutableLiveData;

public class Constants {
    public static MutableLiveData<String> mutableLiveData=new MutableLiveData<>();
    public static MutableLiveData<String> mutableLiveData2=new MutableLiveData<>();
}
