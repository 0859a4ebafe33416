/*
 * Shows a two-column grid of images for one category and opens a full-image screen when one is
 * tapped. onCreate reads the category id and name from the launching intent, sets up the toolbar,
 * starts loading an interstitial ad, then calls callImage. The asynchronous Retrofit callback
 * passes the list to setImageToView, which builds the adapter with this activity as its listener.
 * Taps come back through onItemSelected, which uses the shared counters in Constants to decide
 * whether the interstitial plays before nextToView opens the image.
 */
package com.melbeza.LottoThai

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.melbeza.LottoThai.adapter.ImageRecycleAdapter
import com.melbeza.LottoThai.manager.InterfaceAPI
import com.melbeza.LottoThai.manager.RetrofitManager
import com.melbeza.LottoThai.model.Image
import com.melbeza.LottoThai.model.ImageResponse
import com.melbeza.LottoThai.util.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CatalogItemListActivity : AppCompatActivity(), ImageRecycleAdapter.RecyAdapterListener {
    private var catId: String? = null
    private var catName: String? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var imageRecycleAdapter: ImageRecycleAdapter
    private lateinit var mInterstitialAd: InterstitialAd
    var listImage = ArrayList<Image>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog_item_list)
        val extras = intent.extras
        if (extras != null) {
            catId = extras.getString("cat_id")
            catName = extras.getString("cat_name")
        }
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is hidden because the custom toolbar_title view shows the category
        // name.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val mTitle: TextView = toolbar.findViewById(R.id.toolbar_title)
        mTitle.text = catName
        recyclerView = findViewById(R.id.recyclerView)
        MobileAds.initialize(this) { }
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ads_interstitial_id)
        // The first ad starts loading here so it has time to be ready before the tap threshold is
        // reached.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        callImage()
    }

    private fun callImage() {
        val retrofit = RetrofitManager.getInstance(this)?.cacheRetrofit
        val api = retrofit!!.create(InterfaceAPI::class.java)
        // catId stays null when the intent had no extras, and it is passed to the query as is.
        val call = api.queryCatalogItemList(catId)
        call.enqueue(object : Callback<ImageResponse?> {
            override fun onResponse(
                call: Call<ImageResponse?>,
                response: Response<ImageResponse?>
            ) {
                if (response.isSuccessful) {
                    // A successful response with no body or no list shows an empty grid.
                    // Failed or unsuccessful calls leave the grid without an adapter.
                    setImageToView(response.body()?.response ?: ArrayList())
                }
            }

            override fun onFailure(call: Call<ImageResponse?>, t: Throwable) {}
        })
    }

    private fun setImageToView(response: ArrayList<Image>) {
        // The adapter gets this same list object, so later changes to listImage also change what
        // the adapter holds.
        listImage = response
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemAnimator(null)
        recyclerView.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        imageRecycleAdapter = ImageRecycleAdapter(this, listImage, this)
        recyclerView.setAdapter(imageRecycleAdapter)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // The toolbar's up arrow closes this screen and returns to the previous one.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Worked case with show = 3 and count = 1: the first two taps raise count to 2 and then 3 and
     * navigate at once. The third tap matches, shows the ad if it has loaded, and resets count to
     * 1.
     */
    override fun onItemSelected(data: Image?) {
        // Show the interstitial once the selection count reaches the threshold
        if (Constants.count == Constants.show) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
                Constants.count = 1
                // The listener is attached after show(), and navigation waits for one of its
                // callbacks, so the image opens only after the ad closes or reports a load
                // failure.
                mInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        // Swapping in an empty listener before reloading keeps the next load's
                        // callbacks from opening this image again.
                        mInterstitialAd.adListener = object : AdListener() {}
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        nextToView(data!!.image)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        nextToView(data!!.image)
                    }
                }
            } else {
                // Count resets even when no ad was ready, so the next chance to show an ad comes
                // only after another full cycle of taps.
                Constants.count = 1
                nextToView(data!!.image)
            }
        } else {
            Constants.count++
            nextToView(data!!.image)
        }
    }

    /**
     * ImageViewActivity reads the image address from the "img_url" extra.
     */
    private fun nextToView(image: String?) {
        val intent = Intent(this@CatalogItemListActivity, ImageViewActivity::class.java)
        intent.putExtra("img_url", image)
        startActivity(intent)
    }
}
