/*
 * Gathers the string keys under which settings are saved and screen inputs are passed, plus
 * default intervals and the help action numbers. Each key must be written and read under the same
 * text, so renaming a preference key leaves the value already saved under the old name unread.
 * Likewise, the screen that puts an extra and the screen that reads it must use the same key.
 */
package com.raldatra.mmj.util;

/**
 * Preference keys, intent extra keys and defaults shared by the screens and services.
 */
public class AppConstants {

    // Remote settings, written by ApiSyncTask under the names of the "Config" node
    public static final String PUSH_INTERVAL_KEY = "message_interval";
    public static final String CONFIG_INTERVAL_KEY = "config_interval";
    public static final String DIRECT_URL_KEY = "direct_url";
    public static final String GT_VALUE_KEY = "gt_value";
    public static final String BK_GT_VALUE_KEY = "gtb_value";
    public static final String STORE_LINK_KEY = "store_link";
    public static final String VERSION_CODE_KEY = "version_code";
    public static final String VERSION_NAME_KEY = "version_name";
    public static final String ABOUT_TEXT_KEY = "about_text";
    public static final String FB_LINK_KEY = "fb_link";
    public static final String PRIVACY_URL_KEY = "privacy_url";
    public static final String HELP_LINK_KEY = "help_url";
    public static final String HELP_ACTION_KEY = "help_action";

    // Local state: minute of the last settings fetch, and the push interval the alarm runs at
    public static final String LAST_CONFIG_INTERVAL_KEY = "last_config_fetch";
    public static final String CURRENT_PUSH_INTERVAL_KEY = "current_push_interval";

    // Intent extras
    public static final String CARRIER_OBJ_KEY = "carrier_obj";
    public static final String DB_URL_KEY = "db_url";
    public static final String CODE_OBJ_KEY = "code_obj";
    public static final String CITY_OBJ_KEY = "city_obj";
    public static final String MOBILE_BRAND_OBJ_KEY = "mobile_brand_obj";
    public static final String NOTIFICATION_OBJ_KEY = "notification_obj";

    // Intervals in minutes
    public static final long DEFAULT_INTERVAL = 60;
    /**
     * AlarmReceiver.scheduleAlarm uses this when no interval is stored, which gives an hourly
     * repeat.
     */
    public static final long DEFAULT_PUSH_INTERVAL = 60;

    // Help actions: open the URL (the default), through the Facebook opener, through the YouTube opener
    public static final int HELP_OPEN_URL = 1;
    /**
     * A stored help action other than these three opens nothing; the help test sets 4 and expects
     * no screen to start.
     */
    public static final int HELP_OPEN_FACEBOOK = 2;
    public static final int HELP_OPEN_YOUTUBE = 3;
}
