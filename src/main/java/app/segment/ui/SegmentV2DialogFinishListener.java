/*
 * Closes the PopinfoSegmentV2 screen when any dialog button is pressed; the which index is not
 * checked, so every button closes it.
 */
package app.segment.ui;

import android.content.DialogInterface;

import jp.quavalor.popinfo.sdk.PopinfoSegmentV2;

public final class SegmentV2DialogFinishListener implements DialogInterface.OnClickListener {
    public final PopinfoSegmentV2 segmentV2;

    public SegmentV2DialogFinishListener(PopinfoSegmentV2 segmentV2) {
        this.segmentV2 = segmentV2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.segmentV2.finish();
    }
}
