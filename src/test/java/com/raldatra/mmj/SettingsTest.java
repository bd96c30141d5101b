/*
 * Robolectric tests of the remote settings. ApiSyncTask.fetchConfig must store the served Config
 * in the default preferences, and it is gated by elapsed minutes and by the network. A non-numeric
 * value must stop the writes. The tests also cover Main's dialog offering a newer version, and the
 * About and AboutDetail screens reading links and text from those preferences. Every test starts
 * from cleared preferences and CONFIG with version code 2, then edits the preferences directly to
 * pick the branch a screen takes.
 */
package com.raldatra.mmj;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.raldatra.mmj.api.ApiSyncTask;
import com.raldatra.mmj.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {

    /**
     * The %s is the version_code value, so a test can serve the number 2 or the quoted string
     * 'two'. message_interval is in minutes, the unit PushTest checks the alarm in.
     */
    private static final String CONFIG = "{'Config': {'app': {'message_interval': 30, 'config_interval': 120,"
            + " 'direct_url': 'https://example.org/mmj.apk', 'gt_value': 'UA-1', 'gtb_value': 'UA-2',"
            + " 'store_link': 'market://details?id=com.raldatra.mmj', 'version_code': %s, 'version_name': '2.0',"
            + " 'about_text': '<b>About</b> us', 'fb_link': 'https://fb.example/page', 'privacy_url': 'https://example.org/privacy',"
            + " 'help_url': 'https://example.org/help', 'help_action': 3}}}";

    private SharedPreferences prefs;

    @Before
    public void clearSettings() throws Exception {
        // Runs whatever the application start left on the main looper before the clear, so it
        // cannot write into the preferences afterwards.
        idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(app());
        prefs.edit().clear().commit();
        serve(String.format(CONFIG, "2"));
    }

    private void fetch() {
        new ApiSyncTask(app()).fetchConfig();
        // Idles so that work the fetch posted to the main looper runs before the asserts.
        idle();
    }

    private static long nowMinutes() {
        // Whole minutes since the epoch, the unit of the stored fetch time; 90,000 ms gives 1,
        // because the division drops the rest.
        return System.currentTimeMillis() / 1000 / 60;
    }

    @Test
    public void remoteSettingsAreStoredOnceTheIntervalHasPassed() {
        fetch();
        assertEquals(30, prefs.getLong(AppConstants.PUSH_INTERVAL_KEY, 0));
        assertEquals(120, prefs.getLong(AppConstants.CONFIG_INTERVAL_KEY, 0));
        assertEquals("https://example.org/mmj.apk", prefs.getString(AppConstants.DIRECT_URL_KEY, null));
        assertEquals("UA-1", prefs.getString(AppConstants.GT_VALUE_KEY, null));
        assertEquals("UA-2", prefs.getString(AppConstants.BK_GT_VALUE_KEY, null));
        assertEquals("market://details?id=com.raldatra.mmj", prefs.getString(AppConstants.STORE_LINK_KEY, null));
        assertEquals(2, prefs.getInt(AppConstants.VERSION_CODE_KEY, 0));
        assertEquals("2.0", prefs.getString(AppConstants.VERSION_NAME_KEY, null));
        assertEquals("<b>About</b> us", prefs.getString(AppConstants.ABOUT_TEXT_KEY, null));
        assertEquals("https://fb.example/page", prefs.getString(AppConstants.FB_LINK_KEY, null));
        assertEquals("https://example.org/privacy", prefs.getString(AppConstants.PRIVACY_URL_KEY, null));
        assertEquals("https://example.org/help", prefs.getString(AppConstants.HELP_LINK_KEY, null));
        assertEquals(3, prefs.getInt(AppConstants.HELP_ACTION_KEY, 0));
        // Allows one minute, since the clock may cross a minute boundary during the test.
        assertTrue(nowMinutes() - prefs.getLong(AppConstants.LAST_CONFIG_INTERVAL_KEY, 0) <= 1);
    }

    @Test
    public void nothingIsFetchedWithinTheIntervalOrOffline() {
        // 30 minutes ago is expected to fall within the interval. At 61 minutes the network is
        // also taken away, and still nothing may be fetched.
        prefs.edit().putLong(AppConstants.LAST_CONFIG_INTERVAL_KEY, nowMinutes() - 30).commit();
        fetch();
        assertFalse(prefs.contains(AppConstants.VERSION_NAME_KEY));

        prefs.edit().putLong(AppConstants.LAST_CONFIG_INTERVAL_KEY, nowMinutes() - 61).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fetch();
        assertFalse(prefs.contains(AppConstants.VERSION_NAME_KEY));
    }

    @Test
    public void aNonNumericValueStopsTheWritesBeforeTheFetchTime() throws Exception {
        serve(String.format(CONFIG, "'two'"));
        fetch();
        // The store link is expected to be written, but not the version name or the fetch time. So
        // writes after the failing version_code never happen, and with no fetch time stored the
        // next fetch is not held back.
        assertEquals("market://details?id=com.raldatra.mmj", prefs.getString(AppConstants.STORE_LINK_KEY, null));
        assertFalse(prefs.contains(AppConstants.VERSION_NAME_KEY));
        assertFalse(prefs.contains(AppConstants.LAST_CONFIG_INTERVAL_KEY));
    }

    private AlertDialog startMainWithVersionCode(int versionCode) throws Exception {
        // An empty document, so served data cannot change the version values stored below.
        serve("{}");
        prefs.edit().putInt(AppConstants.VERSION_CODE_KEY, versionCode).putString(AppConstants.VERSION_NAME_KEY, "2.0")
                .putString(AppConstants.DIRECT_URL_KEY, "https://example.org/mmj.apk").commit();
        start(Main.class, new Intent(app(), Main.class));
        // Null when no dialog has been shown in this test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionCodeOffersTheDownload() throws Exception {
        assertNull(startMainWithVersionCode(1));

        AlertDialog dialog = startMainWithVersionCode(2);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("New version 2.0"));
        // With no app resolving the store link, accepting is expected to download the direct url
        // through DownloadManager.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("https://example.org/mmj.apk"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        // A store app resolving the market link for this package. Once it exists, accepting opens
        // it instead, and the download count stays at 1.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raldatra.mmj")), store);
        startMainWithVersionCode(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new ComponentName("com.android.vending", "Store"), nextActivity().getComponent());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsThreeRows() throws Exception {
        About about = start(About.class, new Intent(app(), About.class));
        // Nothing stored a version name here, so 1.0 is what the screen is expected to show on its
        // own.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_value_tv)).getText().toString());

        about.findViewById(R.id.btn_about).performClick();
        assertEquals(AboutDetail.class.getName(), nextActivity().getComponent().getClassName());

        about.findViewById(R.id.btn_privacy).performClick();
        // With no privacy url stored a built-in one opens, and once one is stored it wins.
        assertEquals("https://sites.google.com/view/example-policy/home", nextActivity().getDataString());
        prefs.edit().putString(AppConstants.PRIVACY_URL_KEY, "https://example.org/privacy").commit();
        about.findViewById(R.id.btn_privacy).performClick();
        assertEquals("https://example.org/privacy", nextActivity().getDataString());

        prefs.edit().putString(AppConstants.FB_LINK_KEY, "https://fb.example/page").commit();
        about.findViewById(R.id.btn_fb).performClick();
        assertEquals("https://fb.example/page", nextActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(app().getPackageManager()).installPackage(facebook);
        about.findViewById(R.id.btn_fb).performClick();
        assertEquals("fb://facewebmodal/f?href=https://fb.example/page", nextActivity().getDataString());
    }

    @Test
    public void aboutDetailShowsTheStoredTextElseTheBuiltInOneAsHtml() throws Exception {
        AboutDetail detail = start(AboutDetail.class, new Intent(app(), AboutDetail.class));
        TextView text = detail.findViewById(R.id.about_detail_tv);
        assertTrue(text.getText().toString().startsWith("MMJ keeps"));

        // Stored HTML is rendered, so <b>About</b> us shows as About us without its tags.
        prefs.edit().putString(AppConstants.ABOUT_TEXT_KEY, "<b>About</b> us").commit();
        detail = start(AboutDetail.class, new Intent(app(), AboutDetail.class));
        assertEquals("About us", ((TextView) detail.findViewById(R.id.about_detail_tv)).getText().toString());
    }
}
