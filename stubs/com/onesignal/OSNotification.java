/*
 * Stand-in for the OneSignal push notification service: the notification that a
 * NotificationReceivedHandler receives. It carries nothing, since no notification arrives here.
 */
package com.onesignal;

/**
 * Unlike OneSignal's, carries no payload.
 */
public class OSNotification {
}
