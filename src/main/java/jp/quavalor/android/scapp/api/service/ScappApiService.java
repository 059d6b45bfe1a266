package jp.quavalor.android.scapp.api.service;

import f.a.u;

import jp.quavalor.android.scapp.models.PopupAdInfo;
import jp.quavalor.android.scapp.models.ScappInfo;

import retrofit2.http.GET;

/**
 * Paths are relative, resolved against the base URL of the Retrofit instance that creates this
 * service.
 */
public interface ScappApiService {

    @GET("appinfo.json")
    public u<ScappInfo> getScappInfo();

    @GET("popup.json")
    public u<PopupAdInfo> getPopupAdInfo();
}
