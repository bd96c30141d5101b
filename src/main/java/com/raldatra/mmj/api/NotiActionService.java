/*
 * Handles a tap on a pushed message on the IntentService worker thread. It reads a PushMessage
 * from the NOTIFICATION_OBJ_KEY extra and dispatches on its action to open Facebook, a web URL,
 * the Play Store or YouTube through AppActions. It then logs "CLICKED_MSG_" plus the message id.
 * An action matching none of the branches goes straight to tracking.
 */
package com.raldatra.mmj.api;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.obj.MessageAction;
import com.raldatra.mmj.obj.PushMessage;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;

public class NotiActionService extends IntentService {
    private PushMessage notification;

    public NotiActionService() {
        super("NotiActionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The field outlives each intent, so a new object is set first; if reading the extra
        // throws, dispatch runs on an empty message instead of the previous intent's one.
        notification = new PushMessage();

        try {
            notification = (PushMessage) intent.getSerializableExtra(AppConstants.NOTIFICATION_OBJ_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notification.getAction() == MessageAction.OPEN_FACEBOOK) {
            AppActions.openFacebook(getApplicationContext(), notification.getUrl());
        } else if (notification.getAction() == MessageAction.OPEN_URL) {
            try {
                Intent openUrl = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(notification.getUrl()));
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK,
                // because there is no calling task to join.
                openUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(openUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notification.getAction() == MessageAction.OPEN_PLAY_STORE
                || notification.getAction() == MessageAction.DOWNLOAD_APK) {
            AppActions.openPlayStore(getApplicationContext(), notification.getTitle(),
                    notification.getBundleName(), notification.getUrl());
        } else if (notification.getAction() == MessageAction.OPEN_YOUTUBE) {
            AppActions.openYoutube(getApplicationContext(), notification.getUrl());
        }
        try {
            // Kept in its own try so a failing cast or tracking call cannot end the handler with
            // an exception.
            AppActions.trackScreen((MyApplication) getApplicationContext(),
                    "CLICKED_MSG_" + notification.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
