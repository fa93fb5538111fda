/*
 * A centred text row that is blank for NORMAL and shows a note for NO_MORE; updateStatus sets the
 * stored status and the text together.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import util.DimenUtil;

/** The header or footer row of the episode list: empty normally, a note when there is no more. */
public class VideoAnthologyStatusView extends TextView {

    private VideoAnthologyStatus status = VideoAnthologyStatus.NORMAL;

    public VideoAnthologyStatusView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setTextColor(0x66FFFFFF);
        int pad = DimenUtil.dpToPx(10f);
        setPadding(0, pad, 0, pad);
        updateStatus(VideoAnthologyStatus.NORMAL);
    }

    public void updateStatus(VideoAnthologyStatus newStatus) {
        // null is treated as NORMAL, so getStatus never returns null.
        status = newStatus != null ? newStatus : VideoAnthologyStatus.NORMAL;
        // NORMAL sets an empty text instead of hiding the view, so the row keeps its padded
        // height.
        setText(status == VideoAnthologyStatus.NO_MORE ? "没有更多了" : "");
    }

    public VideoAnthologyStatus getStatus() {
        return status;
    }
}
