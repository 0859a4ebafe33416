/*
 * Displays the policy text. The toolbar title comes from a string resource, and the body is read
 * line by line from the policy.txt asset into a StringBuilder, which is then shown in a TextView.
 */
package com.melbeza.LottoThai

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class PolicyActivity : AppCompatActivity() {

    lateinit  var  toolbar: Toolbar
    private lateinit  var  tPolicy: TextView
    lateinit  var  mTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        mTitle =  toolbar.findViewById(R.id.toolbar_title)
        mTitle.text = getString(R.string.drawer_policy)

        tPolicy = findViewById(R.id.t_policy)

        var reader: BufferedReader? = null
        try {
            // Each line gets a trailing newline, so a two-line file yields "a\nb\n", and an empty
            // file leaves the text empty.
            reader = BufferedReader(InputStreamReader(assets.open("policy.txt")))

            // read the policy text line by line until end of file
            var mLine = reader.readLine()
            while (mLine != null) {
                text.append(mLine).append('\n')
                mLine = reader.readLine()

            }
        } catch (e: IOException) {
            // On a read error, the lines read before it are still shown.
            e.printStackTrace()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                }
            }
        }
        tPolicy.text = text
    }
    /**
     * Although declared after onCreate, this property is set up when the activity is constructed,
     * so it exists before onCreate appends to it.
     */
    private val text =  StringBuilder()



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up behaves like the back button, and returning true marks the click as handled.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
