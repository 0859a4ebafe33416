/*
 * Handles a user opening a OneSignal notification. If the payload has additional data, it reads
 * "activityToBeOpened" and starts SplashScreen from the application context whatever the value is;
 * the two named values only add a log line. Separately, when the open came from an action button,
 * it logs the button id and shows a toast for "ActionOne" or "ActionTwo".
 */
package com.melbeza.LottoThai.notification

import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.melbeza.LottoThai.MyApplication
import com.melbeza.LottoThai.SplashScreen
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

class MyNotificationOpenedHandler: OneSignal.NotificationOpenedHandler {
    override fun notificationOpened(result: OSNotificationOpenResult) {

        val actionType = result.action.type
        val data = result.notification.payload.additionalData
        if (data != null) {
            // With null as the fallback, a missing key yields null, and that case goes to the
            // final else branch.
            val activityToBeOpened = data.optString("activityToBeOpened", null)
            if (activityToBeOpened != null && activityToBeOpened == "SplashActivity") {
                Log.i("OneSignalExample", "customkey set with value: $activityToBeOpened")
                val intent = Intent(MyApplication.getContext(), SplashScreen::class.java)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; REORDER_TO_FRONT brings an existing SplashScreen forward
                // instead of stacking another one.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
                MyApplication.getContext().startActivity(intent)
            } else if (activityToBeOpened != null && activityToBeOpened == "MainActivity") {
                Log.i("OneSignalExample", "customkey set with value: $activityToBeOpened")
                val intent = Intent(MyApplication.getContext(), SplashScreen::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
                MyApplication.getContext().startActivity(intent)
            }
            else{
                // Any other value, or a missing key, still opens SplashScreen.
                val intent = Intent(MyApplication.getContext(), SplashScreen::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
                MyApplication.getContext().startActivity(intent)
            }
        }
        // This check runs apart from the data check, so a button press with no additional data
        // still logs, but no activity is started.
        if (actionType == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID)

            // Any other action id produces only the log line.
            if (result.action.actionID == "ActionOne") Toast.makeText(MyApplication.getContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show() else if (result.action.actionID == "ActionTwo") Toast.makeText(
                MyApplication.getContext(),
                "ActionTwo Button was pressed",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
