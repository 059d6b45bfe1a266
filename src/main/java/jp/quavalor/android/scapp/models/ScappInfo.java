/*
 * Gson mapping of the app configuration JSON: per-OS update entries, theme colors, the tab bar
 * tabs and the drawer menu. Tab and Menu URLs are read through getUrl, which runs replaceUrl to
 * fill placeholders such as the device type and the device's Popinfo ID at read time, so the
 * stored url field keeps the raw template. Colors are stored as strings and converted on demand.
 * Every nested class is Serializable, so the whole object can be passed as an extra.
 */
package jp.quavalor.android.scapp.models;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.quavalor.android.scapp.App;
import jp.quavalor.popinfo.sdk.Popinfo;

import timber.log.Timber;

public class ScappInfo implements java.io.Serializable {
    private static final String TAG = "ScappInfo";

    public class UpdateInfo implements java.io.Serializable {
        @SerializedName("os")
        public String os;

        @SerializedName("version")
        public String version;

        @SerializedName("url")
        public String url;

        @Override
        public String toString() {

            StringBuilder builder = new StringBuilder();
            builder.append("os=").append(this.os);
            builder.append(" version=").append(this.version);
            builder.append(" url=").append(this.url);

            return builder.toString();
        }
    }

    public class Colors implements java.io.Serializable {
        @SerializedName("titlebar")
        public String titlebar;

        @SerializedName("tabbar")
        public String tabbar;

        @SerializedName("background")
        public String background;

        /**
         * Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, and throws
         * IllegalArgumentException for any other string.
         */
        public int getTitlebarColor() {
            return Color.parseColor(this.titlebar);
        }

        public int getTabbarColor() {
            return Color.parseColor(this.tabbar);
        }

        public int getBackgroundColor() {
            return Color.parseColor(this.background);
        }

        @Override
        public String toString() {

            StringBuilder builder = new StringBuilder();
            builder.append("titlebar=").append(this.titlebar);
            builder.append(" tabbar=").append(this.tabbar);
            builder.append(" background=").append(this.background);

            return builder.toString();
        }
    }

    public class Tab implements java.io.Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;

        /**
         * MainPagerAdapter maps this code to a page type. Gson leaves it at 0 when the key is
         * absent, which falls through to a blank page.
         */
        @SerializedName("function")
        public int function;

        public String getUrl() {
            // Substitution runs on every call and looks up the Popinfo ID each time, so the result
            // reflects the ID held at the moment of the call.
            return replaceUrl(this.url);
        }

        @Override
        public String toString() {

            StringBuilder builder = new StringBuilder();
            builder.append("title=").append(this.title);
            builder.append(" function=").append(this.function);
            builder.append("url=").append(this.url);

            return builder.toString();
        }
    }

    public class Menu implements java.io.Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;

        public String getUrl() {
            return replaceUrl(this.url);
        }

        @Override
        public String toString() {

            StringBuilder builder = new StringBuilder();
            builder.append("title=").append(this.title);
            builder.append(" url=").append(this.url);

            return builder.toString();
        }
    }

    @SerializedName("update")
    public List<UpdateInfo> updateInfo;

    @SerializedName("colors")
    public Colors colors;

    @SerializedName("tabs")
    public List<Tab> tabs;

    @SerializedName("menu")
    public List<Menu> menus;

    /**
     * String.replace substitutes every occurrence of a placeholder, not just the first. Null or
     * empty input returns an empty string without touching the application context.
     */
    public static String replaceUrl(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        Context context = App.instance.getApplicationContext();
        // String.replace throws NullPointerException on a null replacement, so a missing ID
        // becomes an empty string and the {POPINFOID} placeholder is simply removed.
        String myPopinfoId = Popinfo.getPopinfoId(context);
        if (myPopinfoId == null) {
            myPopinfoId = "";
        }

        /* URL 内のプレースホルダを置換する */

        /* ショップ ID */
        String url = src.replace("{SHOPID}", "YOUR_SHOP_ID");

        /* ゲーム ID (空文字に置換されます) */
        url = url.replace("{GAMEID}", "");

        /* デバイスタイプ */
        url = url.replace("{DTYPE}", "a");

        /* デバイスタイプ */
        url = url.replace("{DEVICETYPE}", "android");

        /* Popinfo ID */
        url = url.replace("{POPINFOID}", myPopinfoId);

        // Example: "{DTYPE}/{DEVICETYPE}?id={POPINFOID}&g={GAMEID}" with Popinfo ID "x1" becomes
        // "a/android?id=x1&g=".
        return url;
    }

    /**
     * Converts "#RRGGBB"-style text to an int by dropping the first character and parsing the rest
     * as hex. Null, strings shorter than seven characters, and text that does not parse all give
     * 0.
     */
    public static int parseColor(String color) {
        if (color == null || color.length() < 7) {
            return 0;
        }

        String s = color.substring(1);
        try {
            long l = Long.parseLong(s, 16);
            // The cast keeps the low 32 bits. "#FF0000" gives 0x00FF0000, whose alpha byte is
            // zero, while "#80FF0000" gives 0x80FF0000, a negative int with alpha 0x80.
            int i = (int) l;

            Timber.tag(TAG).d("++++ s=" + s + " color=" + Integer.toHexString(i));

            return i;
        }
        catch (Exception e) {
        }

        return 0;
    }

    @Override
    public String toString() {

        String description = "";

        // All four fields must be non-null here. The list parts use List.toString, which gives
        // bracketed, comma-separated entries.
        description += this.updateInfo.toString();
        description += " " + this.colors.toString();
        description += " " + this.tabs.toString();
        description += " " + this.menus.toString();

        return description;
    }
}
