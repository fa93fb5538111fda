/*
 * Base for holders that create their TemplateContainer lazily through the subclass's
 * createContainer on the first getContainer call. Show, hide and visibility calls are passed to
 * the container, and before it exists they do nothing.
 */
package app.search.template;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;

public abstract class TemplateHolder {
    protected TemplateContainer container;
    protected Context context;

    @NonNull
    public TemplateContainer getContainer() {
        // Created once and reused on every later call.
        if (container == null) {
            container = createContainer();
        }
        return container;
    }

    public void showContainer() {
        if (container != null) {
            container.onShow();
        }
    }

    public void hideContainer() {
        if (container != null) {
            container.onHide();
        }
    }

    public void setContainerVisible(boolean visible) {
        if (container != null) {
            // Hiding uses GONE, so the container also gives up its layout space.
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    protected abstract TemplateContainer createContainer();
}
