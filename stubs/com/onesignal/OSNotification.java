/* Stand-in for the push SDK (com.onesignal): a push, as the handlers get it. */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
