/*
 * Decides whether the app may go past its splash screen. onCreate copies the stored notification
 * flag into Constants.isToggle, then branches on NetworkCheck.isConnect. When offline, it shows an
 * alert and closes itself after 10 s. When online, checkPermission finds which storage permissions
 * are missing, may explain them in a dialog, and requests them. Then either checkPermission or
 * onRequestPermissionsResult calls gotoNextActivity, which schedules its steps on the handler
 * field that onDestroy clears.
 */
package com.melbeza.LottoThai

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melbeza.LottoThai.util.Constants
import com.melbeza.LottoThai.util.NetworkCheck
import java.util.ArrayList
import java.util.HashMap

class SplashScreen : AppCompatActivity() {
    private val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124
    /**
     * It is created during construction on the main thread, so posted callbacks run there and may
     * touch views.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val sp = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        // MyApplication loads it when the process starts, and SettingActivity sets it on each change.
        Constants.isToggle = sp.getBoolean("notification", true)

        if (NetworkCheck.isConnect(this))
            checkPermission()
        else {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_alert)
            // Back dismisses only the dialog; the activity stays open until the 10 s timer below
            // fires.
            dialog.setCancelable(true)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val text_title = dialog.findViewById<TextView>(R.id.t_titile)
            text_title.text = getString(R.string.some_error)
            val text_info = dialog.findViewById<TextView>(R.id.t_info)
            text_info.text = getString(R.string.connect_fail)
            val btn_exit = dialog.findViewById<Button>(R.id.btn_exit)
            btn_exit.text = getString(R.string.ok)
            btn_exit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
            val btn_rate = dialog.findViewById<Button>(R.id.btn_rate)
            btn_rate.text = getString(R.string.open_net)
            btn_rate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS))
                }
            })
            dialog.show()

            // This uses a new Handler rather than the field, and it closes the screen 10 s after
            // the dialog appears, whatever the user has done.
            Handler().postDelayed({
                finish()
            }, 10000)
        }
    }

    private fun checkPermission() {
        val permissions: MutableList<String> = ArrayList()
        val permissionsList: MutableList<String> = ArrayList()
        // permissionsList collects every permission not yet granted. permissions gets a readable
        // name only where addPermission returns false, meaning no rationale is due. On a first
        // launch on API 23+, neither permission has been asked for, so both lists hold two entries
        // and the explanation dialog appears.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissions.add(getString(R.string.permission_write_ex))
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissions.add(getString(R.string.permission_read_ex))

        // The list is empty when both permissions are granted, or below API 23 where addPermission
        // adds nothing; in both cases the flow goes straight to gotoNextActivity.
        if (permissionsList.size > 0) {
            if (permissions.size > 0) {
                // With two names, this gives the app name and request text, then one permission
                // name per line.
                var message = getString(R.string.app_name) + " " + getString(R.string.permission_request) + "\n" + permissions[0]
                for (i in 1 until permissions.size)
                    message += "\n" + permissions[i]
                val permissionDialog: Dialog = Dialog(this)
                permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                permissionDialog.setContentView(R.layout.dialog_permission)
                permissionDialog.setCancelable(true)
                permissionDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val text_message = permissionDialog.findViewById<TextView>(R.id.message)
                text_message.text = message
                val button_Cancel = permissionDialog.findViewById<Button>(R.id.button_left)
                button_Cancel.text = getString(R.string.cancel)
                button_Cancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        permissionDialog.dismiss()
                        finish()
                    }
                })
                val button_OK = permissionDialog.findViewById<Button>(R.id.button_right)
                button_OK.text = getString(R.string.ok)
                button_OK.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            // requestPermissions exists on Activity only from API 23, and the
                            // answer arrives in onRequestPermissionsResult.
                            requestPermissions(permissionsList.toTypedArray(), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
                        permissionDialog.dismiss()
                    }
                })
                // These calls override the setCancelable(true) above, so neither back nor an
                // outside tap closes the dialog; the user must pick Cancel, which closes the app,
                // or OK.
                permissionDialog.setCanceledOnTouchOutside(false)
                permissionDialog.setCancelable(false)
                permissionDialog.show()
                return
            }
            // Reached when every missing permission has a rationale due, for example after an
            // earlier denial, so the system prompt appears without the explanation dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(permissionsList.toTypedArray(), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
            return
        }
        gotoNextActivity()
    }

    /**
     * Adds permission to permissionsList when it is not granted and returns
     * shouldShowRequestPermissionRationale for it; returns true when it is granted or below API
     * 23.
     */
    private fun addPermission(permissionsList: MutableList<String>, permission: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission)
                return shouldShowRequestPermissionRationale(permission)
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS -> {
                // Both start as granted, so a permission absent from the results, such as one
                // already held, does not block. Example: only READ is requested and denied, so
                // READ is denied and WRITE stays granted, which shows the toast and closes the
                // screen.
                val perms: MutableMap<String, Int> = HashMap()
                perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                for (i in permissions.indices)
                    perms[permissions[i]] = grantResults[i]
                if (perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED && perms[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED)
                    gotoNextActivity()
                else {
                    Toast.makeText(this, getString(R.string.permission_fail), Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Both delays count from this call. The welcome text appears at 2 s and MainActivity opens at
     * 4 s, 2 s later, unless the splash screen is closed first.
     */
    private fun gotoNextActivity() {
        handler.postDelayed({
            findViewById<TextView>(R.id.t_welcome)!!.visibility = View.VISIBLE
        }, 2000)

        handler.postDelayed({
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing keeps the splash off the back stack, so back from MainActivity does not
            // return here.
            finish()
        }, 4000)
    }

    override fun onDestroy() {
        // Drops both pending gotoNextActivity posts, so a closed splash neither shows the text nor
        // starts MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
