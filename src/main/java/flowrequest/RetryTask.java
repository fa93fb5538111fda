package flowrequest;

import com.alrivik.feature.solvirex.model.search.QkVFSearchModel;

/**
 * Posted when a page of recommended videos is requested: after the wait it clears the model's
 * in-flight flag, so a request that never answered does not block the next page for good.
 */
public final class RetryTask implements Runnable {

    @Override
    public void run() {
        QkVFSearchModel.resetRequesting();
    }
}
