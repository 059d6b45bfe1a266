/*
 * Wraps the scapp_preference SharedPreferences file: booleans are written under keys the caller
 * chooses, and a ScappInfo is read back by parsing the JSON stored under scapp_info with Gson.
 */
package app.state;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import jp.quavalor.android.scapp.App;
import jp.quavalor.android.scapp.models.ScappInfo;

public class ScappInfoStore {
    /**
     * Created when the class loads, so App.instance must already be set by then.
     */
    public static ScappInfoStore sInstance = new ScappInfoStore();
    public static SharedPreferences preferences;

    /**
     * コンストラクタ
     */
    public ScappInfoStore() {
        // Assigns the static field, so each new store replaces the preferences that all instances
        // use; mode 0 is private.
        preferences = App.instance.getApplicationContext().getSharedPreferences("scapp_preference", 0);
    }

    /**
     * 永続情報ストア取得
     */
    public static ScappInfoStore getInstance() {
        synchronized (ScappInfoStore.class) {
            if (sInstance == null) {
                sInstance = new ScappInfoStore();
            }
        }
        return sInstance;
    }

    public final void saveBoolean(String key, boolean enable) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, enable);
        edit.commit();
    }

    public ScappInfo loadScappInfo() {
        String json = preferences.getString("scapp_info", "");
        // 空文書の場合はnullを返す
        return new Gson().fromJson(json, ScappInfo.class);
    }
}
