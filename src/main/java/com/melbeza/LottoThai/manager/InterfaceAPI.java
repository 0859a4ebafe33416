/*
 * Declares Retrofit GET requests on api.php, each choosing its data by query string and returning
 * a Call for catalog, image or ad responses.
 */
package com.melbeza.LottoThai.manager;

import com.melbeza.LottoThai.model.CatalogResponse;
import com.melbeza.LottoThai.model.ImageResponse;
import com.melbeza.LottoThai.mypromote.PojoAdsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InterfaceAPI {
    @GET("api.php?cat_list")
    Call<CatalogResponse> queryCatalog();

    /**
     * Retrofit appends cat_id to the query, for example api.php?cat_id=5.
     */
    @GET("api.php")
    Call<ImageResponse> queryCatalogItemList(@Query("cat_id") String cat_id);

    @GET("api.php?latest")
    Call<ImageResponse> queryImage();

    @GET("api.php")
    Call<PojoAdsResponse> myAds(@Query("package_name") String package_name);
}
