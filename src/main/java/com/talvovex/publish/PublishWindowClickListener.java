/*
 * Forwards each click, with its view, to AIStudioPublishWindow.onCoverPlaceholderClick.
 */
package com.talvovex.publish;

import android.view.View;

public final class PublishWindowClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    AIStudioPublishWindow.onCoverPlaceholderClick(view);
  }
}
