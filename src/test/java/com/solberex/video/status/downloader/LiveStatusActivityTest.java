package com.solberex.video.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.solberex.video.status.downloader.activities.LiveStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusActivityTest {
    @Test
    public void startsWithImagesAndVideosTabsAndHidesTheUnfilledBanner() {
        LiveStatusActivity activity = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_container).getVisibility());
    }
}
