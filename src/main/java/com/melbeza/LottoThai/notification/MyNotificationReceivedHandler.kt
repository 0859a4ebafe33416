/*
 * Runs when OneSignal receives a notification. If the payload's additional data has a "customkey"
 * value, that value is logged; nothing else happens.
 */
package com.melbeza.LottoThai.notification

import android.util.Log

import com.onesignal.OSNotification
import com.onesignal.OneSignal

class MyNotificationReceivedHandler: OneSignal.NotificationReceivedHandler {
    override fun notificationReceived(notification: OSNotification) {
        val data = notification.payload.additionalData
        if (data != null) {
            val customKey = data.optString("customkey", null)
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: $customKey")
        }

    }
}
