/*
 * Wraps the app's Android side effects as static helpers. It chooses a type for a code template
 * from the tags it contains, shows an input dialog that fills those tags and places the call,
 * dials and copies codes, prompts for updates, and opens store, web, Facebook and YouTube links.
 * It also sends analytics hits. detectCodeType and showTopupDialog share the CodeConstants type
 * values, so a template's type should come from detectCodeType before the dialog is shown. The
 * dialog's Topup button ends in callCode, and the update prompt ends in openPlayStore, which falls
 * back to downloadApk.
 */
package com.raldatra.mmj.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldatra.mmj.CodeList;
import com.raldatra.mmj.FavCodeList;
import com.raldatra.mmj.Main;
import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.R;
import com.raldatra.mmj.obj.CodeConstants;

import java.util.List;

public class AppActions {


    /**
     * Checks run from most to least specific, so a template with both CODE_TAG and RECEIVE_TAG
     * gives CODE_RECEIVE even if it also holds AMOUNT_TAG. A template with AMOUNT_TAG but no
     * RECEIVE_TAG, or with no tag at all, falls through to CODE_ONLY. A null content throws
     * NullPointerException.
     */
    public static int detectCodeType(String content) {
        int type;
        if (content.contains(CodeConstants.CODE_TAG) && content.contains(CodeConstants.RECEIVE_TAG)) {
            type = CodeConstants.CODE_RECEIVE;
        } else if (content.contains(CodeConstants.AMOUNT_TAG) && content.contains(CodeConstants.RECEIVE_TAG)) {
            type = CodeConstants.AMOUNT_RECEIVE;
        } else if (content.contains(CodeConstants.CODE_TAG)) {
            type = CodeConstants.CODE_ONLY;
        } else if (content.contains(CodeConstants.RECEIVE_TAG)) {
            type = CodeConstants.RECEIVE_ONLY;
        } else {
            type = CodeConstants.CODE_ONLY;
        }

        return type;
    }



    /**
     * Builds a new Typeface from the asset on each call, so showTopupDialog creates three of them
     * for one dialog.
     */
    public static Typeface loadTypeface(Context context) {
        Typeface res = Typeface.createFromAsset(context.getAssets(), "zg1.ttf");
        return res;
    }

    /**
     * The version name, code and direct link are read from default shared preferences and must be
     * written elsewhere under the AppConstants keys. The stored code defaults to 1, so with
     * nothing stored the prompt appears only if the installed code is below 1. Example: stored 5
     * and installed 4 shows the dialog, while stored 4 and installed 4 only logs.
     */
    public static void checkForceUpdate(final Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String url = sharedPreferences.getString(AppConstants.DIRECT_URL_KEY, "");
        String newVersion = sharedPreferences.getString(AppConstants.VERSION_NAME_KEY, "1.0");
        int versionCode = sharedPreferences.getInt(AppConstants.VERSION_CODE_KEY, 1);
        final String directUrl = url;

        if (versionCode > getVersionCode(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("MMJunction")
                    .setMessage("New version " + newVersion + " is available now! Require internet connection!")
                    .setPositiveButton("Download", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored direct URL is used only when openPlayStore finds no
                            // com.android.vending activity and falls back to downloading.
                            openPlayStore(activity, "MMJunction.apk", "com.raldatra.mmj", directUrl);
                        }
                    }).show();
            Log.e("ConfigValue", "Force update available");
        } else {
            Log.e("ConfigValue", "Force update unavailable");
        }
    }

    public static void showTopupDialog(final Activity activity, final int type, final String template) {
        PreferenceManager.getDefaultSharedPreferences(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.code_input_layout, null);

        TextView titleCode = (TextView) dialogView.findViewById(R.id.tv_title_code);
        TextView titleAmount = (TextView) dialogView.findViewById(R.id.tv_title_amount);
        TextView titleRec = (TextView) dialogView.findViewById(R.id.tv_title_receive_no);

        titleCode.setTypeface(AppActions.loadTypeface(activity));
        titleAmount.setTypeface(AppActions.loadTypeface(activity));
        titleRec.setTypeface(AppActions.loadTypeface(activity));

        LinearLayout layoutCode = (LinearLayout) dialogView.findViewById(R.id.gp_code_layout);
        LinearLayout layoutAmount = (LinearLayout) dialogView.findViewById(R.id.gp_amount_layout);
        LinearLayout layoutRec = (LinearLayout) dialogView.findViewById(R.id.gp_receive_layout);
        final ImageView qrImageView = (ImageView) dialogView.findViewById(R.id.qr_iv);
        final EditText editCode = (EditText) dialogView.findViewById(R.id.edit_code);
        final EditText editAmount = (EditText) dialogView.findViewById(R.id.edit_amount);
        final EditText editRec = (EditText) dialogView.findViewById(R.id.edit_receive_number);

        // All groups start hidden and only those the type needs are shown, so any type outside the
        // four constants leaves the dialog with no input group.
        layoutCode.setVisibility(View.GONE);
        layoutAmount.setVisibility(View.GONE);
        layoutRec.setVisibility(View.GONE);

        if (type == CodeConstants.CODE_RECEIVE) {
            layoutCode.setVisibility(View.VISIBLE);
            layoutRec.setVisibility(View.VISIBLE);
        } else if (type == CodeConstants.AMOUNT_RECEIVE) {
            layoutAmount.setVisibility(View.VISIBLE);
            layoutRec.setVisibility(View.VISIBLE);
        } else if (type == CodeConstants.CODE_ONLY) {
            layoutCode.setVisibility(View.VISIBLE);
        } else if (type == CodeConstants.RECEIVE_ONLY) {
            layoutRec.setVisibility(View.VISIBLE);
        }

        // Tapping the QR image hands editCode to the host activity, chosen by simple class name,
        // and starts its scanner so the scan result lands in the code field. Hosts other than
        // Main, CodeList and FavCodeList do nothing, and a failing cast or scan call is caught and
        // logged.
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ValueName", "" + activity.getClass().getSimpleName());

                try {
                    if (activity.getClass().getSimpleName().equalsIgnoreCase("Main")) {
                        ((Main) activity).setScanResultView(editCode);
                        ((Main) activity).startScan();
                    } else if (activity.getClass().getSimpleName().equalsIgnoreCase("CodeList")) {
                        ((CodeList) activity).setEditText(editCode);
                        ((CodeList) activity).scanCode();
                    } else if (activity.getClass().getSimpleName().equalsIgnoreCase("FavCodeList")) {
                        ((FavCodeList) activity).setScanResultView(editCode);
                        ((FavCodeList) activity).startScan();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        builder.setPositiveButton("Topup", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All three fields are read even when hidden. Each tag is replaced with what the
                // user typed, including an empty string, and String.replace swaps every
                // occurrence. For a type outside the four constants, result stays the empty string
                // and callCode still runs with it.
                String result = "";
                String code = "", amount = "", rec = "";

                try {
                    code = editCode.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    amount = editAmount.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    rec = editRec.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (type == CodeConstants.CODE_RECEIVE) {
                    result = template.replace(CodeConstants.CODE_TAG, code);
                    result = result.replace(CodeConstants.RECEIVE_TAG, rec);
                } else if (type == CodeConstants.AMOUNT_RECEIVE) {
                    result = template.replace(CodeConstants.AMOUNT_TAG, amount);
                    result = result.replace(CodeConstants.RECEIVE_TAG, rec);
                } else if (type == CodeConstants.CODE_ONLY) {
                    result = template.replace(CodeConstants.CODE_TAG, code);
                } else if (type == CodeConstants.RECEIVE_ONLY) {
                    result = template.replace(CodeConstants.RECEIVE_TAG, rec);
                }

                Log.e("Result_Code", "" + result);

                callCode(activity, result);
            }
        });


        builder.setNegativeButton("Close", null);
        builder.setView(dialogView);
        final AlertDialog amountDialog = builder.create();
        // Asks for the soft keyboard to be visible as the dialog opens, so the user can type at
        // once.
        amountDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        amountDialog.show();
    }

    /**
     * numberList is split on commas without trimming, so "111, 222" offers "111" and " 222".
     * ACTION_DIAL only fills in the dialer, and the user still presses call.
     */
    public static void showDialChooser(final Activity activity, String numberList) {
        final String[] numbers = numberList.split(",");

        AlertDialog.Builder chooseBuilder = new AlertDialog.Builder(activity); //Activity
        chooseBuilder.setTitle("Choose a number");
        chooseBuilder.setItems(numbers, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + numbers[which]));
                activity.startActivity(intent);
            }
        });
        chooseBuilder.create().show();
    }


    public static void callCode(Context context, String code) {
        // In a tel: URI a bare '#' would start the fragment and cut off the rest of the code, so
        // it is percent-encoded; for example *123# becomes tel:*123%23.
        code = code.replace("#", Uri.encode("#"));
        Log.e("Code", "" + code);
        // ACTION_CALL places the call without user confirmation and needs the CALL_PHONE
        // permission that PermissionHelper requests. Without FLAG_ACTIVITY_NEW_TASK the context
        // should be an Activity, whereas dialCode adds that flag.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code));
        context.startActivity(callIntent);
    }

    /**
     * Queues the link with the system DownloadManager, which fetches it in the background and
     * shows title as the request description. Nothing here tracks or installs the result.
     */
    public static void downloadApk(Context context, String title, String link) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setDescription(title);

        downloadManager.enqueue(request);
    }

    public static void openPlayStore(Context context, String title, String packageName, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            PackageManager manager = context.getPackageManager();
            boolean playStoreInstalled = false;
            // Of the activities that can open the market: URI, only the one from
            // com.android.vending is targeted explicitly, so another store app is never used.
            // FLAG_ACTIVITY_NEW_TASK lets a plain Context start it. If nothing matches, the link
            // is downloaded instead, and any exception is only logged.
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : infos) {
                if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo actInfo = info.activityInfo;
                    ComponentName comp = new ComponentName(actInfo.applicationInfo.packageName, actInfo.name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(comp);
                    context.startActivity(intent);
                    playStoreInstalled = true;
                    break;
                }
            }
            if (!playStoreInstalled) {
                downloadApk(context, title, link);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Google analytic tracking start */

    public static void trackScreen(MyApplication app, String screenName) {
        // Sends the same screen view to both trackers from MyApplication. The "" prefix turns a
        // null name into the text "null" rather than passing null.
        Tracker mTracker = app.getTracker();
        mTracker.setScreenName("" + screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Tracker bkTracker = app.getBkTracker();
        bkTracker.setScreenName("" + screenName);
        bkTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Each event goes to both trackers with category as the category, shareType as the action and
     * a fixed "Open" label.
     */
    public static void trackEvent(MyApplication app, String category, String shareType) {
        Tracker mTracker = app.getTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(shareType)
                .setLabel("Open");
        mTracker.send(builder.build());

        Tracker bkTracker = app.getBkTracker();
        HitBuilders.EventBuilder bkBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(shareType)
                .setLabel("Open");
        bkTracker.send(bkBuilder.build());
    }
    /* Google analytic tracking end */

    public static boolean isPackageInstalled(String packagename, Context context) {
        // Probes for the package by asking for its package info; NameNotFoundException means it is
        // not installed and maps to false.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        // Returns "" when this app's own package info can't be read.
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static void dialCode(Context context, String code) {
        code = code.replace("#", Uri.encode("#"));
        Log.e("Code", "" + code);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context) {
        // Falls back to 1 on failure, and checkForceUpdate then compares that value against the
        // stored code.
        int version = 1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Copies the code to the clipboard under the label service_code instead of calling it, shows a
     * toast, and opens an empty dialer for the user to paste into. No phone permission is needed
     * for this path.
     */
    public static void copyCodeAndDial(Context context, String code) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("service_code", code);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, code + " copied! Paste code to your dail pad!", Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent(Intent.ACTION_DIAL));
    }

    public static void openFacebook(Context context, String facebookUrl) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent;
        try {
            // Nothing is opened when the Facebook app is installed but disabled
            if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                    Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the Facebook app is missing, the URL is opened by whichever app handles it.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * With no handler installed, startActivity throws ActivityNotFoundException, which this method
     * does not catch.
     */
    public static void openUrl(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openYoutube(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When the YouTube app is installed, the intent is pinned to its WatchActivity. If that
        // start throws, openUrl retries with a fresh intent that any handler may take, and an
        // exception there is not caught.
        if (isPackageInstalled("com.google.android.youtube", context)) {
            intent.setClassName("com.google.android.youtube", "com.google.android.youtube.WatchActivity");
        }
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openUrl(context, url);
        }
    }
}
