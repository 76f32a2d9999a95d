package com.solberex.video.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solberex.video.status.downloader.activities.LiveStatusActivity;
import com.solberex.video.status.downloader.activities.SavedStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusActivityTest {
    @Before
    public void host() throws IOException {
        Host.start();
    }

    /** Saves the newest image and the video of the status folder from the Live screen. */
    static void saveFromLiveScreen() {
        LiveStatusActivity live = LiveStatusActivityTest.grantedLiveScreen(new Intent());
        // tab waits until live page 0 holds 2 rows; a long-click on row 0 starts a selection that
        // download_selected then saves.
        Await.laidOut(LiveStatusActivityTest.tab(live, 0, 2)).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        live.findViewById(R.id.download_selected).performClick();
        // Live page 1 holds the single video.
        Await.laidOut(LiveStatusActivityTest.tab(live, 1, 1)).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        live.findViewById(R.id.download_selected).performClick();
    }

    static RecyclerView tab(SavedStatusActivity saved, int position, int count) {
        // The page's view must already exist when this is called, or getView() gives null.
        RecyclerView list = saved.adapter.getItem(position).getView().findViewById(R.id.recyclerView_gallery);
        // Waits for the exact count so loads that finish later can land, then for layout so
        // getChildAt returns rows.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return Await.laidOut(list);
    }

    @Test
    public void savedTabsListWhatTheLiveScreenSaved() {
        saveFromLiveScreen();
        SavedStatusActivity saved = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        tab(saved, 0, 1);
        tab(saved, 1, 1);
        // The AdView used here reports every load as failed with no fill, so the banner container
        // is expected hidden.
        assertEquals(View.GONE, saved.findViewById(R.id.banner_ad_container_id).getVisibility());
    }

    @Test
    public void deleteFromTheSavedScreenRemovesTheFileAndItsRowAndEndsTheSelection() throws IOException {
        saveFromLiveScreen();
        // A second saved image with a last-modified of 1 000 ms, older than the png just saved;
        // the test relies on the png being row 0.
        Host.status(Host.savedFolder(), "older.jpg").setLastModified(1_000L);
        SavedStatusActivity saved = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        // Captured before the delete so its removal can be checked afterwards.
        File image = Host.savedFolder().listFiles((dir, name) -> name.endsWith(".png"))[0];

        tab(saved, 0, 2).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        saved.findViewById(R.id.delete_selected).performClick();
        // The delete asks for confirmation in a dialog, and delete_btn_id confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn_id).performClick();

        assertFalse(image.exists());
        // Three files were there (png, older.jpg, video); one deleted leaves 2.
        assertEquals(2, Host.savedFolder().list().length);
        // Sharing exactly one stream shows that only the row just long-clicked is selected, not
        // that row plus the deleted one.
        tab(saved, 0, 1).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        saved.findViewById(R.id.share_selected).performClick();
        assertEquals(1, shared(saved).getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class).size());

        tab(saved, 1, 1).getChildAt(0).findViewById(R.id.imageView).performLongClick();
        saved.findViewById(R.id.share_selected).performClick();
        assertEquals("video/*", shared(saved).getType());
    }

    private static Intent shared(SavedStatusActivity saved) {
        // The started activity is a chooser, and EXTRA_INTENT unwraps the share intent.
        // getNextStartedActivity consumes the queue, so each call returns the next start.
        return shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void refreshBeforeTheFirstLoadsEndListsEachSavedFileOnce() {
        saveFromLiveScreen();
        List<Runnable> loads = new ArrayList<>();
        // Queues every AsyncTask instead of running it, so both pages' first loads and both
        // refresh loads exist before any of them runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        SavedStatusActivity saved = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        for (int page = 0; page < 2; page++) {
            saved.adapter.getItem(page).getView().findViewById(R.id.refresh).performClick();
        }
        while (!loads.isEmpty()) loads.remove(0).run();
        // Each page must end with one row; a refresh that appended to the first load's results
        // would give 2.
        tab(saved, 0, 1);
        tab(saved, 1, 1);
    }
}
