/*
 * Sets up process-wide state when the app process starts. It keeps the application context for
 * getContext, loads the saved notification switch into Constants.isToggle (on unless saved off),
 * and registers the handlers for opened and received pushes.
 */
package com.melbeza.LottoThai

import android.app.Application
import android.content.Context
import com.melbeza.LottoThai.notification.MyNotificationOpenedHandler
import com.melbeza.LottoThai.notification.MyNotificationReceivedHandler
import com.melbeza.LottoThai.util.Constants
import com.onesignal.OneSignal

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // A push can start the process without the splash screen, so the saved setting is read here.
        Constants.isToggle = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).getBoolean("notification", true)
        OneSignal.setNotificationOpenedHandler(MyNotificationOpenedHandler())
        OneSignal.setNotificationReceivedHandler(MyNotificationReceivedHandler())
    }

    companion object {
        private lateinit var context: Context

        /**
         * Throws if called before onCreate has run, because the lateinit context is still unset.
         */
        fun getContext(): Context {
            return context
        }
    }
}
