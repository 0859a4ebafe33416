/*
 * Shows Image items as thumbnails that Glide loads at 180 by 180 pixels, and reports a tapped item
 * to a RecyAdapterListener. Holders are inflated from list_image and get their click listener
 * once, while onBindViewHolder starts a load for each bound item. onViewRecycled empties the
 * ImageView before a holder is reused.
 */
package com.melbeza.LottoThai.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melbeza.LottoThai.R
import com.melbeza.LottoThai.model.Image

class ImageRecycleAdapter(private val context: Context, private val feedItemList: List<Image>,private val listener:RecyAdapterListener) : RecyclerView.Adapter<ImageRecycleAdapter.CustomViewHolder>() {

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView  = view.findViewById(R.id.item_photo_iv)

        init {
            view.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v:View) {
                    // The position is looked up when the tap happens, so the item matches what the
                    // reused holder currently shows.
                    listener.onItemSelected(feedItemList[adapterPosition])
                }
            } )
        }
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_image, null)
        return CustomViewHolder(view)
    }
    interface RecyAdapterListener{
        /**
         * The adapter always passes an element of feedItemList here.
         */
        fun onItemSelected(data:Image?)
    }
    override fun onViewRecycled(holder: CustomViewHolder) {
        // Drops the shown bitmap when the holder leaves the screen, so it starts blank when bound
        // again.
        holder.imageView.setImageBitmap(null)
        super.onViewRecycled(holder)
    }
    override fun onBindViewHolder(customViewHolder: CustomViewHolder, position: Int) {
        val feedItem = feedItemList.get(position)

        // A null or empty image starts no load.
        if (!TextUtils.isEmpty(feedItem.image)) {
            // override asks Glide for a 180 by 180 pixel result whatever the view's size, which
            // keeps each thumbnail's memory small; placeholder_img shows while loading and on
            // error.
            Glide.with(context).load(  feedItem.image).error(R.drawable.placeholder_img).placeholder(R.drawable.placeholder_img).override(180,180).into(customViewHolder.imageView)

        }

    }

    override fun getItemCount(): Int {
        return feedItemList.size
    }

}
