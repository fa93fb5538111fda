package translateoutline;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.study.main.translation.outline.OutlinePopWebViewLayout;
import com.alrivik.feature.study.main.translation.outline.TranslateOutlineResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.popwebview.PopWebViewLayer;

import dimenutil.DimenUtil;
import ia2.OutlineArgs;
import transoutline.ConflictSelectListener;

/**
 * The result panel of the translation outline window: the pop web layout with the outline result
 * page, laid over the bottom of the window's layer container once a region is outlined.
 */
public class ErrorHandler {
    private final Activity activity;
    private final ViewGroup container;
    private final OutlineArgs sourceParams;
    private final ConflictSelectListener viewModel;
    private OutlinePopWebViewLayout popLayout;

    public ErrorHandler(Activity activity, ViewGroup container, OutlineArgs sourceParams, ConflictSelectListener viewModel) {
        this.activity = activity;
        this.container = container;
        this.sourceParams = sourceParams;
        this.viewModel = viewModel;
    }

    /**
     * Builds the panel for {@code window} and adds it to the container; a given pop layer
     * (null for none) gets the panel's touches.
     */
    public void bind(PopWebViewLayer popWebViewLayer, TranslateOutlineResultWindow window) {
        if (popLayout != null) {
            return;
        }
        popLayout = new OutlinePopWebViewLayout(activity, window, sourceParams);
        if (popWebViewLayer != null) {
            popLayout.setPopWebViewLayer(popWebViewLayer);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(170f));
        lp.gravity = Gravity.BOTTOM;
        container.addView(popLayout, lp);
    }

    /** The panel, or null before bind. */
    public View getBottomView() {
        return popLayout;
    }

    /** The result page layout, or null before bind. */
    public WebViewResultLayout getWebViewLayout() {
        return popLayout != null ? popLayout.getWebViewLayout() : null;
    }
}
