/*
 * Decides when to show the rating dialog from statistics kept in the "apprater" preferences. On
 * each call, appLaunched adds one to the stored launch count and stores the first-launch time. It
 * then calls showRateDialog once both thresholds are met. Tapping rate sets dontshowagain, so
 * every later appLaunched call returns before counting; Cancel only closes the dialog.
 */
package com.melbeza.LottoThai.util

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.melbeza.LottoThai.R

/**
 * Counts launches and keeps the first launch's date; once both pass their thresholds it asks for a
 * rating, until the user rates.
 */
object AppRater {
    private const val DAYS_UNTIL_PROMPT = 3
    private const val LAUNCHES_UNTIL_PROMPT = 5

    fun appLaunched(activity: Activity) {
        val prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        if (prefs.getBoolean("dontshowagain", false)) return

        val launchCount = prefs.getLong("launch_count", 0) + 1
        var firstLaunch = prefs.getLong("date_firstlaunch", 0)
        // A stored zero means no launch was recorded yet, so this launch's time becomes the first
        // one and is kept from then on.
        if (firstLaunch == 0L) firstLaunch = System.currentTimeMillis()
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply()

        // Example: on the fifth launch, with the first launch at least 259,200,000 ms (three days)
        // earlier, the dialog shows; it shows again on every later launch until the user taps
        // rate.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT &&
                System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L)
            showRateDialog(activity, prefs)
    }

    private fun showRateDialog(activity: Activity, prefs: SharedPreferences) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert)
        dialog.findViewById<TextView>(R.id.t_titile).text = activity.getString(R.string.app_name)
        dialog.findViewById<TextView>(R.id.t_info).text = activity.getString(R.string.rate_info)
        val btnRate = dialog.findViewById<Button>(R.id.btn_rate)
        btnRate.text = activity.getString(R.string.rate_now)
        btnRate.setOnClickListener {
            // The flag is written before the store is opened, so the prompt ends whichever store
            // link is used.
            prefs.edit().putBoolean("dontshowagain", true).apply()
            val appPackageName = activity.packageName
            try {
                // The store app's market link is tried first; if no activity handles it, the web
                // store page opens instead.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
            }
            dialog.dismiss()
        }
        val btnExit = dialog.findViewById<Button>(R.id.btn_exit)
        btnExit.text = activity.getString(R.string.cancel)
        btnExit.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
