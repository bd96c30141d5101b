/*
 * Numbers compared with a push message's action to choose what tapping its notification opens.
 */
package com.raldatra.mmj.obj;

/**
 * What tapping a push message opens, by PushMessage's action.
 */
public class MessageAction {

    public static final int OPEN_FACEBOOK = 1;
    public static final int OPEN_URL = 2;
    public static final int OPEN_PLAY_STORE = 3;
    public static final int DOWNLOAD_APK = 4;
    public static final int OPEN_YOUTUBE = 5;
}
