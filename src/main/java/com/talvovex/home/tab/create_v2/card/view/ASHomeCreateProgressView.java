/*
 * Shows a short one-line progress message as a bold 13dp label on a rounded, 90% opaque white pill
 * with fixed dark text. Overriding setText ties visibility to content, so the view hides itself
 * whenever its text is null or empty. The constructor's setMessage(null) therefore starts it
 * hidden, and setMessage skips any text that already matches.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ASHomeCreateProgressView extends AppCompatTextView {
    private static transient ISurgeon $surgeonFlag;

    public ASHomeCreateProgressView(Context context) {
        super(context);

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            setPadding(DimenUtil.dpToPx(6), DimenUtil.dpToPx(1), DimenUtil.dpToPx(6), DimenUtil.dpToPx(1));
            getPaint().setFakeBoldText(true);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.END);

            setMessage(null);
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1.surgeon$dispatch("2", new Object[]{this});
        } else {
            // All four corners are 6dp, matching the 6dp side padding set above.
            setBackground(ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(6), DimenUtil.dpToPx(6),
                    DimenUtil.dpToPx(6), DimenUtil.dpToPx(6),
                    ResourceUtil.getColorWithAlpha(Color.WHITE, 0.9f)
            ));

            // The text uses a fixed ARGB color rather than a ResourceUtil theme key, just as the
            // white background is fixed.
            setTextColor(0xFF222222);
        }
    }

    /**
     * TextUtils.equals compares content, so sending the same message again skips setText and its
     * visibility update. Null and an empty current text count as different.
     */
    public void setMessage(CharSequence text) {
        CharSequence progress = text;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, progress});
            return;
        }

        boolean reEnter = TextUtils.equals(progress, getText());
        if (!reEnter) {
            setText(progress);
        }
    }

    /**
     * Each public setText overload of TextView ends in this two-argument form, so the
     * hide-on-empty rule holds whichever overload callers use.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence progress = text;
        BufferType bufferType = type;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, progress, bufferType});
            return;
        }
        super.setText(progress, bufferType);

        // TextUtils.isEmpty treats both null and "" as empty, and GONE frees the layout space
        // instead of leaving a blank pill.
        setVisibility(TextUtils.isEmpty(progress) ? View.GONE : View.VISIBLE);
    }
}
