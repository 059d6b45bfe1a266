// Stand-in for the Popinfo SDK (not served by any registry): splits a page's "native://method?arg=..." request URL.
package jp.quavalor.popinfo.sdk;

import android.net.Uri;

public class PopinfoJsUrlParser {
    private final Uri uri;

    public PopinfoJsUrlParser(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        uri = Uri.parse(url);
    }

    public String getPopinfoScheme() {
        return uri.getScheme();
    }

    public String getPopinfoMethod() {
        return uri.getHost();
    }

    public String getPopinfoJsCmd(String name) {
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }
}
