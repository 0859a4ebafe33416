/*
 * Robolectric tests of push handling through MyNotificationExtenderService. deliver hands an
 * intent to a newly created service, as the device does for an incoming push or for a tap on a
 * posted one. push sends a payload with a title, a body, custom data and two action buttons. The
 * tests check how the posted notification looks, that turning the setting off in SettingActivity
 * stops it, and where taps on the notification and on its first button lead.
 */
package com.melbeza.LottoThai

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.Switch
import com.melbeza.LottoThai.notification.MyNotificationExtenderService
import com.onesignal.NotificationExtenderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the system notification manager, read to see what the service posted.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** The device's part: a push, or a tap on a shown one, reaches the extender service. */
    private fun deliver(intent: Intent) {
        // startCommand runs the service's onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MyNotificationExtenderService::class.java, intent).create().startCommand(0, 1)
    }

    private fun push() = deliver(Intent(app, MyNotificationExtenderService::class.java).putExtra(
            NotificationExtenderService.EXTRA_PAYLOAD,
            """{"title": "หวยออกแล้ว", "body": "ตรวจผลได้เลย", "additionalData": {"customkey": "new"},
               "actionButtons": [{"id": "ActionOne", "text": "One"}, {"id": "ActionTwo", "text": "Two"}]}"""))

    /**
     * single() also fails the test unless exactly one notification was posted.
     */
    private fun shown(): Notification = notifications.allNotifications.single()

    @Test
    fun pushIsPostedWithTheLargeIconAndBlue() {
        push()
        assertNotNull(shown().getLargeIcon())
        // In Kotlin, 0xFF0000FF is a Long, opaque blue in ARGB; toInt keeps its bits as a negative
        // Int so it matches Notification.color.
        assertEquals(0xFF0000FF.toInt(), shown().color)
    }

    @Test
    fun afterTheSettingIsTurnedOffTheNextPushIsNotPosted() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val switch = setting.findViewById<Switch>(R.id.switch_noti)
        // The switch starts on, and one click turns it off before the push arrives.
        assertTrue(switch.isChecked)
        switch.performClick()

        push()
        // Zero posted notifications means the push was dropped.
        assertEquals(0, notifications.size())
    }

    @Test
    fun tapOnAShownPushStartsTheSplashScreen() {
        push()
        // savedIntent is the intent inside the content PendingIntent, so delivering it replays a
        // tap on the notification.
        deliver(shadowOf(shown().contentIntent).savedIntent)
        // The start is read from the application's shadow because a service, not an activity,
        // starts the splash screen.
        assertEquals(SplashScreen::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun tapOnActionOneShowsItsToast() {
        push()
        // actions[0] is the first button, whose id ActionOne appears in the toast text.
        deliver(shadowOf(shown().actions[0].actionIntent).savedIntent)
        assertEquals("ActionOne Button was pressed", ShadowToast.getTextOfLatestToast())
    }
}
