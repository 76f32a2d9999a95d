package com.solberex.video.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solberex.video.status.downloader.activities.FullImagePreViewActivity;
import com.solberex.video.status.downloader.activities.LiveStatusActivity;
import com.solberex.video.status.downloader.activities.MainActivity;
import com.solberex.video.status.downloader.utils.Common;
import com.solberex.video.status.downloader.utils.Constants;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void regularSource() {
        Constants.Companion.setIS_WHATS_APP_STATUS(true);
        Constants.Companion.setIS_BUSINESS_STATUS(false);
        Constants.Companion.setIS_GB_STATUS(false);
    }

    @After
    public void removeStatusFolders() {
        for (File dir : new File[]{Common.INSTANCE.getSTATUS_DIRECTORY(), Common.INSTANCE.getBUSINESS_DIRECTORY()}) {
            File[] files = dir.listFiles();
            if (files != null) for (File f : files) f.delete();
            dir.delete();
        }
    }

    /** Creates the manifest's content providers, as a phone does when the app's process starts, then starts its launcher. */
    private MainActivity launch() throws Exception {
        // A new process starts with FileProvider's cache of folders empty; Robolectric keeps it from the last test.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        // A process sees one storage; Common keeps the status folders of the test that first used it.
        ShadowEnvironment.setExternalStorageDirectory(Common.INSTANCE.getSTORAGE_FILE().toPath());
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(start, launcher).setup().get();
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return Await.laidOut(list);
    }

    @Test
    public void homeTabsListTheStatusFolder() throws Exception {
        Host.status(Common.INSTANCE.getSTATUS_DIRECTORY(), "a.jpg");
        Host.status(Common.INSTANCE.getSTATUS_DIRECTORY(), "b.mp4");
        Host.status(Common.INSTANCE.getSTATUS_DIRECTORY(), "c.txt");
        MainActivity home = launch();

        RecyclerView images = list(home, R.id.recyclerViewImage);
        RecyclerView videos = list(home, R.id.recyclerViewVideo);
        System.out.println("Home lists " + images.getAdapter().getItemCount() + " image(s) and "
                + videos.getAdapter().getItemCount() + " video(s) from " + Common.INSTANCE.getSTATUS_DIRECTORY());
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(1, videos.getAdapter().getItemCount());
        ImageView thumbnail = images.getChildAt(0).findViewById(R.id.ivThumbnail);
        Await.until(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void homeSaysSoWhenTheStatusFolderIsMissing() throws Exception {
        MainActivity home = launch();
        TextView message = home.findViewById(R.id.messageTextImage);
        Await.until(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.cant_find_whatsapp_dir), message.getText().toString());
    }

    @Test
    public void rowSavesCopyIntoFilesDirAndNotifyAndShareOpensAChooser() throws Exception {
        File image = Host.status(Common.INSTANCE.getSTATUS_DIRECTORY(), "a.jpg");
        File video = Host.status(Common.INSTANCE.getSTATUS_DIRECTORY(), "b.mp4");
        MainActivity home = launch();
        RecyclerView images = list(home, R.id.recyclerViewImage);

        images.getChildAt(0).findViewById(R.id.downloadStatusBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list(home, R.id.recyclerViewVideo).getChildAt(0).findViewById(R.id.downloadStatusBtn).performClick();

        File[] saved = context.getExternalFilesDir(null).listFiles();
        java.util.Arrays.sort(saved);
        assertEquals(2, saved.length);
        assertTrue(saved[0].getName().startsWith("IMG_") && saved[0].getName().endsWith(".jpg"));
        assertTrue(FileUtils.contentEquals(image, saved[0]));
        assertTrue(saved[1].getName().startsWith("VID_") && saved[1].getName().endsWith(".mp4"));
        assertTrue(FileUtils.contentEquals(video, saved[1]));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());

        images.getChildAt(0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A phone refuses to hand a file:// address to another app; the provider's address opens the image.
        Uri shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(ContentResolver.SCHEME_CONTENT, shared.getScheme());
        assertTrue(IOUtils.contentEquals(context.getContentResolver().openInputStream(shared), new FileInputStream(image)));
    }

    @Test
    public void rowTapOpensThePreviewAtThatItemAndAVideoPlays() throws Exception {
        Host.status(Common.INSTANCE.getSTATUS_DIRECTORY(), "a.mp4");
        Host.status(Common.INSTANCE.getSTATUS_DIRECTORY(), "b.mp4");
        MainActivity home = launch();
        RecyclerView videos = list(home, R.id.recyclerViewVideo);

        videos.getChildAt(1).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(FullImagePreViewActivity.class.getName(), preview.getComponent().getClassName());

        Activity shown = Robolectric.buildActivity(FullImagePreViewActivity.class, preview).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, ((ViewPager) root.getChildAt(0)).getCurrentItem());
        assertTrue(shadowOf((VideoView) root.getChildAt(1)).getVideoURIString().endsWith("b.mp4"));
    }

    private static void drawerItem(MainActivity home, int row) {
        RecyclerView drawer = Await.laidOut(home.findViewById(R.id.drawer_list));
        drawer.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerBusinessSourceListsItsOwnFolder() throws Exception {
        Host.status(Common.INSTANCE.getBUSINESS_DIRECTORY(), "biz.jpg");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        drawerItem(controller.get(), 1);

        assertTrue(Constants.Companion.getIS_BUSINESS_STATUS());
        assertFalse(Constants.Companion.getIS_WHATS_APP_STATUS());
        RecyclerView images = list(controller.get(), R.id.recyclerViewImage);
        assertEquals(1, images.getAdapter().getItemCount());
    }

    @Test
    public void drawerItemOpensItsScreen() throws Exception {
        MainActivity home = launch();
        drawerItem(home, 3);
        assertEquals(LiveStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnHomeAsksToExit() throws Exception {
        MainActivity home = launch();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.exit_app), ((TextView) dialog.findViewById(R.id.desTextView)).getText().toString());

        dialog.findViewById(R.id.noTextView).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTextView).performClick();
        assertTrue(home.isFinishing());
    }
}
