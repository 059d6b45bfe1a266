/*
 * Closes the PopinfoSegmentSelect screen it was built with on any click of the view it is set on;
 * which view was clicked is ignored.
 */
package app.segment.ui;

import android.view.View;

import jp.quavalor.popinfo.sdk.PopinfoSegmentSelect;

public final class SegmentSelectFinishListener implements View.OnClickListener {
    public final PopinfoSegmentSelect sSegmentSelectActivity;

    public SegmentSelectFinishListener(PopinfoSegmentSelect segmentSelectActivity) {
        this.sSegmentSelectActivity = segmentSelectActivity;
    }

    @Override
    public final void onClick(View view) {
        this.sSegmentSelectActivity.finish();
    }
}
