/*
 * Lazily builds one Retrofit for the promoted-apps API through RetrofitManager.build, so it gets
 * the same converter, cache size and main-thread callbacks, but caches in its own "ads" folder.
 */
package com.melbeza.LottoThai.manager;

import android.content.Context;

import com.melbeza.LottoThai.util.Constants;

import retrofit2.Retrofit;

/**
 * One Retrofit for the promoted-apps API on Constants.ADS, built as RetrofitManager's.
 */
public class RetrofitManagerAds {
    private static RetrofitManagerAds instance;
    private final Retrofit cacheRetrofit;

    private RetrofitManagerAds(Context context) {
        cacheRetrofit = RetrofitManager.build(context, Constants.INSTANCE.getADS(), "ads");
    }

    /**
     * Synchronized so that two first calls still create one instance; build receives the
     * application context, not the caller's.
     */
    public static synchronized RetrofitManagerAds getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitManagerAds(context.getApplicationContext());
        }
        return instance;
    }

    public Retrofit getCacheRetrofit() {
        return cacheRetrofit;
    }
}
