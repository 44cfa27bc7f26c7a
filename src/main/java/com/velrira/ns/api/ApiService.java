/*
 * Declares the Retrofit endpoints of the deals backend. Each method binds an HTTP verb to one of
 * the path constants and returns a Call that does nothing until the caller executes or enqueues
 * it. getCacheNo yields an Integer, and the six data GETs each take an int cacheNo query
 * parameter. Their bodies arrive as raw Strings, left for the caller to parse.
 */
package com.velrira.ns.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    String BASE_URL = "http://api.game-deals.example:9781";
    String URI_CACHE_NO = "/api/v1/switch/cache-no";
    String URI_UPDATE_TIME = "/api/app/update-time";
    String URI_MINIMUM_VERSION = "/api/app/minimum/version";
    String URI_SWITCH_GAME = "/api/v1/switch/games";
    String URI_SWITCH_LOCALE = "/api/v1/switch/locales";
    String URI_SWITCH_PRICE = "/api/v1/switch/prices";
    String URI_SWITCH_LANGUAGE = "/api/v1/switch/languages";
    String URI_SWITCH_CURRENCY = "/api/v1/switch/currencies";
    String URI_SWITCH_ON_SALE = "/api/v1/switch/on-sales";
    String URI_SWITCH_FAVORITES = "/api/v1/switch/favorites";

    @GET(URI_CACHE_NO)
    Call<Integer> getCacheNo();

    @GET(URI_UPDATE_TIME)
    Call<Long> getUpdateTime();

    @GET(URI_MINIMUM_VERSION)
    Call<String> getMinimumVersion();

    /**
     * Sent as a cacheNo query parameter; a String return type needs a converter on the Retrofit
     * instance that can hand back the raw body.
     */
    @GET(URI_SWITCH_GAME)
    Call<String> getSwitchGame(@Query("cacheNo") int cacheNo);

    @GET(URI_SWITCH_LOCALE)
    Call<String> getSwitchLocale(@Query("cacheNo") int cacheNo);

    @GET(URI_SWITCH_PRICE)
    Call<String> getSwitchPrice(@Query("cacheNo") int cacheNo);

    @GET(URI_SWITCH_LANGUAGE)
    Call<String> getSwitchLanguage(@Query("cacheNo") int cacheNo);

    @GET(URI_SWITCH_CURRENCY)
    Call<String> getSwitchCurrency(@Query("cacheNo") int cacheNo);

    @GET(URI_SWITCH_ON_SALE)
    Call<String> getSwitchOnSale(@Query("cacheNo") int cacheNo);

    /**
     * version and deviceId travel in the query string, while the game id list becomes the request
     * body, serialized by the configured converter.
     */
    @POST(URI_SWITCH_FAVORITES)
    Call<String> setFavorites(@Query("version") String version, @Query("deviceId") String deviceId, @Body List<Integer> gameIds);
}
