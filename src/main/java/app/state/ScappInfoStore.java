package app.state;

import android.content.SharedPreferences;

import e.b.c.d0.t;
import e.b.c.f0.d_2;
import e.b.c.k_2;
import e.b.c.q;
import e.b.c.x;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

import jp.quavalor.android.scapp.App;
import jp.quavalor.android.scapp.models.ScappInfo;

public class ScappInfoStore {
    public static ScappInfoStore sInstance = new ScappInfoStore();
    public static SharedPreferences sPreference;

    /**
     * コンストラクタ
     */
    public ScappInfoStore() {
        sPreference = App.instance.getApplicationContext().getSharedPreferences("scapp_preference", 0);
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
        SharedPreferences.Editor edit = sPreference.edit();
        edit.putBoolean(key, enable);
        edit.commit();
    }

    public ScappInfo loadScappInfo() {
        k_2 gson = new k_2();
        String json = sPreference.getString("scapp_info", "");
        Class<ScappInfo> type = ScappInfo.class;
        Object result = null;
        if (json != null) {
            StringReader stringReader = new StringReader(json);
            e.b.c.f0.a reader = new e.b.c.f0.a(stringReader);
            boolean lenient = gson.i;
            reader.c = lenient;
            // 空文書の場合はnullを返す
            boolean isEmpty = true;
            reader.c = true;
            try {
                reader.Y();
                isEmpty = false;
                result = gson.b(new e.b.c.e0.a<>(ScappInfo.class)).a(reader);
            } catch (EOFException e) {
                if (!isEmpty) {
                    throw new x(e);
                }
            } catch (IllegalStateException e) {
                throw new x(e);
            } catch (IOException e) {
                throw new x(e);
            } finally {
                reader.c = lenient;
            }
            if (result != null) {
                try {
                    if (reader.Y() != e.b.c.f0.b.END_DOCUMENT) {
                        throw new q("JSON document was not fully consumed.");
                    }
                } catch (d_2 e) {
                    throw new x(e);
                } catch (IOException e) {
                    throw new q(e);
                }
            }
        }
        Class wrapped = t.a.get(ScappInfo.class);
        return (ScappInfo) (wrapped != null ? wrapped : type).cast(result);
    }
}
