/* Stand-in for the push SDK (com.onesignal): a push that was posted. */
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;

    OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
