/*
 * Runnable that colors one text view with the CO1 color resource, looking it up through the cover
 * view's context anew on every run rather than once at construction.
 */
package com.norveza.novel.platform.reader.cover;

import android.content.Context;
import android.widget.TextView;

import com.bririlin.browser.R;

class CoverTextColorTask implements Runnable {

    final AbsBookCoverPageBaseView view;
    final TextView textView;

    CoverTextColorTask(AbsBookCoverPageBaseView view, TextView textView) {
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void run() {
        Context context = view.getContext();
        int textColor = context.getResources().getColor(R.color.CO1);
        textView.setTextColor(textColor);
    }
}
