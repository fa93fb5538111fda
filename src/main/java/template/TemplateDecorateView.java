package template;

import android.content.Context;
import android.view.View;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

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

    /** The pull-to-refresh row above the list; the template header unless the page makes its own. */
    default LoadingLayout createHeaderLoadingLayout(Context context) {
        return new HeaderLoadingLayout(context);
    }

    /** The load-more row below the list; the template footer unless the page makes its own. */
    default LoadingLayout createFooterLoadingLayout(Context context) {
        return new FooterLoadingLayout(context);
    }
}
