/*
 * Click listener tied to one CommentViewHolder; on click it looks up the holder's comment data and
 * action listener, and reports a share click carrying the data's payload.
 */
package app.comment.ui;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;
import dalmelia.CommentDataWrapper;

final class ShareClickHandler extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final CommentViewHolder holder;

    ShareClickHandler(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // No callback is made when the holder has no comment data or no action listener set, so
        // the click is silently dropped.
        CommentDataWrapper data = CommentViewHolder.getCommentData(holder);
        if (data != null) {
            CommentViewHolder3.CommentActionListener listener = holder.getActionListener();
            if (listener != null) {
                listener.onShareClick(data.getData());
            }
        }
    }
}
