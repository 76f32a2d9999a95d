package com.solberex.video.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solberex.video.status.downloader.activities.LiveStatusActivity;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusActivityTest {
    @Before
    public void host() throws IOException {
        Host.start();
    }

    /** Opens Live statuses and grants the status folder in the picker that it opens. */
    static LiveStatusActivity grantedLiveScreen(Intent start) {
        LiveStatusActivity live = Robolectric.buildActivity(LiveStatusActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(live).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Host.STATUS_TREE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return live;
    }

    static RecyclerView tab(LiveStatusActivity live, int position, int count) {
        RecyclerView list = live.adapter.getItem(position).getView().findViewById(R.id.recyclerView);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return Await.laidOut(list);
    }

    /** Presses a tile, holds it past the long-press time, then lifts the finger, as a user does. */
    static void hold(View tile) {
        long down = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void selectTwo(RecyclerView list) {
        Await.laidOut(list).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        Await.laidOut(list).getChildAt(1).findViewById(R.id.imageView).performClick();
    }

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

    @Test
    public void afterTheGrantBothTabsListTheirFiles() {
        LiveStatusActivity live = grantedLiveScreen(new Intent());
        tab(live, 0, 2);
        tab(live, 1, 1);
    }

    @Test
    public void falseImageExtraOpensOnVideos() {
        Intent start = new Intent().putExtra("is_image_intent", false);
        LiveStatusActivity live = Robolectric.buildActivity(LiveStatusActivity.class, start).setup().get();
        assertEquals(1, ((ViewPager) live.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void downloadSharesAndDeleteActOnTheSelection() {
        LiveStatusActivity live = grantedLiveScreen(new Intent());
        RecyclerView images = tab(live, 0, 2);

        selectTwo(images);
        assertEquals(View.VISIBLE, live.menu_items_save_del_share.getVisibility());
        live.findViewById(R.id.download_selected).performClick();
        assertEquals(2, Host.savedFolder().list().length);

        selectTwo(images);
        live.findViewById(R.id.share_selected).performClick();
        Intent chooser = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, android.net.Uri.class).size());

        selectTwo(images);
        live.findViewById(R.id.delete_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn_id).performClick();
        assertFalse(new File(Host.statusFolder(), "a.jpg").exists());
        assertFalse(new File(Host.statusFolder(), "b.png").exists());
        assertTrue(new File(Host.statusFolder(), "c.mp4").exists());
        tab(live, 0, 0);
    }

    @Test
    public void backLeavesSelectionFirstThenTheScreen() {
        LiveStatusActivity live = grantedLiveScreen(new Intent());
        RecyclerView images = tab(live, 0, 2);
        hold(images.getChildAt(0).findViewById(R.id.imageView));
        assertEquals(View.VISIBLE, live.menu_items_save_del_share.getVisibility());

        live.onBackPressed();
        assertEquals(View.GONE, live.menu_items_save_del_share.getVisibility());
        assertFalse(live.isFinishing());
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void selectAllSelectsTheVisiblePage() {
        LiveStatusActivity live = grantedLiveScreen(new Intent());
        tab(live, 0, 2);
        ViewPager pages = live.findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        tab(live, 1, 1).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        pages.setCurrentItem(0);
        ((CompoundButton) live.findViewById(R.id.selec_all)).setChecked(true);
        live.findViewById(R.id.download_selected).performClick();
        assertEquals(2, Host.savedFolder().list((dir, name) -> !name.endsWith(".mp4")).length);
    }

    @Test
    public void aHeldVideoStaysSelectedAndSharesAsAVideo() {
        LiveStatusActivity live = grantedLiveScreen(new Intent());
        hold(tab(live, 1, 1).getChildAt(0).findViewById(R.id.imageView));
        live.findViewById(R.id.share_selected).performClick();
        Intent share = shadowOf(live).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("video/*", share.getType());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class).size());
    }

    @Test
    public void refreshWhileTheFirstLoadsRunListsEachStatusOnce() {
        MyPrefHelper.getPrefIns(RuntimeEnvironment.getApplication()).setIsScopePermissionGranted(true);
        MyPrefHelper.getPrefIns(RuntimeEnvironment.getApplication()).setSavedRoute(Host.STATUS_TREE.toString());
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        LiveStatusActivity live = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
        for (int page = 0; page < 2; page++) {
            live.adapter.getItem(page).getView().findViewById(R.id.refresh).performClick();
        }
        while (!loads.isEmpty()) loads.remove(0).run();
        tab(live, 0, 2);
        tab(live, 1, 1);
    }
}
