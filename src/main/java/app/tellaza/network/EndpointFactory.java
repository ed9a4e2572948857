package app.tellaza.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EndpointFactory {

    private static Retrofit retrofit;
    private static ApiEndpoint apiEndpoint;

    /**
     * Must end with "/": Retrofit rejects a base URL without it, and ApiEndpoint paths are
     * appended after it. The system property tellaza.baseUrl, when set, points the app elsewhere.
     */
    public static final String BASE_URL = "https://videoservice.example/";

    public static void init(Context context) {
        // Built once; a context passed on later calls is ignored.
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
// set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new NetworkInterceptor(context))
                    .addInterceptor(logging)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("tellaza.baseUrl", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
    }

    public static ApiEndpoint getApiEndpoint(Context context) {
        init(context);
        if (apiEndpoint == null) {
            apiEndpoint = retrofit.create(ApiEndpoint.class);
        }
        return apiEndpoint;
    }
}
