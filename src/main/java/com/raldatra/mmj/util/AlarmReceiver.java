/*
 * Periodically fetches push messages and turns the active ones into notifications. scheduleAlarm
 * sets a repeating wake-up alarm that delivers this receiver's broadcast. Each delivery makes
 * onReceive listen on the remote "Message" node, convert every child into a PushMessage and post
 * it through showNotification, whose tap hands the message on.
 */
package com.raldatra.mmj.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.raldatra.mmj.api.NotiActionService;
import com.raldatra.mmj.obj.PushMessage;

/**
 * Wakes at the push interval, reads the remote "Message" node and posts one notification for each
 * active message. Tapping one hands the message to NotiActionService.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Every message notification is posted on this channel. On Android O and above a channel must
     * exist before notify, so showNotification creates it on each call, and creating it again with
     * the same id keeps the existing channel.
     */
    private static final String CHANNEL_ID = "mmj_messages";

    @Override
    public void onReceive(final Context context, Intent intent) {
        FirebaseDatabase.getInstance().getReference("Message").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The try sits inside the loop, so one unreadable child stops only itself and the
                // remaining children are still posted.
                for (DataSnapshot messageSnapshot : snapshot.getChildren()) {
                    PushMessage message = new PushMessage();
                    try {
                        // Concatenating with "" turns a stored whole number such as 3 into "3",
                        // and turns a missing child into the text "null", which parseInt rejects.
                        message.setId(Integer.parseInt("" + messageSnapshot.child("id").getValue()));
                        message.setTitle("" + messageSnapshot.child("title").getValue());
                        message.setDescription("" + messageSnapshot.child("description").getValue());
                        message.setPhoto("" + messageSnapshot.child("photo").getValue());
                        message.setUrl("" + messageSnapshot.child("url").getValue());
                        message.setBundleName("" + messageSnapshot.child("bundle_name").getValue());
                        message.setType(Integer.parseInt("" + messageSnapshot.child("type").getValue()));
                        message.setAction(Integer.parseInt("" + messageSnapshot.child("action").getValue()));
                        message.setMessageStyle(Integer.parseInt("" + messageSnapshot.child("message_style").getValue()));
                        int active = Integer.parseInt("" + messageSnapshot.child("active").getValue());
                        message.setActive(active);
                        // Only an active value of exactly 1 posts a notification; 0 or any other
                        // number is parsed but shows nothing.
                        if (active == 1) {
                            showNotification(context, message);
                        }
                    } catch (NumberFormatException e) {
                        // a message with a missing or non-numeric number field is skipped
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void showNotification(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent actionIntent = new Intent(context, NotiActionService.class);
        actionIntent.putExtra(AppConstants.NOTIFICATION_OBJ_KEY, message);
        // The message id is also the request code, so messages with different ids get separate
        // PendingIntents, each carrying its own message. For a repeated id, FLAG_UPDATE_CURRENT
        // puts the newest extras into the PendingIntent already held.
        PendingIntent tapIntent = PendingIntent.getService(context, message.getId(), actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Keyed by the message id, so the same message posted again replaces its notification.
        manager.notify(message.getId(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setContentIntent(tapIntent)
                .setAutoCancel(true)
                .build());
    }

    private PendingIntent alarmIntent(Context context) {
        // Request code 0 and the same target make every call return a matching PendingIntent,
        // which is what lets cancelAlarm remove the alarm that scheduleAlarm set.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Repeats at the stored push interval, in minutes.
     */
    public void scheduleAlarm(Context context) {
        // The stored value is in minutes: the default of 60 gives 60 * 60 * 1000 = 3,600,000 ms,
        // one hour.
        long intervalMillis = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(AppConstants.PUSH_INTERVAL_KEY, AppConstants.DEFAULT_PUSH_INTERVAL) * 60 * 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires one full interval from now, not at once. Scheduling again with the
        // matching PendingIntent replaces the earlier alarm instead of adding a second one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis,
                intervalMillis, alarmIntent(context));
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }
}
