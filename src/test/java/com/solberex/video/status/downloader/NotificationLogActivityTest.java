/*
 * Checks under Robolectric that notifications handed to NotificationListener show in
 * NotificationLogActivity's list newest first, each row with its title and the posting app's
 * label. A helper builds a StatusBarNotification from this app's own package with a chosen title
 * and post time. The test feeds two of them to a created listener service before building the
 * activity, so the assertions rely on the activity showing what was posted earlier. It then reads
 * rows straight from the list adapter.
 */
package com.solberex.video.status.downloader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solberex.video.status.downloader.notification.NotificationListener;
import com.solberex.video.status.downloader.notification.NotificationLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationLogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private StatusBarNotification posted(String title, long time) {
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title).setContentText("hello").build();
        // Package and op package are both this app's, with id 1, no tag, this process's uid and
        // score 0; only the title and the final postTime differ between calls.
        return new StatusBarNotification(app.getPackageName(), app.getPackageName(), 1, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, time);
    }

    @Test
    public void postedNotificationsShowNewestFirst() {
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        listener.onNotificationPosted(posted("older", 1_700_000_000_000L));
        // Posted second but stamped 60 000 ms later, so it must be row 0; insertion order alone
        // would put it last.
        listener.onNotificationPosted(posted("newer", 1_700_000_060_000L));

        NotificationLogActivity log = Robolectric.buildActivity(NotificationLogActivity.class).setup().get();
        // Takes the first child of the content frame, so this assumes the activity's content view
        // is the ListView itself, not a layout around it.
        ListView list = (ListView) ((ViewGroup) log.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.app_title)).getText().toString());
        assertEquals("older", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_title)).getText().toString());
        // The app_name field shows this app's label because the helper posts under the app's own
        // package.
        assertEquals(app.getString(R.string.app_name), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.app_name)).getText().toString());
    }
}
