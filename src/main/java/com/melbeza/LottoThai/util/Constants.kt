/*
 * App-wide singleton settings. On first access it loads the native "keys" library, which supplies
 * two Base64 strings; these are decoded as UTF-8 into MAINCONFIG and ADSCONFIG.
 */
package com.melbeza.LottoThai.util

import android.util.Base64

object Constants {
    private external fun mainconfig(): String
    private external fun adsconfig(): String

    var MAINCONFIG: String
    var ADSCONFIG: String

    init {
        System.loadLibrary("keys")
        MAINCONFIG = String(Base64.decode(mainconfig(), Base64.DEFAULT), Charsets.UTF_8)
        ADSCONFIG = String(Base64.decode(adsconfig(), Base64.DEFAULT), Charsets.UTF_8)
    }

    var isToggle= true

    /**
     * Declared after the init block, so it copies the decoded value.
     */
    var ROOT = MAINCONFIG

    var ADS = ADSCONFIG

    var count = 2
    var show = 3

}
