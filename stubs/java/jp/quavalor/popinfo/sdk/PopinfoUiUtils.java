// Stand-in for the Popinfo SDK (not served by any registry): opens the SDK's and the app's screens.
package jp.quavalor.popinfo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegment;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.popinfo.sdk.exception.InvalidArgumentException;

public final class PopinfoUiUtils {
    private PopinfoUiUtils() {
    }

    public static void showSegmentSettings(Activity activity) {
        Class<?> segment = PopinfoStore.findActivity(activity, PopinfoBaseSegment.class);
        if (segment == null) {
            Log.w(PopinfoStore.TAG, "no segment activity in the manifest");
            return;
        }
        activity.startActivity(new Intent(activity, segment));
    }

    public static void showPopinfoList(Activity activity) {
        activity.startActivity(new Intent(activity, PopinfoListActivity.class));
    }

    public static void openUrl(Activity activity, String url, long messageId) throws InvalidArgumentException {
        if (TextUtils.isEmpty(url)) {
            throw new InvalidArgumentException("url is empty");
        }
        List<PopinfoEventItem> items = new ArrayList<>();
        items.add(new PopinfoEventItem("id", String.valueOf(messageId)));
        items.add(new PopinfoEventItem("src", "button"));
        items.add(new PopinfoEventItem("url", url));
        Popinfo.trackEventUnsafe(activity, "_S.detail.openUrl", items);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
