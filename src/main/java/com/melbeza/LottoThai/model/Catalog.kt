/*
 * Gson model of one catalog category; each field stays null when the JSON lacks it.
 */
package com.melbeza.LottoThai.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Catalog {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("image")
    @Expose
    var image: String? = null
}
