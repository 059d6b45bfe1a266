/*
 * Passes a click on the view it is set on to the segment screen's onClickCancel, so that screen
 * decides what cancelling does.
 */
package app.segment.ui;

import android.view.View;

import jp.quavalor.popinfo.sdk.PopinfoSegmentV2;

public final class SegmentV2CancelListener implements View.OnClickListener {
    public final PopinfoSegmentV2 segmentV2;

    public SegmentV2CancelListener(PopinfoSegmentV2 segmentV2) {
        this.segmentV2 = segmentV2;
    }

    @Override
    public final void onClick(View view) {
        this.segmentV2.onClickCancel();
    }
}
