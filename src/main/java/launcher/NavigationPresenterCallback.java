/*
 * The calls a launcher grid view makes back into the presenter it received through
 * LauncherGridView2.setPresenter. Most carry the WidgetInfo of the widget acted on and the widget
 * view that raised the event. Merge and drop calls return a boolean or a merge result to the view,
 * and a drag is reported as a start, offsets, positions and a quit.
 */
package launcher;

import android.view.View;

import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.AnimatingWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;

/**
 * What the launcher grid view reports to its presenter: taps and long presses on each kind of
 * widget, edit mode, drag and drop, bubbles and lottie of the navigation widgets.
 */
public interface NavigationPresenterCallback {

    /**
     * Unlike onWidgetTapped and onWidgetOpened, this gets the source as a plain View rather than
     * an AbstractWidget.
     */
    void onWidgetClicked(WidgetInfo widget, View fromWidget);

    void onWidgetTapped(WidgetInfo widget, AbstractWidget fromWidget);

    void onWidgetOpened(WidgetInfo widget, AbstractWidget fromWidget);

    void onWidgetSelected(AbstractWidget fromWidget);

    void onWidgetTouchDown(WidgetInfo widget, AbstractWidget fromWidget);

    void onWidgetEditRequested(WidgetInfo widgetInfo, AbstractWidget fromWidget);

    void onEnterEdit(WidgetInfo widget, View fromWidget);

    void onFolderWidgetClicked(WidgetInfo widgetInfo, AbstractWidget widget);

    void onRecentClicked(WidgetInfo widget, AbstractWidget fromWidget);

    void onRecentLongClicked(WidgetInfo widget, AbstractWidget fromWidget);

    void onIntelligenceClicked(WidgetInfo widget, AbstractWidget fromWidget);

    void onAiToolLongClicked(WidgetInfo widgetInfo, AbstractWidget fromWidget);

    void onToolLongClicked(WidgetInfo widgetInfo, AbstractWidget fromWidget);

    /**
     * Gets the widget being dragged, the PlusWidget it lands on and that slot's index.
     */
    void onPlusWidgetClicked(WidgetInfo draggedWidget, PlusWidget target, int targetIndex);

    void deleteWidget(WidgetInfo widget);

    boolean canMergeWidgets(WidgetInfo source, WidgetInfo target);

    /**
     * Unlike canMergeWidgets, this also takes the target's index and returns the data source's
     * MergeResult rather than a boolean.
     */
    IDataSource.MergeResult mergeWidgets(WidgetInfo source, WidgetInfo target, int targetIndex);

    /**
     * Takes the same source and index pair that mergeWidgets takes.
     */
    WidgetInfo findWidgetAt(WidgetInfo source, int targetIndex);

    /**
     * Gets the dragged AnimatingWidget itself rather than its WidgetInfo, and answers with a
     * boolean.
     */
    boolean onWidgetDropped(AnimatingWidget draggedWidget, WidgetInfo target);

    void onDragStarted();

    void onDragOffset(float offset);

    void onWidgetDragProgress(WidgetInfo widget, int position);

    void onDragStateQuit();

    boolean openFirstWidget();

    void onPageResumed();

    void onLottieBubbleClicked(WidgetInfo widgetInfo, boolean longClick);

    /**
     * Only the owner widget is passed here; onLottieStyleChanged also gets the owner's WidgetInfo
     * and its item holder.
     */
    void onBubbleDisplayed(NavigationWidget bubbleOwner);

    void onLottiePlayFinished(WidgetInfo widget);

    void onLottieStyleChanged(NavigationWidget bubbleOwner, WidgetInfo ownerInfo, LauncherView.LauncherItemHolder holder);
}
