package component;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A part of the chat input bar (a bar, a panel, a layer, an attachment): it may own a view and
 * holds the components added to it, so the whole input bar is one tree. Applying a state,
 * resetting, a theme change and destroying go down the tree; {@link #findComponent} finds any
 * component of the tree by its class.
 */
public abstract class BaseComponent {

    private final List<BaseComponent> children = new ArrayList<>();
    private BaseComponent parent;

    /** The component's view; null for one that lays out nothing itself. */
    public View getView() {
        return null;
    }

    /** Adds a child component; a component already in another tree is moved here. */
    public void add(BaseComponent child) {
        if (child == null || child == this || children.contains(child)) {
            return;
        }
        if (child.parent != null) {
            child.parent.remove(child);
        }
        children.add(child);
        child.parent = this;
    }

    public void remove(BaseComponent child) {
        if (child != null && children.remove(child)) {
            child.parent = null;
        }
    }

    public List<BaseComponent> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public BaseComponent getParent() {
        return parent;
    }

    /** The editor (the component) this one was added to; null while it is in no tree. */
    public BaseComponent getEditor() {
        return parent;
    }

    /** The component of the whole tree that is an instance of the class, as {@link #findComponent}. */
    public <T> T getComponent(Class<T> cls) {
        return findComponent(cls);
    }

    /**
     * The first component of the whole tree (searched from its root, depth first) that is an
     * instance of the class; null when there is none.
     */
    public <T> T findComponent(Class<T> cls) {
        BaseComponent root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root.findInSubtree(cls);
    }

    private <T> T findInSubtree(Class<T> cls) {
        if (cls.isInstance(this)) {
            return cls.cast(this);
        }
        for (BaseComponent child : new ArrayList<>(children)) {
            T found = child.findInSubtree(cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Applies the current state to the component and then to its children. */
    public void apply() {
        for (BaseComponent child : new ArrayList<>(children)) {
            child.apply();
        }
    }

    /** Returns the component and its children to their first state. */
    public void reset() {
        for (BaseComponent child : new ArrayList<>(children)) {
            child.reset();
        }
    }

    /** The theme changed: the component and its children redraw their colours. */
    public void onThemeChanged() {
        for (BaseComponent child : new ArrayList<>(children)) {
            child.onThemeChanged();
        }
    }

    /** Destroys the children; the tree stays, so a window kept for reuse still finds its parts. */
    public void destroy() {
        for (BaseComponent child : new ArrayList<>(children)) {
            child.destroy();
        }
    }
}
