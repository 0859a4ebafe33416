/*
 * Shows Catalog items as rows of image and name and reports a tapped row's item to a
 * RecyAdapterListener. onCreateViewHolder inflates list_catalog, and each holder sets its click
 * listener once when it is built. onBindViewHolder then fills the same holder again for whatever
 * item it shows. The holder and the adapter both read feedItemList, so positions in the list
 * decide what each row shows and reports.
 */
package com.melbeza.LottoThai.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melbeza.LottoThai.R
import com.melbeza.LottoThai.model.Catalog

class CatalogRecycleAdapter(private val context: Context, private val feedItemList: List<Catalog>,private val listener: RecyAdapterListener) : RecyclerView.Adapter<CatalogRecycleAdapter.CustomViewHolder>() {

    /**
     * Inner so the click handler can reach the adapter's feedItemList and listener.
     */
    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView  = view.findViewById(R.id.item_catalog_iv)
        var textView: TextView = view.findViewById(R.id.item_catalog_name)

        init {
            view.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v:View) {
                    // adapterPosition is read at click time, not bind time, so a reused holder
                    // reports the item it shows now.
                    listener.onItemSelected(feedItemList[adapterPosition])
                }
            } )
        }
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_catalog, null)
        return CustomViewHolder(view)
    }
    /**
     * Implemented by the screen that owns the list, such as CatalogFragment, to act on taps.
     */
    interface RecyAdapterListener{
        fun onItemSelected(data:Catalog)
    }
    override fun onBindViewHolder(customViewHolder: CustomViewHolder, position: Int) {
        val feedItem = feedItemList[position]

        // Glide only runs when the item has an image. placeholder_catalog shows while loading, when
        // loading fails, and when there is no image.
        if (!TextUtils.isEmpty(feedItem.image)) {
            Glide.with(context).load(  feedItem.image).error(R.drawable.placeholder_catalog).placeholder(R.drawable.placeholder_catalog).into(customViewHolder.imageView)
        } else {
            // Clearing cancels any load still pending from the holder's previous item, so it
            // cannot later replace the placeholder.
            Glide.with(context).clear(customViewHolder.imageView)
            customViewHolder.imageView.setImageResource(R.drawable.placeholder_catalog)
        }
        customViewHolder.textView.text = feedItem.name
    }

    override fun getItemCount(): Int {
        return feedItemList.size
    }

}
