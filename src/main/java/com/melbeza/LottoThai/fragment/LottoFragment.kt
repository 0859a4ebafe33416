/*
 * Shows a two-column grid of images fetched from a web API and opens a tapped image in
 * ImageViewActivity, sometimes after an interstitial ad. onViewCreated starts the asynchronous
 * request and loads the first ad. The response hands its list to setImageToView, which builds the
 * adapter with this fragment as its listener. Taps come back through onItemSelected, which uses
 * the shared counter in Constants to decide whether the ad plays before nextToView launches the
 * viewer.
 */
package com.melbeza.LottoThai.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.melbeza.LottoThai.ImageViewActivity
import com.melbeza.LottoThai.R
import com.melbeza.LottoThai.adapter.ImageRecycleAdapter
import com.melbeza.LottoThai.manager.InterfaceAPI
import com.melbeza.LottoThai.manager.RetrofitManager
import com.melbeza.LottoThai.model.Image
import com.melbeza.LottoThai.model.ImageResponse
import com.melbeza.LottoThai.util.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LottoFragment : Fragment(), ImageRecycleAdapter.RecyAdapterListener {
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Replaced wholesale by each successful response; the adapter is given this same list
     * instance.
     */
    var listImage: ArrayList<Image> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_wanpra, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is asynchronous and Retrofit delivers its callback on the main thread after
        // this method returns, so mInterstitialAd is set before any grid item exists to be tapped.
        callImage()

        // --------- for interstitial ad
        MobileAds.initialize(requireContext()) { }
        mInterstitialAd = InterstitialAd(requireContext())
        mInterstitialAd.adUnitId = getString(R.string.ads_interstitial_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter, which holds this fragment as its listener.
        recyclerView.adapter = null
    }

    private fun callImage() {
        val retrofit = RetrofitManager.getInstance(requireContext())!!.cacheRetrofit
        val api: InterfaceAPI = retrofit.create(InterfaceAPI::class.java)
        val call: Call<ImageResponse?>? = api.queryImage()
        call!!.enqueue(object : Callback<ImageResponse?> {
            override fun onResponse(
                call: Call<ImageResponse?>,
                response: Response<ImageResponse?>
            ) {
                // Only a 2xx response updates the grid; other status codes and network failures
                // (onFailure) leave the grid as it was.
                if (response.isSuccessful) {
                    // A successful response with no body or no list shows an empty grid.
                    setImageToView(response.body()?.response ?: ArrayList())
                }
            }

            override fun onFailure(call: Call<ImageResponse?>, t: Throwable) {}
        })
    }

    private fun setImageToView(list: ArrayList<Image>) {
        listImage = list

        // The reply can arrive after the fragment is detached, when requireContext would throw, so
        // the list is stored but no adapter is built.
        if (activity != null) {
            recyclerView.setHasFixedSize(true)
            recyclerView.itemAnimator = null
            recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
            recyclerView.adapter = ImageRecycleAdapter(requireContext(), listImage, this)
        }
    }

    override fun onItemSelected(data: Image?) {
        // Every selection either raises the shared count by one or, once it equals Constants.show,
        // resets it to 1. For example, with show at 3 and count at 1, two taps bring count to 3
        // and the third tap takes this branch.
        if (Constants.count == Constants.show) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
                Constants.count = 1
                // The listener is set after show(). When the ad closes, the listener is replaced
                // with an empty one, a new ad is requested for the next round, and only then is
                // the viewer opened.
                mInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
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
                // No ad is ready yet, so this turn is skipped, counting restarts, and the user
                // goes straight to the viewer.
                Constants.count = 1
                nextToView(data!!.image)
            }
        } else {
            ++Constants.count
            nextToView(data!!.image)
        }
    }

    private fun nextToView(image: String) {
        val intent = Intent(activity, ImageViewActivity::class.java)
        intent.putExtra("img_url", image)
        startActivity(intent)
    }
}
