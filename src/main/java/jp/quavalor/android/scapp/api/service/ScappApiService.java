/*
 * Retrofit endpoints, resolved against the client's base URL, that fetch the app configuration and
 * the popup ad list as JSON; each result is emitted once through an RxJava Single.
 */
package jp.quavalor.android.scapp.api.service;

import io.reactivex.Single;

import jp.quavalor.android.scapp.models.PopupAdInfo;
import jp.quavalor.android.scapp.models.ScappInfo;

import retrofit2.http.GET;

public interface ScappApiService {

    @GET("appinfo.json")
    public Single<ScappInfo> getScappInfo();

    @GET("popup.json")
    public Single<PopupAdInfo> getPopupAdInfo();
}
