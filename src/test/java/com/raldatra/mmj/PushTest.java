/*
 * Robolectric tests of push messages. They cover the alarm that the application start schedules,
 * and the AlarmReceiver that fetches served messages and posts them as notifications. They also
 * cover NotiActionService, which handles a notification's tap. The tests read Robolectric's
 * records of alarms, notifications, started activities, downloads and log lines. A tap counts as
 * recorded when the last log line under the Tracker tag names its message.
 */
package com.raldatra.mmj;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.raldatra.mmj.api.NotiActionService;
import com.raldatra.mmj.obj.MessageAction;
import com.raldatra.mmj.obj.PushMessage;
import com.raldatra.mmj.util.AlarmReceiver;
import com.raldatra.mmj.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestSupport {

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Exactly one alarm is expected, so a new schedule must replace the old one. It repeats every
     * minutes * 60 * 1000 ms, so 30 gives 1,800,000. The minutes must also be stored as the
     * current interval.
     */
    private static void assertOneAlarmEvery(long minutes) {
        assertEquals(1, alarms().size());
        assertEquals(minutes * 60 * 1000, alarms().get(0).getIntervalMs());
        assertEquals(minutes, PreferenceManager.getDefaultSharedPreferences(app()).getLong(AppConstants.CURRENT_PUSH_INTERVAL_KEY, 0));
    }

    @Test
    public void theStartSchedulesTheAlarmAndReschedulesItWhenTheIntervalChanges() throws Exception {
        // Nothing here schedules it: the alarm comes from the application start that Robolectric
        // performs before the test.
        assertOneAlarmEvery(AppConstants.DEFAULT_PUSH_INTERVAL);
        Intent wake = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), wake.getComponent().getClassName());
        // getReceiverInfo throws NameNotFoundException when the manifest does not declare the
        // receiver.
        assertNotNull(app().getPackageManager().getReceiverInfo(wake.getComponent(), 0));

        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong(AppConstants.PUSH_INTERVAL_KEY, 30).commit();
        // After the requested interval changes to 30, a start must swap the alarm. A second start
        // with the same interval must not add another.
        app().onCreate();
        assertOneAlarmEvery(30);
        app().onCreate();
        assertOneAlarmEvery(30);

        new AlarmReceiver().cancelAlarm(app());
        assertEquals(0, alarms().size());
    }

    private static String message(int id, int action, int active) {
        return "'m" + id + "': {'id': " + id + ", 'title': 'Title " + id + "', 'description': 'Text', 'photo': '',"
                + " 'url': 'https://example.org/" + id + "', 'bundle_name': 'com.example', 'type': 1, 'action': " + action + ","
                + " 'sub_cate_idx': '', 'message_style': 1, 'active': " + active + "}";
    }

    @Test
    public void theAlarmPostsActiveMessagesWhoseTapOpensTheirTarget() throws Exception {
        // message 9 lacks its numbers and is skipped
        serve("{'Message': {" + message(7, MessageAction.OPEN_URL, 1) + ", " + message(8, MessageAction.OPEN_URL, 0)
                + ", 'm9': {'id': 9, 'title': 'Broken', 'active': 1}}}");
        Intent wake = shadowOf(alarms().get(0).operation).getSavedIntent();
        // Delivering the alarm twice must still leave a single notification for message 7.
        new AlarmReceiver().onReceive(app(), wake);
        new AlarmReceiver().onReceive(app(), wake);
        idle();

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Notifications are looked up by message id, so the inactive message 8 is checked under id
        // 8.
        assertNull(shadowOf(notifications).getNotification(8));
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Title 7", shadowOf(posted).getContentTitle());
        // getNotificationChannel returns null for a channel never created.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app(), NotiActionService.class), tap.getComponent());
        // Runs the service's handling on the test thread, so the started activity can be read
        // right after.
        Robolectric.buildIntentService(NotiActionService.class, tap).handleIntent();
        assertEquals("https://example.org/7", nextActivity().getDataString());
        assertClickRecorded(7);
    }

    /**
     * Only the last Tracker line counts. The trailing space keeps CLICKED_MSG_1 from matching a
     * line about CLICKED_MSG_10.
     */
    private static void assertClickRecorded(int id) {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            last = item.msg;
        }
        assertEquals(true, last.contains("screen=CLICKED_MSG_" + id + " "));
    }

    @Test
    public void eachActionOpensItsTargetAndEveryTapIsRecorded() throws Exception {
        // 99 is no known action, yet its tap must still be recorded.
        int[] actions = {MessageAction.OPEN_FACEBOOK, MessageAction.OPEN_URL, MessageAction.OPEN_YOUTUBE,
                MessageAction.OPEN_PLAY_STORE, MessageAction.DOWNLOAD_APK, 99};
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < actions.length; i++) {
            PushMessage message = new PushMessage();
            message.setId(i);
            message.setAction(actions[i]);
            message.setUrl("https://example.org/" + i);
            Intent tap = new Intent(app(), NotiActionService.class).putExtra(AppConstants.NOTIFICATION_OBJ_KEY, message);
            Robolectric.buildIntentService(NotiActionService.class, tap).handleIntent();
            // nextActivity removes what it returns, so each pass sees only its own start.
            Intent opened = nextActivity();
            // The first three actions open their url. Play Store, download and 99 start no
            // activity, and two of these three are expected to enqueue a download.
            if (i < 3) {
                assertEquals("https://example.org/" + i, opened.getDataString());
            } else {
                assertNull(opened);
            }
            assertClickRecorded(i);
        }
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }
}
