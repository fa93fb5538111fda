/*
 * Colors a text range with the CO15 resource looked up through the owning BrowserImageTextView;
 * that view uses it for its "全部" suffix.
 */
package com.norveza.platform.community.quark.post.widget;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

class BrowserColorSpan extends ForegroundColorSpan {
    final BrowserImageTextView textView;

    BrowserColorSpan(BrowserImageTextView textView, int color) {
        super(color);
        this.textView = textView;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        super.updateDrawState(tp);
        // The constructor color is overwritten on every draw, so the span follows the current
        // resource value rather than the one captured at creation.
        tp.setColor(textView.getResources().getColor(R.color.CO15));
    }
}
