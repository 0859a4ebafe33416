/*
 * Gson model that reads the "HD_WALLPAPER" JSON array into a nullable list of Image items.
 */
package com.melbeza.LottoThai.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageResponse {
    @SerializedName("HD_WALLPAPER")
    @Expose
    var response: ArrayList<Image>?=null
}
