// Stand-in for the Popinfo SDK (not served by any registry): the answer of an asynchronous SDK call.
package jp.quavalor.popinfo.sdk.callback;

public abstract class PopinfoAsyncCallback<T> {
    public abstract void onResponse(T response);

    public void onCancelled() {
    }
}
