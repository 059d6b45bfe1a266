// Stand-in for the Popinfo SDK (not served by any registry): one key/value item of a tracked event.
package jp.quavalor.popinfo.sdk.data;

public class PopinfoEventItem {
    public final String key;
    public final String value;

    public PopinfoEventItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
