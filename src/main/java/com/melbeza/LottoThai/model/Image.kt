/*
 * Gson model of one picture; image is its URL, empty if absent.
 */
package com.melbeza.LottoThai.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Image {
    @SerializedName("image")
    @Expose
    var image: String = ""
}
