package rxfunction;

import io.reactivex.functions.Action;

/**
 * A step run once a reactive stream completes (its onComplete action), as the prefetchers hand
 * their result delivery to subscribe.
 */
public interface Action2 extends Action {

    @Override
    void run();
}
