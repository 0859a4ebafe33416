package com.melbeza.LottoThai.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melbeza.LottoThai.util.Constants;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the picture API on Constants.ROOT, with an HTTP cache in the app's cache dir.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final Retrofit cacheRetrofit;

    private RetrofitManager(Context context) {
        cacheRetrofit = build(context, Constants.INSTANCE.getROOT(), "api");
    }

    /**
     * A Retrofit on baseUrl with the Gson converter and a cache in the cache dir's folder cacheName.
     * Its callbacks touch views, so they run on the main thread.
     */
    static Retrofit build(Context context, String baseUrl, String cacheName) {
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), cacheName), 10 * 1024 * 1024))
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static synchronized RetrofitManager getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitManager(context.getApplicationContext());
        }
        return instance;
    }

    public Retrofit getCacheRetrofit() {
        return cacheRetrofit;
    }
}
