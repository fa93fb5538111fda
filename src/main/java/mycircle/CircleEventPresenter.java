package mycircle;

import androidx.annotation.NonNull;

import app.disposable.Cancelable;
import app.mvp.Presenter;
import request.RequestUtils;

/**
 * Keeps the my-circles list current: when the page becomes visible after the user joined or left
 * a circle elsewhere, the list is loaded again.
 */
public class CircleEventPresenter extends Presenter<MyCirclePageController> {

    private Cancelable visibleSubscription;

    @Override
    protected void onCreate(@NonNull MyCirclePageController controller) {
        super.onCreate(controller);
        visibleSubscription = controller.subscribe(PageVisibleEvent.class, event -> {
            if (controller.dataObserver.isChanged()) {
                controller.dataObserver.reset();
                controller.loadData(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        RequestUtils.cancel(visibleSubscription);
        visibleSubscription = null;
        super.onDestroy();
    }
}
