/*
 * Shows saved statuses in two tabs, images on page 0 and videos on page 1, and turns its toolbar
 * actions into string commands posted to two static LiveData channels in Constants. The fragments
 * report selection changes back through visibleItems. That call stores which fragment is active in
 * isFromImageFrag and shows or hides the download, share and delete bar, and every later command
 * is routed by that flag. The long-press flag in MyPrefHelper is cleared whenever a selection
 * ends, and onBackPressed reads it to choose between leaving selection mode and finishing. The
 * channels are created in onCreate before the pager is built and set back to null in onDestroy.
 */
package com.solberex.video.status.downloader.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.tabs.TabLayout;
import com.solberex.video.status.downloader.R;
import com.solberex.video.status.downloader.ad.BannerAdManager;
import com.solberex.video.status.downloader.fragments.SavedImagesFrag;
import com.solberex.video.status.downloader.fragments.SavedVideoFrag;
import com.solberex.video.status.downloader.utils_mazhar.Constants;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;
import com.solberex.video.status.downloader.utils_mazhar.Shared;

import java.util.ArrayList;
import java.util.List;

public class SavedStatusActivity extends AppCompatActivity implements View.OnClickListener, SavedImagesFrag.INotifyActivity {


    public ImageView backBtn,download_selected,share_selected,delete_selected;



    TabLayout tabLayout;
    ViewPager viewpager;
    public ViewPagerAdapter adapter;
    public LinearLayout menu_items_save_del_share;
    AlertDialog deleteDialog;
    View deleteDgView;
    /**
     * True opens on the Images page; an intent extra set to false opens on the Videos page
     * instead.
     */
    Boolean is_image_intnet=true;
    AppCompatCheckBox selec_all;


    public Context context;
    InterstitialAd updatedInterstitial;
    NativeAd updatedNativeAd=null;


    public int selected_items=0;
    public int selected_tab_position=0;

    boolean isFromGallery = false;
    /**
     * first_time_loaded makes each setupViewPager branch build the adapter at most once.
     */
    Boolean first_time_loaded=false,back_press_again=false, whats_app_oppened=false;

    /**
     * Set only by the interstitial load callbacks; onBackPressed shows the ad only while this is
     * true.
     */
    boolean isUpdatedInterstitialLoaded = false;
    /**
     * Routing flag for commands: true sends them to mutableLiveData (images), false to
     * mutableLiveData2 (videos). It is set by visibleItems and by checking select-all.
     */
    boolean isFromImageFrag = false;

    private MyPrefHelper prefHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_status);


        prefHelper=MyPrefHelper.getPrefIns(SavedStatusActivity.this);


        // The channels are created before setupViewPager runs, so the setValue calls below have a
        // non-null target; onDestroy sets them back to null.
        Constants.mutableLiveData = new MutableLiveData<>();
        Constants.mutableLiveData2 = new MutableLiveData<>();

        context=this;

        new BannerAdManager(this).loadAdaptiveBanner(findViewById(R.id.banner_ad_container_id));


        // The extra is read only when the intent has extras; the default of true keeps the Images
        // page.
        if (getIntent().getExtras()!=null) {
            is_image_intnet = getIntent().getBooleanExtra(getResources().getString(R.string.is_image_intent), true);
        }


        initilize_components();




    }



    private void initilize_components() {
        share_selected=findViewById(R.id.share_selected);
        download_selected=findViewById(R.id.download_selected);
        delete_selected=findViewById(R.id.delete_selected);
        menu_items_save_del_share=findViewById(R.id.menu_items_save_del_share);

        backBtn = findViewById(R.id.back_btn);
        selec_all=findViewById(R.id.selec_all);

        viewpager=findViewById(R.id.viewpager);
        tabLayout=findViewById(R.id.tablayout);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Checking sends select-all to the visible tab's channel (page 0 is Images); unchecking to
        // the fragment that last called visibleItems: mutableLiveData for images, mutableLiveData2
        // for videos. Unchecking also ends long-press selection mode and hides the action bar.
        selec_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) isFromImageFrag = viewpager.getCurrentItem() == 0;
            if(isFromImageFrag){
                if(isChecked){
                    Constants.mutableLiveData.setValue("selectAll");

                }else{

                    prefHelper.setIsLongPressed1(false);
                    Constants.mutableLiveData.setValue("deSelectAll");
                    selec_all.setChecked(false);
                    menu_items_save_del_share.setVisibility(View.INVISIBLE);
                }
            }else{

                if(isChecked){
                    Constants.mutableLiveData2.setValue("selectAll");
                }else{
                    prefHelper.setIsLongPressed1(false);
                    Constants.mutableLiveData2.setValue("deSelectAll");
                    selec_all.setChecked(false);
                    menu_items_save_del_share.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Tab taps move the pager, and the page listener below selects the matching tab in return,
        // so the two stay in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    viewpager.setCurrentItem(tab.getPosition(), true);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });



        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                // Changing page drops any selection: the long-press flag is cleared, the action
                // bar is hidden and select-all is unchecked. If select-all was checked, unchecking
                // it also fires its listener, which sends deSelectAll.
                try { tabLayout.getTabAt(position).select();
                    prefHelper.setIsLongPressed1(false);
                    menu_items_save_del_share.setVisibility(View.GONE);
                    selec_all.setChecked(false);

                    switch (position) {
                        case 0:
                            // Stores the 1-based tab number (1 for Images, 2 for Videos) under the
                            // delete-tab preference. The clear command goes to the channel of the
                            // fragment that reported last, not necessarily to the page just shown.
                            Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref), 1, context);

                            if(isFromImageFrag){
                                Constants.mutableLiveData.setValue("clear");
                            }else{
                                Constants.mutableLiveData2.setValue("clear");
                            }
                            break;

                        case 1:
                            Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref), 2, context);

                            if(isFromImageFrag){
                                Constants.mutableLiveData.setValue("clear");
                            }else{
                                Constants.mutableLiveData2.setValue("clear");
                            }

                            break;

                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });



        int sdkVersion = Build.VERSION.SDK_INT;

        // The pager is built on API 21 and below, when write permission is granted, or on Android
        // 10 (Q) and above even without the permission. On API 22 to 28 without the permission, no
        // adapter is set here.
        if (sdkVersion > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission denied

                //if storage scoped
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if(!first_time_loaded) {
                        setupViewPager(viewpager);

                        first_time_loaded=true;
                    }
                }
            } else {



                if (!first_time_loaded){
                    setupViewPager(viewpager);
                    first_time_loaded=true;
                }
            }
        }else {
            if (!first_time_loaded){
                setupViewPager(viewpager);
                first_time_loaded=true;
            }
        }


        if(!is_image_intnet)
        {
            // Index 1 is the Videos page, matching the order in setupViewPager.
            viewpager.setCurrentItem(1);
        }



        download_selected.setOnClickListener(this);
        delete_selected.setOnClickListener(this);
        share_selected.setOnClickListener(this);


    }



    /**
     * The order of addFragment calls fixes the page indices used elsewhere: 0 is SavedImagesFrag
     * and 1 is SavedVideoFrag.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter=new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SavedImagesFrag(),"Images");
        adapter.addFragment(new SavedVideoFrag(),"Videos");
        viewPager.setAdapter(adapter);
    }



    private void initlize_adz(){
        requestNewInterstitial();
    }

    /**
     * Loads an interstitial asynchronously. On success the ad is kept and marked loaded; on
     * failure both are reset, so onBackPressed finishes directly.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitialId), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ads) {
                updatedInterstitial = ads;
                isUpdatedInterstitialLoaded = true;

                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("TAG", "onAdFailedToLoad: "+loadAdError.getCode());
                updatedInterstitial = null;
                isUpdatedInterstitialLoaded = false;
            }
        });
    }


    /**
     * Clears the static channels so they do not outlive this activity; the next onCreate creates
     * them again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.mutableLiveData = null;
        Constants.mutableLiveData2 = null;
    }


    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner
     * size. For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

// Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Keeps fragments and titles in two parallel lists filled together by addFragment, so index i
     * of each list describes the same page. getItem and getPageTitle throw
     * IndexOutOfBoundsException for an index past the end.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList();
        private final List<String> mFragmentTitleList = new ArrayList();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return (Fragment)this.mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String str) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(str);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return (CharSequence)this.mFragmentTitleList.get(i);
        }
    }




    /**
     * Download and share post their command to the channel chosen by isFromImageFrag and clear the
     * long-press flag; delete first asks for confirmation through deleteDialog.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.download_selected:

                if(isFromImageFrag) {
                    Constants.mutableLiveData.setValue("download");
                }else{
                    Constants.mutableLiveData2.setValue("download");
                }
                prefHelper.setIsLongPressed1(false);

                break;

            case R.id.delete_selected:

                deleteDialog();
                break;

            case R.id.share_selected:

                prefHelper.setIsLongPressed1(false);

                if(isFromImageFrag) {
                    Constants.mutableLiveData.setValue("share");
                }else{
                    Constants.mutableLiveData2.setValue("share");
                }
                break;
        }
    }

    /**
     * The dialog layout is inflated once and reused. It is detached from any earlier dialog's
     * container first, because a view can have only one parent. The button listeners are attached
     * again on each call.
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (deleteDgView == null)
            deleteDgView = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
        if (deleteDgView.getParent() != null) {
            ((ViewGroup) deleteDgView.getParent()).removeAllViews();
        }
        CardView deleteFile = deleteDgView.findViewById(R.id.delete_btn_id);
        CardView cancelbtn = deleteDgView.findViewById(R.id.cancel_btn_id);


        // Confirming sends delete to the active channel and ends selection mode. It also unchecks
        // select-all, which sends deSelectAll if it was checked.
        deleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();

                if(isFromImageFrag) {
                    Constants.mutableLiveData.setValue("delete");
                }else{
                    Constants.mutableLiveData2.setValue("delete");
                }

                prefHelper.setIsLongPressed1(false);

                // This local broadcast is sent in addition to the LiveData command and reaches any
                // receiver registered for this action with LocalBroadcastManager.
                Intent intent=new Intent(getResources().getString(R.string.intent_delete_images));
                LocalBroadcastManager.getInstance(SavedStatusActivity.this).sendBroadcast(intent);

                Toast.makeText(SavedStatusActivity.this, "Selected file(s) Deleted", Toast.LENGTH_LONG).show();
                selec_all.setChecked(false);
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();

            }
        });

        deleteDialog = builder.create();
        deleteDialog.setView(deleteDgView);
        if (deleteDialog.getWindow() != null) {
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }


    /**
     * Called by the fragments. isFrag identifies the reporting fragment and becomes the routing
     * flag for later commands. A value of true shows the action bar; false hides it, unchecks
     * select-all and ends selection mode.
     */
    @Override
    public void visibleItems(boolean isFrag, boolean value) {
        isFromImageFrag = isFrag;

        if (value==true)
        {
            menu_items_save_del_share.setVisibility(View.VISIBLE);

        }
        else
        {
            menu_items_save_del_share.setVisibility(View.GONE);
            selec_all.setChecked(false);
            prefHelper.setIsLongPressed1(false);
        }
    }




    @Override
    public void onBackPressed() {
        // While selection mode is active, back only leaves it and deselects in the active
        // fragment; otherwise the activity finishes, after an interstitial if one is loaded.
        if (prefHelper.getIsLongPressed1()) {

            visibleItems(isFromImageFrag, false);

            if(isFromImageFrag) {
                Constants.mutableLiveData.setValue("deSelectAll");
            }else{
                Constants.mutableLiveData2.setValue("deSelectAll");
            }
        }

        else {


            if (updatedInterstitial != null) {

                // An ad that is held but whose loaded flag is false finishes without being shown.
                if (!isUpdatedInterstitialLoaded) {
                    finish();
                    return;
                }


                updatedInterstitial.show(SavedStatusActivity.this);

                // finish runs only when the ad is dismissed, so the activity stays open while the
                // ad is on screen.
                updatedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        isUpdatedInterstitialLoaded = false;
                        finish();
                    }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });



            } else {
                finish();
            }
        }

    }


}
