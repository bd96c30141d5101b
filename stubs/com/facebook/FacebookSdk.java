// Stand-in for the Facebook SDK (a sign-in and analytics service, not served here): does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Empty here, while the SDK initializes itself.
     */
    public static void sdkInitialize(Context context) {
    }
}
