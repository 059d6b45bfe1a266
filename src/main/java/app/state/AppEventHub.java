package app.state;

import jp.quavalor.android.scapp.models.PopinfoWebviewLoadModel;

public class AppEventHub {
    public f.a.f0.a<Boolean> flags;
    public f.a.f0.a<Integer> indexes;
    public f.a.f0.a<Integer> counts;
    public f.a.f0.a<PopinfoWebviewLoadModel> webViewLoads;
    public static AppEventHub sInstance;

    /**
     * コンストラクタ
     */
    public AppEventHub() {
        this.flags = new f.a.f0.a<Boolean>();
        this.indexes = new f.a.f0.a<Integer>();
        this.counts = new f.a.f0.a<Integer>();
        this.webViewLoads = new f.a.f0.a<PopinfoWebviewLoadModel>();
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
