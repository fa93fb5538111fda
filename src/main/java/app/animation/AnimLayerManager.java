/*
 * Keeps one process-wide registry of animation tasks, creates each task on first request through
 * its no-argument constructor, and lets them share a single navigation overlay layer. init must
 * run first: it stores the window host and builds the overlay. getAnimator hands that overlay to
 * tasks that draw into it, and startAnimator attaches it to the window. When a started task ends,
 * its cache entry is dropped, and the overlay is detached and emptied once no cached task is still
 * running.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import com.alrivik.feature.navigation.animlayer.NavAnimLayerChild;
import com.alrivik.feature.navigation.animlayer.NavigationAnimLayer;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import appcontext.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class AnimLayerManager {

    /**
     * key, the animator class
     * value, the AnimationTask
     */
    private Map<Class<? extends AnimationTask>, AnimationTask> animators = new HashMap<>();

    private NavigationAnimLayer animLayer;

    private WindowManager2 windowLayerHost;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialisation guarantees that happens once.
     */
    private static class InstanceHolder {
        static AnimLayerManager INSTANCE = new AnimLayerManager();
    }

    private AnimLayerManager() {
    }

    public static AnimLayerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * On a cache miss, a failed access or instantiation leaves the result null and that null is
     * still cached, so later calls for the class also return null; an exception thrown inside the
     * constructor is rethrown unchecked with its cause.
     */
    public <T extends AnimationTask> AnimationTask getAnimator(Class<T> clazz) {
        if (!animators.containsKey(clazz)) {
            Constructor<?> justTargetConstructor = null;
            AnimationTask animator = null;
            for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                Class<?>[] parasType = constructor.getParameterTypes();
                if (parasType.length == 0) {
                    justTargetConstructor = constructor;
                    break;
                }
            }
            if (justTargetConstructor != null) {
                try {
                    justTargetConstructor.setAccessible(true);
                    animator = (AnimationTask) justTargetConstructor.newInstance();
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
            // Requires init to have run, since animLayer supplies both the layer and its context.
            if (animator instanceof NavAnimLayerChild) {
                ((NavAnimLayerChild) animator).setAnimLayer(animLayer);
                ((NavAnimLayerChild) animator).setContext(animLayer.getContext());
            }
            animators.put(clazz, animator);
        }
        return animators.get(clazz);
    }

    public void init(WindowManager2 windowLayerHost) {
        Logger2.log(String.valueOf(windowLayerHost));
        this.windowLayerHost = windowLayerHost;
        animLayer = new NavigationAnimLayer(this.windowLayerHost.getContext());
    }

    public boolean hasRunningAnimator() {
        for (Map.Entry<Class<? extends AnimationTask>, AnimationTask> entry : animators.entrySet()) {
            if (entry.getValue() != null && entry.getValue().isRunning()) {
                return true;
            }
        }
        return false;
    }

    public void startAnimator(final AnimationTask animator, final boolean batchMode) {
        // A task whose canStart is true starts even while others run; otherwise it starts only
        // when no cached task is running.
        if (animator == null || (!animator.canStart() && hasRunningAnimator())) {
            return;
        }
        if (animLayer.getParent() == null) {
            windowLayerHost.addLayer(animLayer);
        }

        animator.start(batchMode);

        animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dropping the entry makes the next getAnimator call for this class build a
                    // fresh instance; removal uses the runtime class, which matches the key when
                    // getAnimator was given that concrete class.
                    animators.remove(animator.getClass());
                    if (!hasRunningAnimator()) {
                        detachAnimLayer();
                    }
                }
            });
    }

    /**
     * Acts only when the overlay currently sits in a ViewGroup; clearing its children leaves it
     * empty for the next attach.
     */
    private void detachAnimLayer() {
        if(animLayer.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)animLayer.getParent();
            viewGroup.removeView(this.animLayer);
            this.animLayer.removeAllViews();
        }
    }
}
