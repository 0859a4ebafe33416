/* Stand-in for the push SDK (com.onesignal): a push, as the extender service gets it. */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;

    OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
