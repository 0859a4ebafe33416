/*
 * Robolectric tests of SplashScreen's three outcomes. Online with storage permissions, it waits
 * and then opens MainActivity and finishes. Offline, it shows the connect-fail dialog, whose
 * button finishes it. When the user agrees but then denies the permissions, it shows a toast and
 * finishes. Time moves only when the main looper is idled for a set duration.
 */
package com.melbeza.LottoThai

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun onlineWithPermissionsOpensMainActivityAfterItsDelay() {
        // With both storage permissions already granted, the splash goes on without any click or
        // permission answer from the test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.t_welcome).visibility)
        // After 3 s the welcome text is visible but nothing has started yet.
        assertNull(shadowOf(splash).peekNextStartedActivity())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // One more second starts MainActivity, so the delay lies between 3 and 4 seconds.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineShowsConnectFailAndItsOkButtonFinishes() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the splash shows the connect-fail dialog instead of going on.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.connect_fail), dialog.findViewById<TextView>(R.id.t_info).text)
        dialog.findViewById<Button>(R.id.btn_exit).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun deniedPermissionShowsPermissionFailAndFinishes() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // button_right is the consent dialog's agree button, which leads to the system permission
        // request.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_right).performClick()

        val request = shadowOf(splash).lastRequestedPermission
        // Every requested permission is answered as denied, which must bring the permission-fail
        // toast and finish the splash.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(app.getString(R.string.permission_fail), ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
    }
}
