/*
 * Copies app settings from the Firebase Realtime Database "Config" node into default
 * SharedPreferences, at most once per stored interval and only when NetworkUtil reports a
 * connection. fetchConfig compares epoch minutes against the stored last-fetch minute. When the
 * gap exceeds the interval, it registers a listener whose callback writes each child's fields into
 * prefs, recording the fetch time last. Otherwise it only logs why it skipped. The minute fields
 * carry the check's values into the asynchronous callback.
 */
package com.raldatra.mmj.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.util.AppConstants;
import com.raldatra.mmj.util.NetworkUtil;

public class ApiSyncTask {

    private DatabaseReference config;
    private Context context;
    private MyApplication app;
    private SharedPreferences prefs;

    /**
     * Minute counters set by fetchConfig; the listener reads nowMinutes when data arrives, so it
     * stores the time of the check, not of the arrival.
     */
    long lastFetchMinutes = 0;
    long nowMinutes = 0;
    long intervalMinutes = 0;

    public ApiSyncTask(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        app = (MyApplication) context.getApplicationContext();
    }

    public void fetchConfig() {
        String msg_notes = "";
        if (NetworkUtil.isOnline(context)) {
            config = FirebaseDatabase.getInstance().getReference();
            intervalMinutes = prefs.getLong(AppConstants.CONFIG_INTERVAL_KEY, AppConstants.DEFAULT_INTERVAL);
            lastFetchMinutes = prefs.getLong(AppConstants.LAST_CONFIG_INTERVAL_KEY, AppConstants.DEFAULT_INTERVAL);
            // Whole minutes since the epoch via integer division, e.g. 125,000 ms gives 125 s and
            // then 2 min; with interval 60 and last fetch 1000, minute 1061 fetches but 1060 does
            // not.
            nowMinutes = (System.currentTimeMillis() / 1000) / 60;
            // only fetch again once the stored interval (in minutes) has passed
            if (nowMinutes - lastFetchMinutes > intervalMinutes) {
                // addValueEventListener stays registered and fires with the current data and again
                // on every later change to Config, and each call that passes the check adds one
                // more listener.
                config.child("Config").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each child of Config is handled as a settings record, so with several
                        // children the last one's values are what remain in prefs.
                        for (DataSnapshot config : dataSnapshot.getChildren()) {
                            try {
                                Log.e("ConfigValue", "" + config.toString());
                                // A missing or non-numeric value throws NumberFormatException here, so
                                // the writes after it do not run, including the last-fetch time. The
                                // catch below logs it.
                                prefs.edit().putLong(AppConstants.PUSH_INTERVAL_KEY, Long.parseLong("" + config.child("message_interval").getValue())).commit();
                                prefs.edit().putLong(AppConstants.CONFIG_INTERVAL_KEY, Long.parseLong("" + config.child("config_interval").getValue())).commit();
                                // getValue() + "" stores the text "null" when the child is
                                // missing, since the string fields are not parsed.
                                prefs.edit().putString(AppConstants.DIRECT_URL_KEY, config.child("direct_url").getValue() + "").commit();
                                prefs.edit().putString(AppConstants.GT_VALUE_KEY, config.child("gt_value").getValue() + "").commit();
                                prefs.edit().putString(AppConstants.BK_GT_VALUE_KEY, config.child("gtb_value").getValue() + "").commit();
                                prefs.edit().putString(AppConstants.STORE_LINK_KEY, config.child("store_link").getValue() + "").commit();
                                // A failed parse here or at help_action leaves the keys above
                                // already committed but skips the last-fetch stamp, so the next
                                // call after the interval fetches again.
                                prefs.edit().putInt(AppConstants.VERSION_CODE_KEY, Integer.parseInt("" + config.child("version_code").getValue())).commit();
                                prefs.edit().putString(AppConstants.VERSION_NAME_KEY, config.child("version_name").getValue() + "").commit();
                                prefs.edit().putString(AppConstants.ABOUT_TEXT_KEY, config.child("about_text").getValue() + "").commit();
                                prefs.edit().putString(AppConstants.FB_LINK_KEY, config.child("fb_link").getValue() + "").commit();
                                prefs.edit().putString(AppConstants.PRIVACY_URL_KEY, config.child("privacy_url").getValue() + "").commit();
                                prefs.edit().putString(AppConstants.HELP_LINK_KEY, config.child("help_url").getValue() + "").commit();
                                prefs.edit().putInt(AppConstants.HELP_ACTION_KEY, Integer.parseInt("" + config.child("help_action").getValue())).commit();
                                // Written last so the stamp is saved only when every numeric field
                                // parsed; it uses the minute from the check, not from arrival.
                                prefs.edit().putLong(AppConstants.LAST_CONFIG_INTERVAL_KEY, nowMinutes).commit();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });
            } else {
                // msg_notes is only set on the skip paths; when a fetch is started it stays empty
                // and nothing is logged here.
                msg_notes = "Not reach";
            }
        } else {
            msg_notes = "No internet connection";
        }
        if (!msg_notes.equalsIgnoreCase("")) {
            Log.e("ConfigValue", msg_notes);
        }
    }
}
