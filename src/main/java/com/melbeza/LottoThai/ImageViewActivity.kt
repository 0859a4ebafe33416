/*
 * Shows one image whose address arrives in the launching intent's extras, and offers buttons to
 * share it. Each app-specific button first calls appInstalledOrNot to check that the target
 * package exists. shareImage then reloads the image as a Bitmap, and getLocalBitmapUri writes it
 * to a PNG in the app's external pictures directory and exposes it through a FileProvider. An
 * ACTION_SEND chooser carries the file to the chosen app. The more button takes the same path
 * without limiting the intent to one package.
 */
package com.melbeza.LottoThai

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageViewActivity : AppCompatActivity(){

    /**
     * Read once from the "img_url" extra in onCreate. It stays null when the intent has no extras,
     * and is passed unchanged to every load and share.
     */
    private  var  imgUrl : String? = null
    lateinit var  img: ImageView

    private lateinit var  txtShare: TextView
    private lateinit var  rootView: RelativeLayout
    private lateinit var  fbBtn: ImageButton
    private lateinit var  lineBtn: ImageButton
    private lateinit var  instBtn: ImageButton
    private lateinit var  whatBtn: ImageButton
    private lateinit var  twitBtn: ImageButton

    private lateinit var  moreBtn: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imageview)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar's own title TextView is used instead of the action bar title, so the
        // built-in title is hidden and the custom one is blanked.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = ""
        rootView = findViewById(R.id.root_view)
        val extras = intent.extras
        if (extras != null) {
            imgUrl =  extras.getString("img_url")
        }
        img = findViewById(R.id.img)
        // The launcher icon serves both as the placeholder while loading and as the image shown if
        // the load fails.
        Glide.with(this).load(imgUrl)
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(img)

        txtShare = findViewById(R.id.txt_share)

        fbBtn =  findViewById(R.id.share_facebook)
        // Every app-specific button follows this pattern: if the target package is installed,
        // share straight to it, otherwise show a short Snackbar on the root view saying it is not
        // installed.
        fbBtn.setOnClickListener { view : View ->

            if(appInstalledOrNot("com.facebook.katana")){
                shareImage(imgUrl,this,"com.facebook.katana")
            }
            else
            {
                Snackbar.make(rootView, "Facebook ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show()
            }
        }
        lineBtn =  findViewById(R.id.share_line)
        lineBtn.setOnClickListener { view : View ->

            if(appInstalledOrNot("jp.naver.line.android")){

                shareImage(imgUrl,this,"jp.naver.line.android")

            }
            else
            {
                Snackbar.make(rootView, "LINE ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show()
            }
        }
        instBtn =  findViewById(R.id.share_instagram)
        instBtn.setOnClickListener { view : View ->

             if(appInstalledOrNot("com.instagram.android")){

                 shareImage(imgUrl,this,"com.instagram.android")

             }
             else
             {


                 Snackbar.make(rootView, "Instagram ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show()
             }
        }
        whatBtn =  findViewById(R.id.share_what)
        whatBtn.setOnClickListener { view : View ->

             if(appInstalledOrNot("com.whatsapp")){

                 shareImage(imgUrl,this,"com.whatsapp")

             }
             else
             {
                 Snackbar.make(rootView, "Whatsapp ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show()
             }
        }
        twitBtn =  findViewById(R.id.share_twit)
        twitBtn.setOnClickListener { view : View ->

             if(appInstalledOrNot("com.twitter.android")){

                 shareImage(imgUrl,this,"com.twitter.android")

             }
             else
             {
                 Snackbar.make(rootView, "twitter ไม่ได้ติดตั้ง", Snackbar.LENGTH_SHORT).show()
             }
        }
        moreBtn =  findViewById(R.id.share_more)
        // Unlike the other buttons this needs no install check, because the chooser lists
        // whichever apps accept the intent.
        moreBtn.setOnClickListener { view : View ->

             shareImageMore(imgUrl,this)

        }
    }


    /**
     * Loads the image again from url as a Bitmap rather than reading it from the ImageView. Only
     * once the bitmap is ready does it build an ACTION_SEND intent with the saved PNG as the
     * stream and a text containing the app name. setPackage limits the intent to packagename, so
     * the chooser offers only that app. If the load fails no intent is sent, since only
     * onResourceReady starts one.
     */
    private fun shareImage(url: String?, context: Context, packagename: String){

        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val share=  Intent(Intent.ACTION_SEND)
                        share.type = "image/*"
                        share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource, context))

                        share.putExtra(Intent.EXTRA_TEXT,"ห้ามพลาด "+resources.getString(R.string.app_name)+" โหลดฟรี")
                        share.setPackage(packagename)
                        startActivity(Intent.createChooser(share,"Share to"))
                    }

                    // Nothing to release here, because the bitmap is not kept after the intent is
                    // built.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }


                })
    }

    private fun shareImageMore(url: String?, context: Context){

        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val share=  Intent(Intent.ACTION_SEND)
                        share.type = "image/*"
                        share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource, context))

                        share.putExtra(Intent.EXTRA_TEXT,"ห้ามพลาด "+resources.getString(R.string.app_name)+" โหลดฟรี")

                        startActivity(Intent.createChooser(share,"Share to"))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }


                })
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which is turned into
     * false. Flags 0 asks for no extra metadata.
     */
    private fun appInstalledOrNot(packageName: String): Boolean {
        return try {
            packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // finish closes this screen when the toolbar Up arrow is pressed. The return value still
        // comes from super, which also handles any other item.
        if (menuItem.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Writes bmp to a new PNG under the app's external pictures directory and returns a content
     * URI for it, or null if writing throws an IOException. The millisecond timestamp in the name,
     * as in share_image_<millis>.png, makes each share write a separate file.
     */
    fun getLocalBitmapUri(bmp: Bitmap, context: Context): Uri? {
        var bmpUri: Uri? = null
        try {
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png")
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality value 90 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority must match a FileProvider declared for this app. The content URI lets
            // the receiving app read a file kept in this app's storage.
            bmpUri =  FileProvider.getUriForFile(this, "com.melbeza.LottoThai.provider", file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bmpUri
    }
}
