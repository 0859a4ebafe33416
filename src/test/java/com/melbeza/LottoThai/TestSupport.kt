package com.melbeza.LottoThai

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.melbeza.LottoThai.manager.RetrofitManager
import com.melbeza.LottoThai.manager.RetrofitManagerAds
import com.sun.net.httpserver.HttpServer
import org.mockito.ArgumentCaptor
import org.mockito.Mockito.`when`
import org.mockito.Mockito.atLeastOnce
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.net.InetSocketAddress

/** Runs the main looper until the condition holds: the stub server and Glide answer on other threads. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    shadowOf(Looper.getMainLooper()).idle()
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Lays the list out, as the screen would, and taps the row at position. */
fun RecyclerView.tapItem(position: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Whether a TextView under view shows text. */
fun showsText(view: View, text: String): Boolean = when (view) {
    is TextView -> view.text.toString() == text
    is ViewGroup -> (0 until view.childCount).any { showsText(view.getChildAt(it), text) }
    else -> false
}

/** Puts into owner's mInterstitialAd an ad that is loaded, as one from the ad network would be, and returns it. */
fun loadedAd(owner: Any): InterstitialAd {
    val ad = mock(InterstitialAd::class.java)
    `when`(ad.isLoaded).thenReturn(true)
    owner.javaClass.getDeclaredField("mInterstitialAd").apply { isAccessible = true }.set(owner, ad)
    return ad
}

/** The listener that the ad holds now, which the ad network calls: the last one set on it. */
val InterstitialAd.listener: AdListener
    get() = ArgumentCaptor.forClass(AdListener::class.java).also { verify(this, atLeastOnce()).adListener = it.capture() }.allValues.last()

/** Runs block with both of the app's APIs on a server of this machine that answers every call with body. */
fun withApiAnswering(body: String, block: () -> Unit) {
    val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    server.createContext("/") { exchange ->
        exchange.sendResponseHeaders(200, body.length.toLong())
        exchange.responseBody.use { it.write(body.toByteArray()) }
    }
    server.start()
    val app = RuntimeEnvironment.getApplication()
    val restores = listOf(RetrofitManager.getInstance(app)!!, RetrofitManagerAds.getInstance(app)!!).map { manager ->
        val field = manager.javaClass.getDeclaredField("cacheRetrofit").apply { isAccessible = true }
        val retrofit = field.get(manager) as Retrofit
        field.set(manager, retrofit.newBuilder().baseUrl("http://localhost:${server.address.port}/").build())
        Runnable { field.set(manager, retrofit) }
    }
    try {
        block()
    } finally {
        restores.forEach { it.run() }
        server.stop(0)
    }
}
