/*
 * Robolectric tests of the picture viewer's share buttons, each opening ImageViewActivity on a
 * picture served by the local test server. Sharing to an installed app must start a chooser
 * wrapping an intent aimed at that package, whose stream is a content URI under the app's provider
 * authority. Sharing to an app that is not installed must show a snackbar and start no activity.
 */
package com.melbeza.LottoThai

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): ImageViewActivity = Robolectric.buildActivity(ImageViewActivity::class.java,
            Intent(app, ImageViewActivity::class.java).putExtra("img_url", "http://localhost:8765/images/picture1.png"))
            .setup().get()

    @Test
    fun sharingToAnInstalledAppGivesItsChooserWithAContentStream() {
        // Registering only the package info with the shadow package manager is enough for the
        // package to count as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "jp.naver.line.android" })
        val viewer = open()
        viewer.findViewById<View>(R.id.share_line).performClick()
        // The chooser can start after background work, so the main looper is idled until a started
        // activity shows up.
        idleUntil { shadowOf(viewer).peekNextStartedActivity() != null }

        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("jp.naver.line.android", share.`package`)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertEquals("com.melbeza.LottoThai.provider", stream.authority)
    }

    @Test
    fun sharingToAMissingAppShowsASnackbar() {
        val viewer = open()
        viewer.findViewById<View>(R.id.share_facebook).performClick()
        // No such package is installed here, so the message is searched for in every TextView of
        // the window.
        idleUntil { showsText(viewer.window.decorView, "Facebook ไม่ได้ติดตั้ง") }
        assertEquals(null, shadowOf(viewer).peekNextStartedActivity())
    }
}
