/*
 * OneSignal handler for received notifications; its empty callback takes no action on them.
 */
package com.bk.lrandom.multilpodcastplayer.onesignal;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class NotificationReceiver implements OneSignal.NotificationReceivedHandler{

    @Override
    public void notificationReceived(OSNotification notification) {
    }
}
