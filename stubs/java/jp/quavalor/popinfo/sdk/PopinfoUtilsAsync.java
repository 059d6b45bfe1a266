// Stand-in for the Popinfo SDK (not served by any registry): answers from the stored state, on the main thread.
package jp.quavalor.popinfo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

public final class PopinfoUtilsAsync {
    private PopinfoUtilsAsync() {
    }

    public static void getUnreadMessagesCount(Context context, PopinfoAsyncCallback<Integer> callback) {
        int count = 0;
        for (PopinfoMessage message : PopinfoStore.getMessages(context)) {
            if (message.unread) {
                count++;
            }
        }
        answer(callback, count);
    }

    /** Answers the form in {@link PopinfoStore#KEY_SEGMENT_FORM}, or null when there is none. */
    public static void getSegmentForm(Context context, PopinfoAsyncCallback<String> callback) {
        answer(callback, PopinfoStore.prefs(context).getString(PopinfoStore.KEY_SEGMENT_FORM, null));
    }

    private static <T> void answer(PopinfoAsyncCallback<T> callback, T response) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
    }
}
