/*
 * Queues toolbar tips configs and shows them one at a time in a TipsLayer. Display needs a
 * container and the home page in front. Page state comes from the HomeEvenChangeManager, which
 * reports changes back through onPageChange. showNext promotes queued entries whenever the
 * container is set, the home page returns or the shown tips is dismissed. Every outcome reaches
 * the caller's listener as an event or an error code.
 */
package com.alrivik.feature.homepage.toolbartips;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.homepage.cmbubble.HomeEvenChangeManager;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bottompop.BottomPopViewManager;
import hometips.ToolbarTipsManager;
import tips.TipsLayer;
import tips.TipsView;
import tipsdata.TipsData;

/**
 * The home toolbar's tips manager: one tips at a time, later ones wait in a queue (a config
 * already on show or queued is not queued twice) and the next one comes up when the shown one
 * goes. Tips only come up while the home page is in front (the page state of the
 * HomeEvenChangeManager); leaving it takes the shown tips away. A tips needs a view for its
 * config: the tree holds no tips view type for a TipsData, so such a config is answered with
 * NOT_SUPPORT_VIEW.
 */
public class ToolbarTipsManagerImpl implements ToolbarTipsManager, UTPageChangeManager.PageChangeListener {

    /**
     * A null listener is replaced by EmptyTipsDisplayListener, so the rest of the class calls
     * pending.listener without null checks.
     */
    private static final class Pending {
        final TipsData tips;
        final TipsDisplayListener listener;

        Pending(TipsData tips, TipsDisplayListener listener) {
            this.tips = tips;
            this.listener = listener != null ? listener : new EmptyTipsDisplayListener();
        }
    }

    private final Context context;
    private final WindowManager2 windowManager;
    private final HomeEvenChangeManager eventManager;
    private final List<Pending> queue = new ArrayList<>();
    private TipsLayer container;
    private BottomPopViewManager bottomPopViewManager;
    /**
     * showing and showingView are set together in display and cleared together in removeShowing.
     */
    private Pending showing;
    private TipsView showingView;

    public ToolbarTipsManagerImpl(Context context, WindowManager2 windowManager, HomeEvenChangeManager eventManager) {
        this.context = context;
        this.windowManager = windowManager;
        this.eventManager = eventManager;
        if (eventManager != null) {
            eventManager.setPageChangeListener(this);
        }
    }

    @Override
    public void showTips(TipsData tips, TipsDisplayListener listener) {
        if (tips == null) {
            return;
        }
        Pending pending = new Pending(tips, listener);
        // A duplicate is the same instance or a config with the same non-null id. It is dropped
        // and reported as SAME_CONFIG_ENQUEUE.
        if (isSameConfig(showing, tips) || findQueued(tips) != null) {
            pending.listener.onTipsError(tips, TipsDisplayListener.ERROR.SAME_CONFIG_ENQUEUE.ordinal());
            return;
        }
        // The config is queued, not dropped, yet its listener still hears NEW_CONFIG_ENQUEUE at
        // once.
        if (showing != null || !isHomeInFront()) {
            queue.add(pending);
            pending.listener.onTipsError(tips, TipsDisplayListener.ERROR.NEW_CONFIG_ENQUEUE.ordinal());
            return;
        }
        display(pending);
    }

    @Override
    public void dismissTips(TipsData tips) {
        if (tips == null) {
            return;
        }
        // Dismissing the shown tips reports "dismiss" and promotes the next one. A queued one is
        // removed silently, with no event.
        if (isSameConfig(showing, tips)) {
            removeShowing("dismiss");
            showNext();
            return;
        }
        Pending queued = findQueued(tips);
        if (queued != null) {
            queue.remove(queued);
        }
    }

    @Override
    public TipsData getShowingTips() {
        return showing != null ? showing.tips : null;
    }

    @Override
    public void setDisplayContainer(TipsLayer container) {
        // The shown tips is removed while the old container is still set, because removeShowing
        // removes the view from the current container. That tips is not requeued. A null container
        // then keeps showNext from showing anything.
        if (this.container != container && showing != null) {
            removeShowing("dismiss");
        }
        this.container = container;
        showNext();
    }

    @Override
    public void setBottomPopViewManager(BottomPopViewManager manager) {
        this.bottomPopViewManager = manager;
    }

    @Override
    public void onNotification(int type, Message message) {
        if (eventManager != null) {
            // The manager re-reads the page state here. If the state changed, it calls back
            // onPageChange.
            eventManager.onNotification(type, message);
        }
    }

    @Override
    public void onPageChange(int from, int to) {
        // Leaving the home page drops the shown tips for good. Only tips still waiting in the
        // queue come up on return.
        if (to == UTPageChangeManager.PAGE_TYPE_HOME) {
            showNext();
        } else if (showing != null) {
            removeShowing("dismiss");
        }
    }

    @Override
    public void destroy() {
        if (showing != null) {
            removeShowing("dismiss");
        }
        queue.clear();
        if (eventManager != null) {
            // The listener is unhooked so later page changes no longer reach this destroyed
            // instance.
            eventManager.setPageChangeListener(null);
        }
        container = null;
        bottomPopViewManager = null;
    }

    private boolean isHomeInFront() {
        // Without an event manager, the home page always counts as in front.
        return eventManager == null || eventManager.getPageState() == UTPageChangeManager.PAGE_TYPE_HOME;
    }

    private void showNext() {
        // This is a loop because display can fail and leave showing null; the next queued entry is
        // then tried. Each pass removes one entry, so the loop ends.
        while (showing == null && container != null && !queue.isEmpty() && isHomeInFront()) {
            display(queue.remove(0));
        }
    }

    private void display(Pending pending) {
        TipsView view = createTipsView(pending.tips);
        // A pending that fails here is reported NOT_SUPPORT_VIEW and discarded, not requeued.
        if (view == null || container == null) {
            pending.listener.onTipsError(pending.tips, TipsDisplayListener.ERROR.NOT_SUPPORT_VIEW.ordinal());
            return;
        }
        showing = pending;
        showingView = view;
        container.showTips(view.getView(), view);
        pending.listener.onTipsEvent(pending.tips, "show");
    }

    /** The view for a tips config; none for a config the tree has no tips view for. */
    private TipsView createTipsView(TipsData tips) {
        return null;
    }

    private void removeShowing(String event) {
        Pending old = showing;
        TipsView view = showingView;
        // The fields are cleared before the listener runs, so a listener that calls back into the
        // manager sees no tips showing.
        showing = null;
        showingView = null;
        if (container != null && view != null) {
            container.removeTips(view);
        }
        if (old != null) {
            old.listener.onTipsEvent(old.tips, event);
        }
    }

    private Pending findQueued(TipsData tips) {
        for (Iterator<Pending> it = queue.iterator(); it.hasNext(); ) {
            Pending p = it.next();
            if (isSameConfig(p, tips)) {
                return p;
            }
        }
        return null;
    }

    private static boolean isSameConfig(Pending pending, TipsData tips) {
        // For example, two TipsData with id "a" match. A config with a null id matches only
        // itself.
        return pending != null && (pending.tips == tips || (pending.tips.id != null && TextUtils.equals(pending.tips.id, tips.id)));
    }
}
