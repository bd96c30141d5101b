// Stand-in for the QR scanner library (a camera device library, no served package matches these calls):
// a() asks a scanner app for a scan through the SCAN intent; a(requestCode, resultCode, intent) reads its answer.
package a.a.a;

import android.app.Activity;
import android.content.Intent;

public class b_2 {

    public static final int REQUEST_CODE = 0xC0DE;

    private final Activity activity;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** Viewfinder options of the real library; the stand-in has no viewfinder of its own. */
    public b_2 a(boolean option) {
        return this;
    }

    public b_2 a(String option) {
        return this;
    }

    public b_2 b(String option) {
        return this;
    }

    public b_2 c(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
        return this;
    }

    public void a() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The scan's answer for this library's request code, else null. */
    public static c a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        return new c(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("SCAN_RESULT") : null);
    }
}
