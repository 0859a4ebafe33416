/*
 * Loads a list of promoted apps for this app's package name, shows it with MypromoteAdapter and
 * opens a tapped ad's link. onCreateView stores the nullable views that the later steps use. Each
 * onResume checks connectivity: offline it shows nodataLayout, online it hides it and fetches only
 * while listPromote is empty, so returning to the screen does not fetch a loaded list again.
 * setDataAds replaces the list and switches between the empty view and the RecyclerView.
 */
package com.melbeza.LottoThai.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbeza.LottoThai.R
import com.melbeza.LottoThai.manager.InterfaceAPI
import com.melbeza.LottoThai.manager.RetrofitManagerAds
import com.melbeza.LottoThai.mypromote.MypromoteAdapter
import com.melbeza.LottoThai.mypromote.PojoAds
import com.melbeza.LottoThai.mypromote.PojoAdsResponse
import com.melbeza.LottoThai.util.NetworkCheck
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GiftFragment : Fragment(), MypromoteAdapter.MypromoteAdapterListener{

    private var listPromote: ArrayList<PojoAds> = ArrayList()
    private var rootView: View? = null
    private var nodataLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_gift,null)
        nodataLayout = rootView?.findViewById(R.id.nodata_layout)
        recyclerView = rootView?.findViewById(R.id.recyclerViewPromote)

        return rootView
    }
    override fun onResume() {
        super.onResume()
        // activity!! holds here because onResume runs only while the fragment is attached.
        if (NetworkCheck.isConnect(activity!!)) {
            nodataLayout!!.visibility = View.GONE


            // An empty list also follows an empty earlier response, so that case fetches again on
            // every resume.
            if(listPromote.size == 0){
                callMyAds()
            }
        } else {
            nodataLayout!!.visibility = View.VISIBLE

        }
    }
    private fun callMyAds() {
        val cacheRetrofit = RetrofitManagerAds.getInstance(requireContext())!!.cacheRetrofit
        val api = cacheRetrofit?.create(InterfaceAPI::class.java)
        // The app's own package name is sent as the request argument.
        val call = api?.myAds( requireContext().packageName)
        call!!.enqueue(object : Callback<PojoAdsResponse?> {
            override fun onResponse(call: Call<PojoAdsResponse?>, response: Response<PojoAdsResponse?>) {
                if(response.isSuccessful()){

                    // A successful response with no body or no list counts as an empty list.
                    setDataAds(response.body()?.response ?: ArrayList())
                    // Logs the list after it was passed to setDataAds.
                    Log.d("GiftFragment","ok"+response.body()?.response)
                }

            }

            override fun onFailure(call: Call<PojoAdsResponse?>, t: Throwable?) {
                // A failure is only logged; online, nodataLayout stays hidden as onResume left it,
                // and the RecyclerView keeps its previous state.
                Log.d("GiftFragment","error")
            }
        })
    }

    private fun setDataAds(response: ArrayList<PojoAds>) {
        listPromote = response
        if(activity!=null){
            // An empty list shows nodataLayout and hides the RecyclerView.
            if(listPromote.size == 0){
                nodataLayout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            } else {
                // Made visible again in case an earlier empty result hid it; nodataLayout keeps
                // the state onResume gave it.
                recyclerView!!.visibility = View.VISIBLE
                recyclerView!!.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
                recyclerView!!.itemAnimator = DefaultItemAnimator()
                recyclerView!!.adapter = MypromoteAdapter(requireContext(),
                    listPromote, this
                )
            }

        }

    }
    /**
     * Opens the ad's adsUrl with ACTION_VIEW, or a store link's web page when no app takes it. A
     * null content or URL throws.
     */
    override fun onAdsSelected(content: PojoAds?) {
        try{
            activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content!!.adsUrl)))
        }
        catch (anfe: ActivityNotFoundException) {
            activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content!!.adsUrl!!.replace("market://", "http://play.google.com/store/apps/"))))
        }

    }

}
