/*
 * Forwards each save result it observes to ContentView.onSaveResult, cast to UiResource.
 */
package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import androidx.lifecycle.Observer;

import com.norveza.platform.framework.arch.UiResource;

public final class ResourceObserver implements Observer {

    @Override
    public final void onChanged(final Object obj) {
        ContentView.onSaveResult((UiResource) obj);
    }
}
