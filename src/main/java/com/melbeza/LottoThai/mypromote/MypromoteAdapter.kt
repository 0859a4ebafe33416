/*
 * Shows a list of PojoAds as image tiles in a RecyclerView. Each row inflates myads_layout, and
 * Glide loads the item's adsImg into that row's ImageView. A tap on a row hands that row's PojoAds
 * to the listener passed to the constructor.
 */
package com.melbeza.LottoThai.mypromote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melbeza.LottoThai.R

class MypromoteAdapter(
    private val context: Context, internal val adsList: List<PojoAds>,
    internal val listener: MypromoteAdapterListener
) : RecyclerView.Adapter<MypromoteAdapter.MyViewHolder>() {
    /**
     * Holds whichever item was bound last and is overwritten on every bind, so it does not belong
     * to any particular row.
     */
    var jsonPromote: PojoAds? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.myads_layout, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        jsonPromote = adsList[position]
        // jsonPromote was set from a list element on the line above, so the !! does not throw
        // here.
        Glide.with(context).load(jsonPromote!!.adsImg).into(holder.img)
    }

    override fun getItemCount(): Int {
        return adsList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: ImageView

        init {
            img = view.findViewById(R.id.imageView)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read when the click happens, so the item passed matches
                    // the row's position at that moment rather than at bind time.
                    listener.onAdsSelected(adsList[adapterPosition])
                }
            })
        }
    }

    interface MypromoteAdapterListener {
        fun onAdsSelected(content: PojoAds?)
    }
}
