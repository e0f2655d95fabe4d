/*
 * Stand-in for the OneSignal push notification service, whose library can't be loaded here (it
 * needs Firebase and Play services). It only keeps the handler the app registers; no
 * notification ever arrives through it.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
	static NotificationReceivedHandler notificationReceivedHandler;

	public interface NotificationReceivedHandler {
		void notificationReceived(OSNotification notification);
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static class Builder {
		private NotificationReceivedHandler handler;

		public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
			this.handler = handler;
			return this;
		}

		/**
		 * Unlike OneSignal's, starts nothing; only stores the handler.
		 */
		public void init() {
			notificationReceivedHandler = handler;
		}
	}
}
