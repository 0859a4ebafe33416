/*
 * Intercepts each OneSignal notification before it is shown. When Constants.isToggle is true, it
 * displays the notification itself, with a large icon decoded from ic_notification and a blue
 * accent colour. It returns true in every case, which tells OneSignal not to show its default
 * notification, so nothing is displayed here while isToggle is false.
 */
package com.melbeza.LottoThai.notification

import android.graphics.BitmapFactory
import android.util.Log

import androidx.core.app.NotificationCompat

import com.melbeza.LottoThai.MyApplication
import com.melbeza.LottoThai.R
import com.melbeza.LottoThai.util.Constants
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult

import java.math.BigInteger

class MyNotificationExtenderService: NotificationExtenderService() {
    override fun onNotificationProcessing(receivedResult: OSNotificationReceivedResult): Boolean {

        if (Constants.isToggle) {
            val overrideSettings = OverrideSettings()
            overrideSettings.extender = NotificationCompat.Extender { builder ->
                val context = MyApplication.getContext()
                val bitmapIcon = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_notification
                )

                // Sets the notification accent color to blue (ARGB FF0000FF).
                // Sets the same color for Small Icon Accent
                builder.setLargeIcon(bitmapIcon)
                // 0xFF0000FF is 4278190335, which does not fit in an Int, so BigInteger parses it
                // unsigned and toInt keeps the low 32 bits, giving -16776961, the same ARGB bits.
                builder.setColor(BigInteger("FF0000FF", 16).toInt())
                // The extender must return the builder it changed.
                builder
            }

            // Displays the notification with the overridden settings
            val displayedOSNotification = displayNotification(overrideSettings)
            Log.d("OneSignalExample", "Notification displayed with id: " + displayedOSNotification!!.androidNotificationId)

        }
        return true
    }
}
