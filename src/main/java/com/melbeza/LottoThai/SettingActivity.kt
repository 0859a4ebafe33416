/*
 * Shows a settings screen with a single switch that turns notifications on or off. The value is
 * stored as the boolean "notification" in the private "NOTIFICATION" preferences. onCreate loads
 * that value into the switch with its listener detached, so only changes the user makes reach
 * onCheckedChanged. That method writes the preference and copies the value into
 * Constants.isToggle. The toolbar's up arrow leaves the screen through onBackPressed.
 */
package com.melbeza.LottoThai

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.melbeza.LottoThai.util.Constants

class SettingActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {

    lateinit var toolbar: Toolbar
    lateinit var sp: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        sp = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        // The default of true means notifications count as on until the user turns them off.
        val toggle = sp.getBoolean("notification", true)
        val switch = findViewById<Switch>(R.id.switch_noti)
        // Set the saved state without triggering the listener
        if (toggle) {
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = true
            switch.setOnCheckedChangeListener(this)
        }
        else {
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = false
            switch.setOnCheckedChangeListener(this)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Returning true marks the up press as handled, so the superclass does not process
                // it again.
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        // The file name and key must match the ones SplashScreen reads when it copies the value
        // into Constants.isToggle. This method sets that field too.
        sp = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("notification", isChecked)
        // commit writes synchronously, so the new value is on disk before Constants.isToggle
        // changes and before the method returns.
        editor.commit()
        Constants.isToggle = isChecked
    }

}
