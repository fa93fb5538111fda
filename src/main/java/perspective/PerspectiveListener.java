package perspective;

import android.view.View;

import com.alrivik.feature.study.edit.task.main.PerspectiveAnimation;

/**
 * Listener of the crop window's page perspective animation: the animated page is shown while the
 * animation runs and hidden once it ends, leaving the crop view in its place.
 */
public class PerspectiveListener implements PerspectiveAnimation.AnimationListener {

    @Override
    public void onAnimationStart(PerspectiveAnimation animation) {
        View view = animation.getAnimatorView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(PerspectiveAnimation animation) {
        View view = animation.getAnimatorView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
