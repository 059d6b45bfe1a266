// Stand-in for the Popinfo SDK (not served by any registry): the SDK's segment screen the app's listeners act on.
package jp.quavalor.popinfo.sdk;

import android.app.Activity;

import java.util.ArrayList;

public class PopinfoSegmentV2 extends Activity {
    public void onClickCancel() {
        Popinfo.trackEventUnsafe(this, "_S.segment.cancel", new ArrayList<>());
        finish();
    }
}
