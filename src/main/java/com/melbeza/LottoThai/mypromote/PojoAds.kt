/*
 * Gson model for one promotion: the adapter loads "ads_img" as its picture, and "ads_url" is kept
 * alongside it.
 */
package com.melbeza.LottoThai.mypromote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PojoAds {
    @SerializedName("ads_url")
    @Expose
    var adsUrl: String? = null
    @SerializedName("ads_img")
    @Expose
    var adsImg: String? = null

}
