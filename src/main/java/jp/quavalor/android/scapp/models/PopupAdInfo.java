/*
 * Gson mapping of the popup JSON: a "popup" array whose entries each hold an image URL, a link
 * URL, and start and end dates, all kept as raw strings. Both classes are Serializable, so a
 * parsed instance can be put into a Bundle or Intent as an extra, and their toString output is
 * meant for logging.
 */
package jp.quavalor.android.scapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopupAdInfo implements java.io.Serializable {
    private static final String TAG = "PopupAdInfo";

    public class PopupAd implements java.io.Serializable {

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("start_date")
        public String startDate;

        @SerializedName("end_date")
        public String endDate;

        @Override
        public String toString() {

            StringBuilder builder = new StringBuilder();
            builder.append("imageUrl=").append(this.imageUrl);
            builder.append(" linkUrl=").append(this.linkUrl);
            builder.append(" startDate=").append(this.startDate);
            builder.append(" endDate=").append(this.endDate);

            return builder.toString();
        }
    }

    @SerializedName("popup")
    public List<PopupAd> popupAds;

    @Override
    public String toString() {

        String description = "";

        // Each ad gets a leading space, so two ads give " ad1 ad2" and an empty list gives an
        // empty string.
        for (PopupAd popupAd : this.popupAds) {
            description += " " + popupAd;
        }

        return description;
    }
}
