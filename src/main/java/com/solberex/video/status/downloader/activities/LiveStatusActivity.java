package com.solberex.video.status.downloader.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.tabs.TabLayout;
import com.solberex.video.status.downloader.R;
import com.solberex.video.status.downloader.fragments.Images_Frag;
import com.solberex.video.status.downloader.fragments.Videos_Frag;
import com.solberex.video.status.downloader.utils_mazhar.Constants;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;
import com.solberex.video.status.downloader.utils_mazhar.Shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the Images and Videos tabs and the selection toolbar. Toolbar actions reach the fragments
 * as string commands on Constants.mutableLiveData (images) or mutableLiveData2 (videos), chosen by
 * isFromImageFrag.
 */
public class LiveStatusActivity extends AppCompatActivity implements View.OnClickListener, Images_Frag.INotifyActivity {
    public ImageView delete_selected, share_selected, download_selected, backBtn;
    public LinearLayout menu_items_save_del_share;
    public static int selected_items, selected_tab_position;
    ViewPager viewpager;
    TabLayout tabLayout;
    Boolean is_image_intnet = true;
    private FrameLayout adContainerView;
    private AdView adaptive_adView;
    InterstitialAd updatedInterstitial;
    NativeAd updatedNativeAd = null;
    public Context context;
    MyPrefHelper prefHelper;
    AppCompatCheckBox selec_all;
    boolean isFromGallery = false;
    public ViewPagerAdapter adapter;
    Boolean first_time_loaded = false, back_press_again = false, whats_app_oppened = false;
    boolean isFromImageFrag = false;
    boolean isUpdatedInterstitialLoaded = false;
    View deleteDgView;
    AlertDialog deleteDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_status_activity);
        prefHelper = MyPrefHelper.getPrefIns(this);

        try {

            // Both channels are recreated on every onCreate and set to null in onDestroy.
            // Fragments must observe them only while this activity is alive. setValue must run on
            // the main thread.
            Constants.mutableLiveData = new MutableLiveData<>();
            Constants.mutableLiveData2 = new MutableLiveData<>();
            Toolbar toolbar = findViewById(R.id.toolbar_live_status_act);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
        }

        context = this;
        initlize_adz();


        if (getIntent().getExtras() != null) {
            is_image_intnet = getIntent().getBooleanExtra(getResources().getString(R.string.is_image_intent), true);
        }

        initilize_components();
    }

    private void initilize_components() {
        share_selected = findViewById(R.id.share_selected);
        download_selected = findViewById(R.id.download_selected);
        delete_selected = findViewById(R.id.delete_selected);
        menu_items_save_del_share = findViewById(R.id.menu_items_save_del_share);
        backBtn = findViewById(R.id.back_btn);
        selec_all = findViewById(R.id.selec_all);
        viewpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        selec_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking routes commands to the visible tab (page 0 is Images). Unchecking keeps
                // the fragment that last reported through visibleItems.
                if (isChecked) {
                    isFromImageFrag = viewpager.getCurrentItem() == 0;
                }
                if (isFromImageFrag) {
                    if (isChecked) {
                        Constants.mutableLiveData.setValue("selectAll");
                    } else {
                        prefHelper.setIsLongPressed1(false);
                        Constants.mutableLiveData.setValue("deSelectAll");
                        // The box is already unchecked here, so this causes no second callback. A
                        // CompoundButton notifies only when its state changes.
                        selec_all.setChecked(false);
                        menu_items_save_del_share.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (isChecked) {
                        Constants.mutableLiveData2.setValue("selectAll");

                    } else {
                        prefHelper.setIsLongPressed1(false);
                        Constants.mutableLiveData2.setValue("deSelectAll");
                        selec_all.setChecked(false);
                        menu_items_save_del_share.setVisibility(View.INVISIBLE);
                    }

                }

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    viewpager.setCurrentItem(tab.getPosition(), true);
                } catch (Exception e) {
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // This keeps the tab strip in step with swipes. The tab listener then asks for
                    // the same page again, which does not select a new page.
                    tabLayout.getTabAt(i).select();
                    prefHelper.setIsLongPressed1(false);
                    menu_items_save_del_share.setVisibility(View.GONE);
                    selec_all.setChecked(false);

                    // The page index is stored one-based: 0 becomes 1 and 1 becomes 2. "clear"
                    // goes to the fragment that last reported a selection, which can be the page
                    // being left.
                    switch (i) {
                        case 0:
                            Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref), 1, context);
                            if (isFromImageFrag) {
                                Constants.mutableLiveData.setValue("clear");
                            } else {
                                Constants.mutableLiveData2.setValue("clear");
                            }
                            break;
                        case 1:
                            Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.delete_tabs_position_pref), 2, context);
                            if (isFromImageFrag) {
                                Constants.mutableLiveData.setValue("clear");
                            } else {
                                Constants.mutableLiveData2.setValue("clear");
                            }
                            break;
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // The pager gets its adapter only on API 21 or lower, when the storage permission is
        // granted, or on API 29 and up. first_time_loaded stops a second setup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!first_time_loaded) {
                        setupViewPager(viewpager);
                        first_time_loaded = true;
                    }
                }
            } else {
                if (!first_time_loaded) {
                    setupViewPager(viewpager);
                    first_time_loaded = true;
                }
            }
        } else {
            if (!first_time_loaded) {
                setupViewPager(viewpager);
                first_time_loaded = true;
            }
        }


        // Page 1 is Videos. If the extra is absent, the flag stays true and the Images page opens.
        if (!is_image_intnet) {
            viewpager.setCurrentItem(1);
        }


        download_selected.setOnClickListener(this);
        delete_selected.setOnClickListener(this);
        share_selected.setOnClickListener(this);


    }


    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles are parallel lists and share each index. Add order sets the
         * positions: 0 is Images, 1 is Videos.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Images_Frag(), "Images");
        adapter.addFragment(new Videos_Frag(), "Videos");
        viewPager.setAdapter(adapter);
    }

    private void initlize_adz() {

        requestNewInterstitial();
        load_adaptive_Banner();


    }


    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // A loaded ad is kept in updatedInterstitial, and the flag is true only while that field
        // holds it. A failed load clears both.
        InterstitialAd.load(this, getString(R.string.interstitialId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        updatedInterstitial = interstitialAd;
                        isUpdatedInterstitialLoaded = true;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG", "onAdFailedToLoad: " + loadAdError.getCode());
                        updatedInterstitial = null;
                        isUpdatedInterstitialLoaded = false;
                    }
                });
    }


    /**
     * Lists the folder whose tree Uri is saved in preferences and logs names ending in ".jpg" or
     * ".png". The match is case-sensitive.
     */
    void checkMethod() {
        DocumentFile[] files = DocumentFile.fromTreeUri(context, Uri.parse(prefHelper.getSavedRoute())).listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".png")) {
                Log.d("TAG", "fetchImages" + files[i].getName());
            }
        }
    }


    private void load_adaptive_Banner() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Gets a reference to the ad container.
        adContainerView = findViewById(R.id.ad_view_container);

        adaptive_adView = new AdView(this);
        adaptive_adView.setAdUnitId(getString(R.string.bannerId));

        AdRequest adRequest = new AdRequest.Builder().build();

        adaptive_adView.setAdListener(new AdListener() {
            // The banner joins the container only once an ad has loaded. Clearing first stops a
            // later load from adding it twice. A failed load hides the container.
            public void onAdLoaded() {
                adContainerView.removeAllViews();
                adContainerView.addView(adaptive_adView);
            }

            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                adContainerView.setVisibility(View.GONE);
            }
        });


        // Calculate the width and height of the ad.
        AdSize adSize = getAdSize();


        adaptive_adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adaptive_adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner needs the width in dp. For example, 1080 px at density 3.0 gives 360
        // dp. The cast drops any fraction.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    void openCreateFolderDirectory() {
        // Asks the system document UI to create a directory. The result comes back to this
        // activity with request code 41.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("vnd.android.document/directory");
        intent.putExtra(Intent.EXTRA_TITLE, "Create");
        startActivityForResult(intent, 41);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_selected:
                // Download and share end selection mode in preferences before the fragment gets
                // the command. Delete asks for confirmation first.
                prefHelper.setIsLongPressed1(false);
                if (isFromImageFrag) {
                    Constants.mutableLiveData.setValue("download");
                } else {
                    Constants.mutableLiveData2.setValue("download");
                }
                break;
            case R.id.delete_selected:
                deleteDialog();
                break;
            case R.id.share_selected:
                prefHelper.setIsLongPressed1(false);
                if (isFromImageFrag) {
                    Constants.mutableLiveData.setValue("share");
                } else {
                    Constants.mutableLiveData2.setValue("share");
                }
                break;
        }

    }

    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog view is inflated once and reused. Each call builds a new AlertDialog and
        // rebinds both buttons so they dismiss the dialog in the current field.
        if (deleteDgView == null) {
            deleteDgView = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
        }

        // A view can have only one parent, so the reused dialog view is detached from the previous
        // dialog's window before it is set on the new one.
        if (deleteDgView.getParent() != null) {
            ((ViewGroup) deleteDgView.getParent()).removeAllViews();
        }
        CardView deleteBtn = deleteDgView.findViewById(R.id.delete_btn_id);
        CardView cancelBtn = deleteDgView.findViewById(R.id.cancel_btn_id);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                if (isFromImageFrag) {
                    Constants.mutableLiveData.setValue("delete");
                } else {
                    Constants.mutableLiveData2.setValue("delete");
                }
                prefHelper.setIsLongPressed1(false);
                // The action string comes from resources. LocalBroadcastManager delivers it only
                // to receivers in this process.
                Intent delete_business_images = new Intent(getResources().getString(R.string.intent_delete_images));
                LocalBroadcastManager.getInstance(LiveStatusActivity.this).sendBroadcast(delete_business_images);
                Toast.makeText(LiveStatusActivity.this, "Selected file(s) Deleted", Toast.LENGTH_LONG).show();
                selec_all.setChecked(false);

                deleteDialog.dismiss();

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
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


    @Override
    public void visibleItems(boolean isfromImageFrag, boolean status) {
        // A fragment calls this to report itself as the source of the current selection. From then
        // on, every command goes to that fragment's channel.
        isFromImageFrag = isfromImageFrag;
        // true shows the action bar. false hides it, unchecks select-all and clears the long-press
        // flag, which ends selection mode.
        if (status) {
            menu_items_save_del_share.setVisibility(View.VISIBLE);
        } else {
            menu_items_save_del_share.setVisibility(View.GONE);
            selec_all.setChecked(false);
            prefHelper.setIsLongPressed1(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static holders keeps them from holding this activity's observers after it
        // is gone.
        Constants.mutableLiveData = null;
        Constants.mutableLiveData2 = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a selection is active, the first back press only deselects all and hides the
        // actions. The next back press leaves the activity.
        if (prefHelper.getIsLongPressed1()) {

            visibleItems(isFromImageFrag, false);

            if (isFromImageFrag) {
                Constants.mutableLiveData.setValue("deSelectAll");
            } else {
                Constants.mutableLiveData2.setValue("deSelectAll");
            }
        } else {
            super.onBackPressed();
        }

    }
}
