/*
 * Builds a Retrofit client on the static baseUrl, with Gson conversion and RxJava 2 call adapters,
 * and publishes the created service in the static service field. The URL is read only inside the
 * constructor, so a change to baseUrl affects only clients constructed afterwards.
 */
package app.scapp.common.core.api.client;

import jp.quavalor.android.scapp.api.service.ScappApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the config server's API service, built on the base URL setting.
 */
public class ApiClient {
    /**
     * The config server; a test or a local run points it at this machine before the client is made.
     */
    public static String baseUrl = "https://content.example/example-app/";
    public static ApiClient instance;
    public static ScappApiService service;

    public ApiClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(ScappApiService.class);
    }
}
