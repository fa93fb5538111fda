/*
 * Sends every click on the attached view to the static AIStudioPublishWindow.handleClick, passing
 * the clicked view along.
 */
package com.talvovex.publish;

import android.view.View;

public final class PublishWindowClickListener2 implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AIStudioPublishWindow.handleClick(view);
    }
}
