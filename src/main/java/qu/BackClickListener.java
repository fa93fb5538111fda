package qu;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the home window's lifecycle for its bottom bar item views: when the window is destroyed
 * their click listeners are dropped and running animations stopped, so no tab event reaches the
 * released presenter. It registers itself in the constructor; the caller keeps no reference.
 */
public class BackClickListener implements DefaultLifecycleObserver {

    private final List<View> itemViews;

    public BackClickListener(List<? extends View> itemViews, LifecycleOwner window) {
        this.itemViews = itemViews != null ? new ArrayList<>(itemViews) : new ArrayList<>();
        window.getLifecycle().addObserver(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        for (View view : itemViews) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.clearAnimation();
        }
        itemViews.clear();
    }
}
