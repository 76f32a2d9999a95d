/*
 * Checks SettingsActivity's auto-save and notification switches under Robolectric: turning either
 * on starts FileObserverService, the service stops only once both are off, and both states come
 * back in a new activity. It also checks what the started service does when an image is moved into
 * the watched folder. Before each test the Host fixture is started and MyPrefHelper is told that
 * the status folder is granted, with Host.STATUS_TREE stored as the route. The watcher is driven
 * by hand: the service is built from the intent the switch started, and its observer is then given
 * a MOVED_TO event.
 */
package com.solberex.video.status.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.widget.CompoundButton;

import com.solberex.video.status.downloader.activities.SettingsActivity;
import com.solberex.video.status.downloader.utils_mazhar.FileObserverService;
import com.solberex.video.status.downloader.utils_mazhar.MyPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantedStatusFolder() throws IOException {
        Host.start();
        // Both preferences are set before any activity or service is built, so those components
        // read the folder as granted.
        MyPrefHelper.getPrefIns(app).setIsScopePermissionGranted(true);
        MyPrefHelper.getPrefIns(app).setSavedRoute(Host.STATUS_TREE.toString());
    }

    /** Turns one switch of Settings on and starts the watcher it asks for; the host reports a.jpg moved in. */
    private void switchOnAndMoveInAnImage(int switchId) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(switchId)).setChecked(true);
        // getNextStartedService consumes the queued intent, so each call sees the next start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileObserverService.class.getName(), started.getComponent().getClassName());

        // Building the service from the very intent the switch sent means whatever the activity
        // put in it reaches onStartCommand (flags 0, start id 1).
        FileObserverService watcher = Robolectric.buildService(FileObserverService.class, started).create().startCommand(0, 1).get();
        // Robolectric's file observer reports no MOVED_TO: deliver the event as the kernel would.
        watcher.observer.onEvent(FileObserver.MOVED_TO, "a.jpg");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void switchesStartAndStopTheWatcherAndComeBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton autoSave = settings.findViewById(R.id.auto_save_switch_id);
        CompoundButton notify = settings.findViewById(R.id.switch_noti_settings_id);
        autoSave.setChecked(true);
        notify.setChecked(true);
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        autoSave.setChecked(false);
        // The notification switch is still on, so turning auto-save off alone must not stop the
        // service.
        assertNull(shadowOf(app).getNextStoppedService());
        // A new activity reading the states back shows they persist beyond the activity instance.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CompoundButton) reopened.findViewById(R.id.auto_save_switch_id)).isChecked());
        assertTrue(((CompoundButton) reopened.findViewById(R.id.switch_noti_settings_id)).isChecked());

        ((CompoundButton) reopened.findViewById(R.id.switch_noti_settings_id)).setChecked(false);
        // With both switches now off, the service is stopped.
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void autoSaveSavesAMovedInImage() {
        switchOnAndMoveInAnImage(R.id.auto_save_switch_id);
        // A length above 0 checks that the content was copied, not just an empty file created.
        assertTrue(new File(Host.savedFolder(), "a.jpg").length() > 0);
        // 12133 is the id under which the notification-only test finds its notification; with
        // auto-save alone it stays empty.
        assertNull(shadowOf(notifications()).getNotification(12133));
    }

    @Test
    public void notificationsAloneNotifyAndSaveNothing() {
        switchOnAndMoveInAnImage(R.id.switch_noti_settings_id);
        assertEquals("Status Saved", shadowOf(shadowOf(notifications()).getNotification(12133)).getContentTitle());
        // With only notifications on, the saved folder is not even created.
        assertFalse(Host.savedFolder().exists());
    }
}
