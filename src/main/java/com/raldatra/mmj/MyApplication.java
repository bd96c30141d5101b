/*
 * Sets up app-wide services when the process starts. It first reconciles the scheduled alarm with
 * the push interval stored in preferences, then starts Google Analytics, the Facebook SDK and
 * AdMob, and requests remote config. Activities get the ORMLite database helper and two analytics
 * trackers from it. getTracker and getBkTracker need prefs and googleAnalytics, which onCreate
 * sets.
 */
package com.raldatra.mmj;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.raldatra.mmj.api.ApiSyncTask;
import com.raldatra.mmj.db.DatabaseHelper;
import com.raldatra.mmj.util.AlarmReceiver;
import com.raldatra.mmj.util.AppConstants;

public class MyApplication extends Application {

    private SharedPreferences prefs;

    /**
     * Tracker for Google Analytics
     */
    private static GoogleAnalytics googleAnalytics;
    /**
     * Static and created on first use, so one of each per process. The tracking id is read from
     * prefs only at that first call, and later preference changes do not alter it.
     */
    private static Tracker tracker;
    private static Tracker bkTracker;

    /**
     * Synchronized so two threads calling at once cannot each create a tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = googleAnalytics.newTracker(prefs.getString(AppConstants.GT_VALUE_KEY, getApplicationContext().getString(R.string.ga_trackingId)));
        }
        return tracker;
    }

    synchronized public Tracker getBkTracker() {
        if (bkTracker == null) {
            bkTracker = googleAnalytics.newTracker(prefs.getString(AppConstants.BK_GT_VALUE_KEY, getApplicationContext().getString(R.string.bk_ga_trackingId)));
        }
        return bkTracker;
    }

    /**
     * Helper for Database
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Created on first call through OpenHelperManager and then reused, with no synchronization.
     */
    public DatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    // Check wake interval
    private long serverWakeInterval, savedWakeInterval;
    private AlarmReceiver alarmReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Check if there is new interval or not
        serverWakeInterval = prefs.getLong(AppConstants.PUSH_INTERVAL_KEY, AppConstants.DEFAULT_PUSH_INTERVAL);
        // Defaults to 0 when nothing is saved, so a first run takes the reschedule branch unless
        // the wanted interval is also 0.
        savedWakeInterval = prefs.getLong(AppConstants.CURRENT_PUSH_INTERVAL_KEY,0);

        alarmReceiver = new AlarmReceiver();
        // For example, a wanted value of 3600000 against a saved 1800000 cancels the alarm,
        // schedules it again and saves 3600000.
        if (serverWakeInterval != savedWakeInterval) {
            Log.e("Wake Interval", "not same");
            Log.e("Wake Interval", "current _ "+savedWakeInterval);
            Log.e("Wake Interval", "server interval _ "+serverWakeInterval);
            // Cancel old alarm and schedule new one
            try {
                // Caught on its own so that scheduling below still runs if cancelling fails.
                alarmReceiver.cancelAlarm(MyApplication.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Create new alarm
            try {
                alarmReceiver.scheduleAlarm(MyApplication.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saved even if scheduling threw, so the next start sees equal values and goes to the
            // else branch.
            prefs.edit().putLong(AppConstants.CURRENT_PUSH_INTERVAL_KEY,serverWakeInterval).commit();
        } else {
            Log.e("Wake Interval", "same");
            Log.e("Wake Interval", "current _ "+savedWakeInterval);
            Log.e("Wake Interval", "server interval _ "+serverWakeInterval);
            try {
                // With the intervals equal, the alarm is scheduled again without cancelling first.
                alarmReceiver.scheduleAlarm(MyApplication.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set only here, so getTracker and getBkTracker depend on onCreate having run.
        googleAnalytics = GoogleAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Init Admob
        MobileAds.initialize(MyApplication.this, getApplicationContext().getResources().getString(R.string.ads_app_id));

        ApiSyncTask apiSyncTask = new ApiSyncTask(getApplicationContext());
        // Main.onCreate also calls fetchConfig, so config is requested both here and when the home
        // screen opens.
        apiSyncTask.fetchConfig();
    }
}
