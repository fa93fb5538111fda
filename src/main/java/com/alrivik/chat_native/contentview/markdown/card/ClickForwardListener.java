/*
 * Click listener with no state that forwards each clicked view to
 * ImageSearchCard.ImageGridAdapter.releaseView.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

public final class ClickForwardListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ImageSearchCard.ImageGridAdapter.releaseView(view);
    }
}
