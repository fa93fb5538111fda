/*
 * The view half of the launcher grid: the presenter hands itself in through setPresenter as a
 * NavigationPresenterCallback, which is where the view reports its events, and drives the view
 * through these calls. Each grid gets an adapter and a widget list from a matching pair of setters
 * (setAdapter and setData, setAiToolAdapter and setAiData, setEvoNavigationAdapter and
 * setEvoNavigationData). The presenter also looks widgets up, adds tip views, shows and dismisses
 * bubbles, and passes on page and theme events.
 */
package launcher;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.NaviOpsLayer;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.WidgetBottomBubble;
import com.alrivik.feature.navigation.view.WidgetHost;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.List;

import navistate.NavigationStates;

/**
 * The launcher grid as its presenters see it: the home navigation grid, the folder grid and the
 * AI tool row.
 */
public interface LauncherGridView2 {

    void setPresenter(NavigationPresenterCallback presenter);

    WidgetHost getWidgetCallback();

    void setAdapter(LauncherGridAdapter adapter);

    void setAiToolAdapter(LauncherGridAdapter adapter);

    void setEvoNavigationAdapter(LauncherGridAdapter adapter);

    void setData(List<WidgetInfo> widgets);

    void setAiData(List<WidgetInfo> widgets);

    void setEvoNavigationData(List<WidgetInfo> widgets);

    void refreshWidget(WidgetInfo widget);

    void onWidgetAdded(WidgetInfo widget);

    void setHighlightWidget(WidgetInfo widget);

    /**
     * Asks by a widget's type and id, not by a WidgetInfo.
     */
    boolean checkWidgetExists(String type, String id);

    AbstractWidget getMoreWidget();

    /**
     * Takes the same fid as findLegacyWidget; the two differ only in the widget style they search.
     */
    AbstractWidget findNewStyleWidget(String fid);

    AbstractWidget findLegacyWidget(String fid);

    void addTipView(View tipView);

    NaviOpsLayer getNaviOpsLayer();

    /**
     * The bubble is shown on a NavigationWidget owner, while dismissBubble takes that owner's
     * WidgetInfo instead.
     */
    void showBubble(NavigationWidget owner, Drawable background, WidgetBottomBubble.RadiusType type, long duration);

    void dismissBubble(WidgetInfo owner);

    LauncherView.LauncherItemHolder getItemHolder(WidgetInfo widget);

    NavigationStates.State getCurrentState();

    boolean handleBackKey();

    void attachView(View view);

    void detachView(View view);

    void clearView();

    void resetView();

    void resetScroll();

    void refreshLayout();

    void onEnterPage();

    void onPageResumed();

    void onPageHidden();

    void onThemeChanged();
}
