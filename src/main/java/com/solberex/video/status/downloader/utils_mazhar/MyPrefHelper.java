/*
 * Wraps one private SharedPreferences file, named by the app_name string, behind a lazily created
 * singleton. getPrefIns must be called before any accessor, since the accessors use the static
 * preferences it fills. Each flag or route is stored under a key equal to its setter's name and
 * read back with a default when absent.
 */
package com.solberex.video.status.downloader.utils_mazhar;

import android.content.Context;
import android.content.SharedPreferences;

import com.solberex.video.status.downloader.R;

public class MyPrefHelper {


    /**
     * Created on the first getPrefIns call and reused after that, so any Context passed on later
     * calls is ignored.
     */
    public static MyPrefHelper myPrefHelper;
    /**
     * Shared by all accessors; the constructor and getPrefIns both set it to the same file.
     */
    private static SharedPreferences preferences;

    private MyPrefHelper(Context context) {
        if (preferences==null){
            preferences=context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
    }
    public static MyPrefHelper getPrefIns(Context context){
        if(myPrefHelper==null){
            myPrefHelper=new MyPrefHelper(context);
            preferences=context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        return myPrefHelper;
    }

    public void setIsScopePermissionGranted(boolean isScopePermissionGranted) {

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putBoolean("setIsScopePermissionGranted",isScopePermissionGranted).apply();
    }

    public boolean getIsScopePermissionGranted() {
        // False until a grant has been recorded.
        return preferences.getBoolean("setIsScopePermissionGranted",false);
    }

    public void setSavedRoute(String SavedRoute) {

        preferences.edit().putString("setSavedRoute",SavedRoute).apply();
    }

    public String getSavedRoute() {
        // Holds the status-folder tree URI that FileObserverService resolves documents against.
        return preferences.getString("setSavedRoute","");
    }



    public void  setIsLongPressed1(boolean longPressed1) {

        preferences.edit().putBoolean("setIsLongPressed1",longPressed1).apply();
    }

    public boolean getIsLongPressed1() {
        return preferences.getBoolean("setIsLongPressed1",false);
    }

    public void setIsVideoDeleted(boolean videoDeleted) {
        preferences.edit().putBoolean("setIsVideoDeleted",videoDeleted).apply();
    }

    public boolean getIsVideoDeleted() {
        return preferences.getBoolean("setIsVideoDeleted",false);
    }

    //Settings
    public void setIsNotificationSwitch(boolean notificationSwitch) {
        // Read by FileObserverService on each event, so a change takes effect on the next file
        // without restarting the service.
        preferences.edit().putBoolean("setIsNotificationSwitch",notificationSwitch).apply();
    }

    public boolean getIsNotificationSwitch() {
        return preferences.getBoolean("setIsNotificationSwitch",false);
    }

    public void setIsAutoSwitch(boolean autoSwitch) {
        preferences.edit().putBoolean("setIsAutoSwitch",autoSwitch).apply();
    }

    /**
     * Controls automatic copying in FileObserverService and is off by default.
     */
    public boolean getIsAutoSwitch() {
        return preferences.getBoolean("setIsAutoSwitch", false);
    }
}
