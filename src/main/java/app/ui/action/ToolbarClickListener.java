/*
 * Sends each click to the toolbar layout's static click handler, passing the clicked view.
 */
package app.ui.action;

import android.view.View;

import com.alrivik.chat_native.input.brarelor.component.toolbar.BrareLorToolbarLayout;

public final class ToolbarClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        BrareLorToolbarLayout.handleToolbarClick(view);
    }
}
