// Stand-in for the Popinfo SDK (not served by any registry): a stored push message.
package jp.quavalor.popinfo.sdk.data;

public class PopinfoMessage {
    public long id;
    public String title;
    public String content;
    public String contentType;
    public String url;
    public boolean unread;
}
