/*
 * Fetches the catalog list over Retrofit, shows it in a vertical RecyclerView and opens
 * CatalogItemListActivity for a tapped entry. onCreateView must set rootView and recyclerView
 * before onViewCreated starts the request, because the callback's setCatalogToView uses
 * recyclerView. The response arrives later, so the fragment may already be detached;
 * setCatalogToView checks activity before touching views. The same start-up step also initializes
 * Mobile Ads and loads an interstitial ad.
 */
package com.melbeza.LottoThai.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.melbeza.LottoThai.CatalogItemListActivity
import com.melbeza.LottoThai.R
import com.melbeza.LottoThai.adapter.CatalogRecycleAdapter
import com.melbeza.LottoThai.manager.InterfaceAPI
import com.melbeza.LottoThai.manager.RetrofitManager
import com.melbeza.LottoThai.model.Catalog
import com.melbeza.LottoThai.model.CatalogResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CatalogFragment: Fragment(), CatalogRecycleAdapter.RecyAdapterListener{


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(
            R.layout.fragment_catalog,
            container,
            false
        )
        // lateinit; the request's callback depends on this being set.
        recyclerView = rootView.findViewById(R.id.recyclerView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only starts the request; the list is shown when its callback runs.
        callCatalog()
        // The completion listener is empty, so the initialization result is ignored.
        MobileAds.initialize(requireContext(), OnInitializationCompleteListener {
        })

        mInterstitialAd = InterstitialAd(requireContext())
        // The ad unit id comes from string resources.
        mInterstitialAd.adUnitId = getString(R.string.ads_interstitial_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * Replaced as a whole by setCatalogToView; the adapter keeps that same list instance.
     */
    var listCatalog: ArrayList<Catalog> = ArrayList<Catalog>()
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var mInterstitialAd: InterstitialAd


    private fun callCatalog() {
        // The !! throws if getInstance returns null.
        val cacheRetrofit = RetrofitManager.getInstance(requireContext())!!.cacheRetrofit
        val api = cacheRetrofit?.create(InterfaceAPI::class.java)
        val call = api?.queryCatalog()
        // The !! throws if cacheRetrofit or api came out null; enqueue runs the call in the
        // background.
        call!!.enqueue(object : Callback<CatalogResponse?> {
            override fun onResponse(
                call: Call<CatalogResponse?>,
                response: Response<CatalogResponse?>
            ) {
                // Only a successful response fills the list; with no body or no list it is empty.
                // Failures and error codes leave the screen empty.
                if(response.isSuccessful()){
                    setCatalogToView(response.body()?.response ?: ArrayList())
                }
            

            }

            override fun onFailure(
                call: Call<CatalogResponse?>,
                t: Throwable?
            ) {


            }
        })
    }

    private fun setCatalogToView(list: ArrayList<Catalog>) {
        listCatalog = list
        // When the fragment is detached, the list is still stored but no views are touched.
        if(activity!=null){
            // Fixed size tells RecyclerView that item changes do not alter its own size, and a
            // null animator turns off change animations.
            recyclerView.setHasFixedSize(true)
            recyclerView.setItemAnimator(null)

            recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Each response builds a new adapter over the stored list, with this fragment as the
            // tap listener.
            recyclerView.adapter = CatalogRecycleAdapter(requireContext(), listCatalog,
                this
            )
        }

    }

    override fun onItemSelected(data: Catalog) {
        val intent = Intent(requireContext(),CatalogItemListActivity::class.java)
        // The receiving activity must read the same "cat_id" and "cat_name" keys.
        intent.putExtra("cat_id",data.id)
        intent.putExtra("cat_name",data.name)

        startActivity(intent)
    }
}
