/*
 * Exercises the Videos_Detials viewer under Robolectric, opened from rows of the live and saved
 * screens built by the other test classes' helpers. openFirst taps a row's image, takes the
 * activity intent that tap started and builds the viewer from it, so the viewer receives exactly
 * what the list sent. chooserTarget unwraps a chooser. The tests cover an image's set-as, share
 * and download actions, and deleting live files and saved videos while the owning list refreshes.
 * They also check that a live video plays through a document URI under Host.STATUS_TREE, and that
 * a saved one plays with no download button.
 */
package com.solberex.video.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.solberex.video.status.downloader.activities.LiveStatusActivity;
import com.solberex.video.status.downloader.activities.SavedStatusActivity;
import com.solberex.video.status.downloader.activities.Videos_Detials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Videos_DetialsTest {
    @Before
    public void host() throws IOException {
        Host.start();
    }

    /** Taps the first row of a list and opens the viewer as the tap asked. */
    static Videos_Detials openFirst(Activity screen, RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        // Consumes the started intent, so call once per tap.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(Videos_Detials.class, viewer).setup().get();
    }

    static Intent chooserTarget(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void liveImageShowsAndIsSetAsSharedAndDownloaded() {
        SavedStatusActivity saved = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        // The saved screen is open with an empty image page before the download, so the later
        // count of 1 shows an already open screen picks it up.
        SavedStatusActivityTest.tab(saved, 0, 0);
        LiveStatusActivity live = LiveStatusActivityTest.grantedLiveScreen(new Intent());
        Videos_Detials viewer = openFirst(live, LiveStatusActivityTest.tab(live, 0, 2));
        ImageView image = viewer.findViewById(R.id.main_imageview);
        Await.until(() -> image.getDrawable() != null);
        // A live image offers download.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.download).getVisibility());

        viewer.findViewById(R.id.set_as).performClick();
        Intent setAs = chooserTarget(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Row 0 of the live image page is b.png.
        assertTrue(setAs.getData().toString().endsWith("b.png"));

        viewer.findViewById(R.id.share).performClick();
        // Share sends the same URI that set-as used.
        assertEquals(setAs.getData(), chooserTarget(viewer).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        viewer.findViewById(R.id.download).performClick();
        assertEquals(1, Host.savedFolder().list().length);
        SavedStatusActivityTest.tab(saved, 0, 1);
    }

    @Test
    public void liveDeleteRemovesTheFileAndRefreshesItsTabAndALiveVideoPlaysItsDocument() {
        LiveStatusActivity live = LiveStatusActivityTest.grantedLiveScreen(new Intent());
        Videos_Detials viewer = openFirst(live, LiveStatusActivityTest.tab(live, 0, 2));

        viewer.findViewById(R.id.delete).performClick();

        // Deleting from the viewer removes the file on disk and finishes the viewer, and the live
        // image page drops from 2 rows to 1.
        assertFalse(new File(Host.statusFolder(), "b.png").exists());
        assertTrue(viewer.isFinishing());
        LiveStatusActivityTest.tab(live, 0, 1);

        // The image tap counted, so this video tap takes the no-ad branch.
        viewer = openFirst(live, LiveStatusActivityTest.tab(live, 1, 1));
        VideoView video = viewer.findViewById(R.id.video_view);
        // A live video is played by its document URI under the granted tree, with the id
        // "primary:" + Host.STATUSES + "/c.mp4", not by a file path.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(Host.STATUS_TREE, "primary:" + Host.STATUSES + "/c.mp4").toString(),
                shadowOf(video).getVideoURIString());

        viewer.findViewById(R.id.delete).performClick();
        assertFalse(new File(Host.statusFolder(), "c.mp4").exists());
        // The live video page falls from 1 row to 0.
        LiveStatusActivityTest.tab(live, 1, 0);
    }

    @Test
    public void savedVideoPlaysWithoutDownloadAndDeleteRefreshesTheSavedList() {
        SavedStatusActivityTest.saveFromLiveScreen();
        SavedStatusActivity saved = Robolectric.buildActivity(SavedStatusActivity.class).setup().get();
        Videos_Detials viewer = openFirst(saved, SavedStatusActivityTest.tab(saved, 1, 1));

        VideoView video = viewer.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // A saved video is already started once setup returns.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, viewer.findViewById(R.id.download).getVisibility());

        viewer.findViewById(R.id.delete).performClick();
        // No .mp4 is left in the saved folder, and saved page 1 falls from 1 row to 0.
        assertEquals(0, Host.savedFolder().listFiles((dir, name) -> name.endsWith(".mp4")).length);
        SavedStatusActivityTest.tab(saved, 1, 0);
    }
}
