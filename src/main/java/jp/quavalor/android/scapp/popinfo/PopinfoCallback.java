/*
 * Hooks the app into the Popinfo SDK's callbacks. Most overrides either return the base class
 * result unchanged or do nothing. The ones with their own behavior supply the package name and,
 * when available, the advertising ID from onPrepareSendingEvents. They also signal the app-wide
 * event hub when location opt-in finishes and send each location update as a "location" event. The
 * SDK invokes these methods; no shown code calls them directly.
 */
package jp.quavalor.android.scapp.popinfo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.state.AppEventHub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.callback.PopinfoBaseCallback;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.popinfo.sdk.data.PopinfoInappMessage;

public class PopinfoCallback extends PopinfoBaseCallback {
    /**
     * 畳み込み情報タップアクション時のコールバック
     */
    @Override
    public boolean onInfoTapAction(Context context, long tag, String action, Intent data) {
        // Returns the base class result, so tap handling stays as the SDK defines it. The other
        // pass-through overrides below work the same way.
        return super.onInfoTapAction(context, tag, action, data);
    }

    /**
     * プッシュメッセージ受信時のコールバック
     */
    @Override
    public void onReceivedPushMessage(Context context, Intent data) {
    }

    /**
     * ポップアップ表示に使う Activity クラスを返す
     */
    @Override
    public Class<?> updatePopupActivity(Context context) {
        return super.updatePopupActivity(context);
    }

    /**
     * メッセージ表示に使う Activity クラスを返す
     */
    @Override
    public Class<?> updateMessageActivity(Context context) {
        return super.updateMessageActivity(context);
    }

    /**
     * 通知表示時のコールバック
     */
    @Override
    public Notification onNotificaitonAppeared(Context context, String title, String message, Bitmap icon, PendingIntent intent) {
        return super.onNotificaitonAppeared(context, title, message, icon, intent);
    }

    /**
     * Builds a fresh list on each call. application_id is always present, and advertising_id is
     * added only when the Play services lookup succeeds, so the result holds one or two items.
     */
    @Override
    public List<PopinfoEventItem> onPrepareSendingEvents(Context context) {

        List<PopinfoEventItem> events = new ArrayList<>();

        /* add application_id to event */
        events.add(new PopinfoEventItem("application_id", context.getPackageName()));

        try {
            // getAdvertisingIdInfo blocks and throws IllegalStateException when called on the main
            // thread. That case, a missing or outdated Play services install, and an I/O failure
            // all land in the empty catch and leave advertising_id out.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            events.add(new PopinfoEventItem("advertising_id", info.getId()));
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException ignored) { }

        return events;
    }

    /**
     * Beacon sightings are ignored: the override does nothing and does not call the base class.
     */
    @Override
    public void onFindIBeaconDeviceIn(Context context, String clientId, int major, int minor, int tag) {
    }

    /**
     * インアプリメッセージ表示済みコールバック
     */
    @Override
    public boolean onInappMessageAppeared(Context context, String campaignId, String tag, PopinfoInappMessage message) {
        return super.onInappMessageAppeared(context, campaignId, tag, message);
    }

    /**
     * インアプリポップアップ表示済みコールバック
     */
    @Override
    public boolean onPopupViewAppeared(Context context, String tag) {
        return super.onPopupViewAppeared(context, tag);
    }

    /**
     * イベント送信エラーコールバック
     */
    @Override
    public boolean onEventActionError(Context context, String name, List<String> params, int resultCode) {
        return super.onEventActionError(context, name, params, resultCode);
    }

    /**
     * Popinfo ID を取得できた際のコールバック
     */
    @Override
    public void onGotPopinfoId(Context context, String irid) {
    }

    /**
     * トークン登録時のコールバック
     */
    @Override
    public void onTokenRegistered(Context context, String irid) {
    }

    /**
     * 位置情報利用に関する同意処理の完了時のコールバック
     */
    @Override
    public void onOptInEnded(Context context, boolean isOptIn, boolean isDialog) {
        // Emits true on the shared flags stream whatever the outcome. Subscribers learn only that
        // the opt-in flow has ended, not whether the user agreed or whether a dialog was shown.
        AppEventHub.getInstance().flags.onNext(new Boolean(true));
    }

    /**
     * 位置情報利用に関する同意処理の開始時のコールバック
     */
    @Override
    public void onOptInStarted(Context context) {

    }

    /**
     * 現在位置の更新時のコールバック
     */
    @Override
    public void onUpdateLocation(Context context, Location loc) {

        /* trackEventを使用して送信する location イベントの項目を定義 */
        List<PopinfoEventItem> items = new ArrayList<>();
        // loc must be non-null. Values are sent as decimal strings, so a longitude of 139.7
        // becomes "139.7", and accuracy is the float radius in meters.
        items.add(new PopinfoEventItem("longitude", String.valueOf(loc.getLongitude())));
        items.add(new PopinfoEventItem("latitude", String.valueOf(loc.getLatitude())));
        items.add(new PopinfoEventItem("accuracy", String.valueOf(loc.getAccuracy())));

        /* location イベントを送信 */
        Popinfo.trackEvent(context, "location", items);
    }
}
