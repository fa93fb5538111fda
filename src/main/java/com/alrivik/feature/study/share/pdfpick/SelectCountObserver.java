/*
 * Observer that sets a TextView's round-rect background from an Integer count. It uses the first
 * colour for a positive count and the second for a null, zero or negative one, and it keeps the
 * window it was built with.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.graphics.Color;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.widget.TextView;

import ui.drawable.ShapeDrawables;

public class SelectCountObserver implements Observer {
    private static transient ISurgeon $surgeonFlag;
    final TextView textView;
    final PdfImagePickWindow window;

    SelectCountObserver(PdfImagePickWindow pdfImagePickWindow, TextView textView) {
        this.window = pdfImagePickWindow;
        this.textView = textView;
    }

    @Override
    public void onChanged(Object obj) {
        Integer num = (Integer) obj;
        // When $surgeonFlag supports index "1", the change is forwarded to it and the background
        // is not touched.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, num});
            return;
        }
        // A new 12.0f-radius drawable is built on each change, so only the latest count decides
        // the colour.
        this.textView.setBackground(ShapeDrawables.createRoundRect(num != null && num.intValue() > 0 ? Color.parseColor("#0D53FF") : Color.parseColor("#660D53FF"), 12.0f));
    }
}
