/*
 * Drives a tree of presenters through three states: detached, context attached and view attached.
 * Only the root may start a change, and a change moves one state at a time. After each step of a
 * presenter, every child is moved to that presenter's new state, so lifecycle callbacks run parent
 * first and then down the tree, going up or down. Children take the context and view from the
 * nearest ancestor that holds one, stopping at the root. They also copy missing entries from the
 * parent's ObjectStore when they attach.
 */
package app.mvp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Presenter<ContextType extends ActivityEvents> {
    private ContextType context;
    @Nullable
    private Presenter<ContextType> parent;
    /**
     * Each child has this presenter as its parent; addChild keeps the list free of duplicates.
     */
    private final List<Presenter<ContextType>> children = new ArrayList<>();
    /**
     * True while transitionTo is walking, so that addChild leaves a child added from onCreate or
     * onDestroy to be moved by the loop instead of moving it immediately.
     */
    private boolean transitioning;
    private final ObjectStore store = new ObjectStore();
    private View view;
    /**
     * A root cannot be added as a child and is where context and view lookup stop.
     */
    private final boolean root;
    // 0: detached, 1: context attached, 2: view attached
    private int state;

    public Presenter(boolean isroot) {
        this.root = isroot;
    }

    public Presenter() {
        this.root = false;
    }

    /**
     * Returns this presenter's own context, otherwise asks the parent chain; a root or parentless
     * presenter with none throws IllegalStateException.
     */
    private ContextType resolveContext() {
        return context != null ? context : (parent == null || root ? failNullContext() : parent.resolveContext());
    }

    private View resolveView() {
        return view != null ? view : (parent == null || root ? failNullView() : parent.resolveView());
    }

    private ContextType failNullContext() {
        throw new IllegalStateException("parent presenter is null");
    }

    private View failNullView() {
        throw new IllegalStateException("parent presenter is null");
    }

    private void failTransition(int newState) {
        throw new IllegalStateException("currentState: " + state + " can not transform to" + newState);
    }

    private void failTransitionWithReason(int newState, String why) {
        throw new IllegalStateException("currentState: " + state + " can not transform to" + newState + ", because: " + why);
    }

    /**
     * Example: a root in state 0 with a context and target 2 steps to 1, calling onCreate and
     * moving its children to 1, then steps to 2 and moves its children to 2. Going back to 0
     * passes through 1 first.
     */
    private void transitionTo(int targetState) {
        transitioning = true;
        while (targetState != state) {
            int naturalNext;
            switch (state) {
                case 0:
                    naturalNext = 1;
                    break;
                case 1:
                    // From state 1 the walk goes up only when the target is 2; a target of 0 takes
                    // it down.
                    if (targetState == 2) {
                        naturalNext = 2;
                        break;
                    }
                    naturalNext = 0;
                    break;
                case 2:
                    naturalNext = 1;
                    break;
                default:
                    naturalNext = -1;
                    break;
            }
            switch (naturalNext) {
                default:
                    failTransition(naturalNext);
                    return;
                case 0:
                    // Leaving state 1 for 0 calls onDestroy while the context is still set, then
                    // drops the context and every stored value.
                    if (state == 1) {
                        this.state = 0;
                        onDestroy();
                        if (context != null) {
                            context = null;
                        }
                        store.clear();
                    } else {
                        failTransition(naturalNext);
                        return;
                    }
                    break;
                case 1:
                    // 创建 or 恢复
                    this.context = resolveContext();
                    if (context == null) {
                        failTransitionWithReason(naturalNext, "context is null");
                        return;
                    }
                    if (state == 2) {
                        this.state = 1;
                    } else if (state == 0) {
                        this.state = 1;
                        if (parent != null) {
                            store.mergeFrom(parent.store);
                        }
                        onCreate(context);
                    } else {
                        failTransition(naturalNext);
                        return;
                    }
                    // Both ways into state 1 drop the view, including a root's own view, so a root
                    // that goes down to 1 needs attachView again to reach 2.
                    this.view = null;
                    break;
                case 2:
                    // Entering state 2 resolves the view through the parent chain in the same way
                    // as the context.
                    this.view = resolveView();
                    if (view == null) {
                        failTransitionWithReason(naturalNext, "rootView is null");
                        return;
                    } else if (state == 1) {
                        this.state = 2;
                        // The parent's store is merged again here, picking up keys the parent
                        // added after this presenter's onCreate.
                        if (parent != null) {
                            store.mergeFrom(parent.store);
                        }
                    } else {
                        failTransition(naturalNext);
                        return;
                    }
                    break;
            }
            int nextState = state;
            if (!children.isEmpty()) {
                // Copying the list lets a child's callbacks add children to this presenter without
                // breaking the iteration.
                ArrayList<Presenter<ContextType>> copy = new ArrayList<>(children);
                for (Presenter<ContextType> presenter : copy) {
                    presenter.transitionTo(nextState);
                }
            }
        }
        transitioning = false;
    }

    public void addChild(Presenter<ContextType> presenter) {
        if (presenter.root) {
            throw new IllegalStateException("can not add root presenter");
        }
        if (children.contains(presenter)) {
            return;
        }
        presenter.parent = this;
        children.add(presenter);
        // Outside a transition the new child catches up at once: under a parent in state 2 it
        // walks 0 to 1 to 2, running onCreate and both store merges.
        if (!transitioning) {
            presenter.transitionTo(state);
        }
    }

    @MainThread
    public final void attachView(@NonNull View view) {
        // The view is stored before the walk. The root must already be in state 1, because from 0
        // the step through 1 clears this view and the step to 2 then throws.
        if (root) {
            this.view = view;
            transitionTo(2);
            return;
        }
        throw new IllegalStateException("child presenter can not take initiative to transform state");
    }

    @MainThread
    public final void attachContext(@NonNull ContextType context) {
        // Called in state 2, this lowers the root to 1 and clears its view. In state 1 it only
        // replaces the field, and children keep the context they cached.
        if (root) {
            this.context = context;
            transitionTo(1);
            return;
        }
        throw new IllegalStateException("child presenter can not take initiative to transform state");
    }

    @MainThread
    public final void detach() {
        // Takes the whole tree to 0, so every presenter's onDestroy runs, the root's before its
        // children's.
        if (root) {
            transitionTo(0);
            return;
        }
        throw new IllegalStateException("child presenter can not take initiative to transform state");
    }

    /**
     * For a child this is null in state 0, since the context is cached only while attached.
     */
    public ContextType getContext() {
        return context;
    }

    @CallSuper
    protected void onCreate(@NonNull ContextType context) {
    }

    @CallSuper
    protected void onDestroy() {

    }
}
