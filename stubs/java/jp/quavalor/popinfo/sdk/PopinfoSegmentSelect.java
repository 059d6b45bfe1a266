// Stand-in for the Popinfo SDK (not served by any registry): the SDK's segment choice screen the app's listener finishes.
package jp.quavalor.popinfo.sdk;

import android.app.Activity;

public class PopinfoSegmentSelect extends Activity {
}
