package homebubble;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.perception.base.data.CustomExtra;

import java.util.Iterator;
import java.util.LinkedList;

import appcontext.AppContextHolder;
import bubblecore.BubbleController;

/**
 * Queues the bubbles asked for on the home page and shows them one at a time, in order, while the
 * home page is visible, in the top activity's content view. A bubble hidden with the home page
 * shows again when the home page comes back.
 * The tree names no remote CMS resource for configured bubbles, so initCms adds none.
 */
public final class HomeBubbleManager {
    public static final String PAGE_HOME = "page_home";

    private static final HomeBubbleManager INSTANCE = new HomeBubbleManager();

    private static final class Pending {
        final BubbleModel model;
        final CustomExtra.ShowScene scene;

        Pending(BubbleModel model, CustomExtra.ShowScene scene) {
            this.model = model;
            this.scene = scene;
        }
    }

    private final LinkedList<Pending> queue = new LinkedList<>();
    private final BubbleController controller = new BubbleController();
    private boolean homeVisible;
    private boolean cmsInitialized;

    private HomeBubbleManager() {
        // When a bubble leaves, the next one waiting may show.
        controller.setOnBubbleRemovedListener((model, reason) -> tryShowNext());
    }

    public static HomeBubbleManager getInstance() {
        return INSTANCE;
    }

    /** Queues model for the pages of scene; it shows at once when the home page is visible and free. */
    public void showBubble(BubbleModel model, CustomExtra.ShowScene scene) {
        if (model == null) {
            return;
        }
        queue.add(new Pending(model, scene != null ? scene : new CustomExtra.ShowScene()));
        tryShowNext();
    }

    /** Removes the bubble shown, for good, with reason (e.g. 3 when the home page is left). */
    public void hideBubble(int reason) {
        BubbleModel model = controller.getCurrentModel();
        if (model != null) {
            controller.removeBubble(model, false, reason);
        }
    }

    /** Visible: a hidden bubble shows again, else the next waiting one. Hidden: the bubble hides. */
    public void setHomeVisible(boolean visible) {
        homeVisible = visible;
        if (!visible) {
            controller.hideBubble();
        } else if (controller.getCurrentModel() != null) {
            controller.showAgain();
        } else {
            tryShowNext();
        }
    }

    /** Drops every waiting bubble and the one shown. */
    public void resetState() {
        queue.clear();
        BubbleModel model = controller.getCurrentModel();
        if (model != null) {
            controller.removeBubble(model, false, 0);
        }
    }

    /** Stops showing until the home page is visible again; the bubble shown is kept hidden. */
    public void stopState() {
        homeVisible = false;
        controller.hideBubble();
    }

    /** Sets up the CMS-configured bubbles once (none: no CMS resource is named) and tries the queue. */
    public void initCms() {
        if (cmsInitialized) {
            return;
        }
        cmsInitialized = true;
        tryShowNext();
    }

    private void tryShowNext() {
        if (!homeVisible || controller.getCurrentModel() != null || queue.isEmpty()) {
            return;
        }
        ViewGroup host = findHost();
        if (host == null) {
            return;
        }
        controller.setHost(host);
        Iterator<Pending> it = queue.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            if (!p.scene.matches(PAGE_HOME)) {
                continue;
            }
            it.remove();
            if (controller.showBubble(p.model)) {
                return;
            }
        }
    }

    private static ViewGroup findHost() {
        Activity activity = AppContextHolder.getTopActivity();
        if (activity == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }
}
