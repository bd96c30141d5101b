// Stand-in for the Facebook SDK (a sign-in and analytics service, not served here): does nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    /**
     * Empty, while the SDK logs an app activation event.
     */
    public static void activateApp(Application application) {
    }
}
