package template;

import android.content.Context;
import android.view.View;

import stateview.StateView;

/**
 * The state views of a template list page, plus the loading rows it shows above and below its
 * items while it loads more; both are the page's loading view unless the implementer makes its own.
 */
public interface TemplateDecorateView extends StateView {

    default View createHeaderLoadingView(Context context) {
        return createLoadingView(context);
    }

    default View createFooterLoadingView(Context context) {
        return createLoadingView(context);
    }
}
