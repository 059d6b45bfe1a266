// Stand-in for the Popinfo SDK (not served by any registry): location helper.
package jp.quavalor.popinfo.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class PopinfoUtils {
    private PopinfoUtils() {
    }

    /** The last known fix (GPS, then network), or null. */
    public static Location getLatestLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
