/*
 * Reports whether the active network exists and is connected; no active network counts as offline.
 */
package com.melbeza.LottoThai.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkCheck {
    fun isConnect(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
}
