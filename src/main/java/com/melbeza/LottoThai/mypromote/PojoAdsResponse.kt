/*
 * Gson model that reads the "response" JSON array into a nullable list of PojoAds.
 */
package com.melbeza.LottoThai.mypromote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PojoAdsResponse {
    @SerializedName("response")
    @Expose
    var response: ArrayList<PojoAds>? = null
}
