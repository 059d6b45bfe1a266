/*
 * Process-wide hub of Rx PublishSubjects through which parts of the app publish and observe flags,
 * indexes, counts and web view load models. getInstance builds the shared hub lazily under the
 * class lock. A PublishSubject passes on only the items emitted after a subscriber joins, so
 * subscribe before anything is emitted.
 */
package app.state;

import io.reactivex.subjects.PublishSubject;

import jp.quavalor.android.scapp.models.PopinfoWebviewLoadModel;

public class AppEventHub {
    public PublishSubject<Boolean> flags;
    public PublishSubject<Integer> indexes;
    public PublishSubject<Integer> counts;
    public PublishSubject<PopinfoWebviewLoadModel> webViewLoads;
    public static AppEventHub sInstance;

    /**
     * コンストラクタ
     */
    public AppEventHub() {
        this.flags = PublishSubject.create();
        this.indexes = PublishSubject.create();
        this.counts = PublishSubject.create();
        this.webViewLoads = PublishSubject.create();
    }

    /**
     * インスタンス取得
     */
    public static AppEventHub getInstance() {
        synchronized (AppEventHub.class) {
            if (sInstance == null) {
                sInstance = new AppEventHub();
            }
        }
        return sInstance;
    }

    /**
     * 件数イベントの発行
     * @param count
     */
    public void emitCount(int count) {
        this.counts.onNext(new Integer(count));
    }


}
