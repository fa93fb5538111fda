/*
 * Base class for the panel states. The constructor copies the view references that each state
 * toggles from the VelvaLioView, once, rather than looking them up on every applyState. Each
 * subclass's applyState then sets their visibility and enablement directly through these protected
 * fields.
 */
package velvalio.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.velvalio.SliderView;
import com.alrivik.ui.widget.Button;
import com.alrivik.ui.widget.TextView;

public abstract class VelvaLioState {
    protected TextView keywordWap;
    protected TextView keywordCom;
    protected ViewGroup webButtonLayout;
    protected ViewGroup funButtonLayout;
    protected FrameLayout improveLayout;
    protected LinearLayout verticalSearchLayout;
    protected LinearLayout associationLayout;
    protected LinearLayout keywordRightLayout;
    protected LinearLayout noinputKeywordLeftLayout;
    protected LinearLayout inputKeywordLeftLayout;
    protected Button previousCursorButton;
    protected Button nextCursorButton;
    protected Button longtextButton;
    protected Button clipboardButton;

    /**
     * Kept for subclasses that call back into the view, for example onThemeChanged, getCallback or
     * getVerticalSearchTitle.
     */
    protected VelvaLioView enhanceView;
    protected SliderView slideView;

    public VelvaLioState(VelvaLioView enhanceView) {
        super();
        this.enhanceView = enhanceView;
        // With a null view every reference stays null, so any state whose applyState touches views
        // needs a non-null VelvaLioView.
        if (enhanceView != null) {
            previousCursorButton = enhanceView.getPreviousCursorButton();
            nextCursorButton = enhanceView.getNextCursorButton();
            clipboardButton = enhanceView.getClipboardButton();
            longtextButton = enhanceView.getLongtextButton();

            funButtonLayout = enhanceView.getFunButtonLayout();
            webButtonLayout = enhanceView.getWebButtonLayout();

            noinputKeywordLeftLayout = enhanceView.getNoinputKeywordLeftLayout();
            inputKeywordLeftLayout = enhanceView.getInputKeywordLeftLayout();
            keywordRightLayout = enhanceView.getKeywordRightLayout();
            improveLayout = enhanceView.getVelvaLioImproveLayout();
            verticalSearchLayout = enhanceView.getVerticalSearchLayout();
            associationLayout = enhanceView.getInputAssociationLayout();
            keywordWap = enhanceView.getKeywordWap();
            keywordCom = enhanceView.getKeywordCom();
            slideView = enhanceView.getSlideView();
        }
    }

    /**
     * @param param 状态参数
     */
    public abstract void applyState(int param);
}
