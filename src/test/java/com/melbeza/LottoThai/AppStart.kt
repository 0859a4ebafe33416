package com.melbeza.LottoThai

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.melbeza.LottoThai.fragment.LottoFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start (README): launches the app as Android does, MyApplication and then the launcher
 * activity, does the host's part, and prints what MainActivity shows. Not a test: surefire runs it
 * only when asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()

        // The user agrees in the app's dialog, then grants both permissions when the system asks.
        ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.button_right)?.performClick()
        shadowOf(splash).lastRequestedPermission?.let { request ->
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        val next: Intent = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val lotto = main.lottoFragment as LottoFragment
        idleUntil { lotto.listImage.isNotEmpty() }
        println("${app.getString(R.string.app_name)}: MainActivity")
        println("Title: " + main.findViewById<TextView>(R.id.toolbar_title).text)
        println("Lotto pictures (${lotto.listImage.size}):")
        lotto.listImage.forEach { println("  " + it.image) }
    }
}
