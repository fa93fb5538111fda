/*
 * Routes each click to the static AIStudioPublishWindow.handleThirdClick with the clicked view;
 * the listener itself keeps no state.
 */
package com.talvovex.publish;

import android.view.View;

public final class PublishWindowThirdClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AIStudioPublishWindow.handleThirdClick(view);
    }
}
