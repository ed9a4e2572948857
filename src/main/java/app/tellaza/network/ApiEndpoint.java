/*
 * Declares, as a Retrofit interface, every HTTP GET call the app makes to its remote service.
 * EndpointFactory builds the implementation once, and each relative path here is appended to its
 * base URL. Most methods send a caller-filled map as the URL query string. List results are turned
 * into bean lists by the Gson converter. Plain ResponseBody results come back unparsed, and the
 * caller must read and close them.
 */
package app.tellaza.network;

import app.tellaza.beans.Category;
import app.tellaza.beans.Entry;
import app.tellaza.beans.Notification;
import app.tellaza.beans.SubCategory;
import app.tellaza.beans.Ticket;
import app.tellaza.beans.Transaction;
import app.tellaza.beans.Video;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiEndpoint {
    /**
     * Each map entry becomes one query parameter, so the server sees exactly the keys the caller
     * supplies.
     */
    @GET("service.asmx/wallethistory")
    Call<List<Entry>> getEntries(@QueryMap Map<String, String> params);

    /**
     * Shares its path with sendOTP, so both send the same request and differ only in the
     * parameters placed in the map.
     */
    @GET("service.asmx/otp")
    Call<ResponseBody> getUser(@QueryMap Map<String, String> params);

    @GET("service.asmx/otp")
    Call<ResponseBody> sendOTP(@QueryMap Map<String, String> params);

    /**
     * Even this submission is a GET, so all its fields travel in the URL.
     */
    @GET("service.asmx/fund_request")
    Call<ResponseBody> addFundRequest(@QueryMap Map<String, String> params);

    @GET("service.asmx/getbalance")
    Call<ResponseBody> getWalletBalance(@QueryMap Map<String, String> params);

    @GET("service.asmx/fund_requesthistory")
    Call<List<Transaction>> getTransactions(@QueryMap Map<String, String> params);

    @GET("service.asmx/support")
    Call<ResponseBody> addSupportRequest(@QueryMap Map<String, String> params);

    @GET("service.asmx/supporthistory")
    Call<List<Ticket>> getSupportHistory(@QueryMap Map<String, String> params);

    @GET("service.asmx/getsubcategory")
    Call<List<SubCategory>> getSubCategories(@QueryMap Map<String, String> params);

    @GET("service.asmx/latestvideo")
    Call<List<Video>> getLatestVideos(@QueryMap Map<String, String> params);

    /**
     * Takes no map, so the request goes out with no query string.
     */
    @GET("service.asmx/latestallvideo")
    Call<List<Video>> getLatestAllVideos();

    @GET("service.asmx/notification")
    Call<List<Notification>> getNotifications(@QueryMap Map<String, String> params);

    @GET("service.asmx/viewcount")
    Call<ResponseBody> increaseViewCount(@QueryMap Map<String, String> params);

    @GET("service.asmx/ldike")
    Call<ResponseBody> likeDislikeVideo(@QueryMap Map<String, String> params);

    @GET("service.asmx/viewvideo")
    Call<ResponseBody> payForViewVideo(@QueryMap Map<String, String> params);

    @GET("service.asmx/viewvideohistory")
    Call<List<Video>> viewVideoHistory(@QueryMap Map<String, String> params);

    @GET("service.asmx/downloadvideo")
    Call<ResponseBody> payForDownloadVideo(@QueryMap Map<String, String> params);

    @GET("service.asmx/downloadvideohistory")
    Call<List<Video>> downloadVideoHistory(@QueryMap Map<String, String> params);

    /**
     * Like getLatestAllVideos, this sends no parameters.
     */
    @GET("service.asmx/getcategory")
    Call<List<Category>> getCategories();
}
