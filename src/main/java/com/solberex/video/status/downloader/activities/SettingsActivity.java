/*
 * Shows two switches, auto-save and notifications, each saved in MyPrefHelper, and keeps
 * FileObserverService running while either one is on. Turning a switch on starts the service, as a
 * foreground service from Android 8 (O) onward. Turning one off stops the service only when the
 * other preference is also off. The listeners are attached before the saved values are applied, so
 * restoring a saved true value starts the service each time this screen opens.
 */
package com.solberex.video.status.downloader.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.solberex.video.status.downloader.R;
import com.solberex.video.status.downloader.ad.BannerAdManager;
import com.solberex.video.status.downloader.utils_mazhar.FileObserverService;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;

public class SettingsActivity extends AppCompatActivity {


    MyPrefHelper prefHelper;
    SwitchCompat autoSaveSwitch, notificationSwitch;
    TextView filePath;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings2);

        prefHelper = MyPrefHelper.getPrefIns(this);

        new BannerAdManager(SettingsActivity.this).loadAdaptiveBanner(findViewById(R.id.banner_ad_container_id));

        filePath=findViewById(R.id.file_path);
        autoSaveSwitch = findViewById(R.id.auto_save_switch_id);
        notificationSwitch = findViewById(R.id.switch_noti_settings_id);


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        autoSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    prefHelper.setIsAutoSwitch(true);


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            ContextCompat.startForegroundService(SettingsActivity.this, new Intent(SettingsActivity.this, FileObserverService.class));
                        else
                            startService(new Intent(SettingsActivity.this, FileObserverService.class));

                }

                else {

                    prefHelper.setIsAutoSwitch(false);
                    // Auto-save and notifications share one service, so stopping is skipped while
                    // notifications stay enabled.
                    if(!prefHelper.getIsNotificationSwitch()) {
                        stopService(new Intent(SettingsActivity.this, FileObserverService.class));
                    }
                }
            }
        });

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){

                    prefHelper.setIsNotificationSwitch(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        ContextCompat.startForegroundService(SettingsActivity.this, new Intent(SettingsActivity.this, FileObserverService.class));
                    else
                        startService(new Intent(SettingsActivity.this, FileObserverService.class));

                }

                else {
                    prefHelper.setIsNotificationSwitch(false);

                    // Mirrors the auto-save branch: the service keeps running while auto-save is
                    // still enabled.
                    if(!prefHelper.getIsAutoSwitch()) {
                        stopService(new Intent(SettingsActivity.this, FileObserverService.class));
                    }
                }
            }
        });


        // Runs after the listeners are set, so a saved true value fires onCheckedChanged and
        // starts the service. A saved false value leaves the switch unchanged and fires nothing.
        notificationSwitch.setChecked(prefHelper.getIsNotificationSwitch());
        autoSaveSwitch.setChecked(prefHelper.getIsAutoSwitch());


        // Above Android 10 the shown save path is replaced by a fixed text; on older versions the
        // layout's own text stays.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){

            filePath.setText("Phone Storage/DCIM/Sampleware_SS");
        }

    }



}
