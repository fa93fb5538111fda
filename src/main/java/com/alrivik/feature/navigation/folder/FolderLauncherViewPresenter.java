/*
 * Presenter for one opened folder, reusing the launcher grid presenter for the widgets inside it.
 * Folders of type 6 read their widgets from HomePageAiToolManager by biz id and get an extra
 * AI-tool grid adapter. Other folders read the data source's child widgets under the folder's
 * widget id. Delete, move and move-to-top first change the data source, then broadcast
 * MSG_NAVIGATION_RELOAD_DATA so other views reload, and then refresh this grid. Once a folder has
 * no widgets left, it is closed through the opener's callback, or through the controller when no
 * callback was given. The dragging and touching flags are read by the folder's view to decide how
 * touches are routed.
 */
package com.alrivik.feature.navigation.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.LauncherViewPresenter;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.animlayer.MoveToTopAnimator;
import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.AiToolGridAdapter;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.navigation.view.WidgetFactory;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.animation.AnimLayerManager;

import assertion.AssertUtil;

import collectionutil.CollectionUtil;

import foldercontract.IFolderCallback;
import foldercontract.IFolderPresenter;

import java.util.ArrayList;

import launcher.LauncherGridView2;

import messaging.MessageManager;

public class FolderLauncherViewPresenter extends LauncherViewPresenter implements IFolderPresenter {

    private WidgetInfo folderInfo;
    private LauncherGridAdapter aiToolAdapter;
    private IFolderCallback folderCallback;
    private boolean dragging;
    private boolean touching;

    public FolderLauncherViewPresenter(NavigationController navigationController, LauncherGridView2 launcherView,
                                       WidgetInfo widgetInfo, IFolderCallback folderCallBack) {
        super(navigationController, launcherView, false);
        AssertUtil.notNull(widgetInfo);
        folderInfo = widgetInfo;
        folderCallback = folderCallBack;

        initAiToolAdapter();
    }

    @Override
    protected void initLauncherGrid() {
        // The folder's grid adapter is built with 10, the same count FolderLayer uses to choose
        // between its small and big folder heights.
        gridAdapter = new LauncherGridAdapter(10);
        widgetCallback = new WidgetFactory(((View) view).getContext(), view.getWidgetCallback());
        gridAdapter.setWidgetFactory(widgetCallback);
        view.setAdapter(gridAdapter);
    }

    /**
     * Chooses the source by folder type: the AI-tool manager for type 6, otherwise the data
     * source's children of this folder. A null folderInfo leaves the grid unchanged.
     */
    public void refreshData() {
        if (folderInfo != null) {
            int type = folderInfo.getType();
            if (type == 6){
                view.setAiData(HomePageAiToolManager.getInstance().getFolderWidgets(folderInfo.getBizId()));
            }else {
                view.setData(dataSource.getChildWidgets(folderInfo.getWidgetId()));
            }
        }
    }

    @Override
    public void deleteWidget(final WidgetInfo widgetInfo) {
        if (dataSource != null) {
            dataSource.removeWidget(widgetInfo);
            MessageManager.getInstance().sendMessage(MessageDef.MSG_NAVIGATION_RELOAD_DATA);
            refreshData();
            closeIfEmpty(new Runnable() {
                @Override
                public void run() {
                    if (widgetInfo != null) {
                        controller.onDeleteWidget(widgetInfo);
                    }
                }
            });
        }
    }

    @Override
    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        if (dataSource != null) {
            // Pushes the folder's current children into the view as soon as a data source arrives,
            // so the grid is filled before any refreshData call.
            ArrayList<WidgetInfo> widgetInfos = dataSource.getChildWidgets(folderInfo.getWidgetId());
            view.setData(widgetInfos);
            if (gridAdapter != null) {
                gridAdapter.setDataSource(this.dataSource);
            }
        }
    }

    /**
     * from is passed through to the data source, which places the widget within this folder's
     * children, and the grid is then redrawn from the new order.
     */
    public void moveWidget(WidgetInfo widgetInfo, int from) {
        if (dataSource != null) {
            dataSource.moveWidgetToPosition(folderInfo.getWidgetId(), widgetInfo, from);
            refreshData();
        }
    }

    public void loadAiData(){
        if (folderInfo == null){
            return;
        }
        ArrayList<WidgetInfo> widgetInfos = HomePageAiToolManager.getInstance().getFolderWidgets(folderInfo.getBizId());
        // An empty or null result keeps whatever AI data the view already shows rather than
        // clearing it.
        if (!CollectionUtil.isEmpty(widgetInfos)){
            view.setAiData(widgetInfos);
        }
    }

    /**
     * Returns true when the data source detached the widget and the fly-to-top animation started.
     * Otherwise it shows the navigation_top_full_toast message and returns false. The edit message
     * is sent in both cases.
     */
    public boolean moveWidgetToTop(AbstractWidget widgetView, WidgetInfo widgetInfo) {
        MessageManager.getInstance().sendMessage(MessageDef.MSG_HAD_EDIT_NAVIGATION);
        if (dataSource != null && dataSource.detachWidget(widgetInfo) != null) {
            //launch animation
            MoveToTopAnimator animationHandler = (MoveToTopAnimator) AnimLayerManager.getInstance().getAnimator(MoveToTopAnimator.class);
            animationHandler.sourceView = widgetView;
            // The animator is a shared instance from AnimLayerManager, so both fields are set
            // before start on each call.
            animationHandler.gridView = ((LauncherView) view).getLauncherGridView();

            //reload data when the animation ends
            animationHandler.start(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Posted to the UI thread from the animation end. The reload broadcast and the
                    // empty check run there, and the folder refresh is posted once more so it runs
                    // after that queued work.
                    ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            //move widget to top success.
                            MessageManager.getInstance().sendMessage(MessageDef.MSG_NAVIGATION_RELOAD_DATA);
                            closeIfEmpty(null);
                            ThreadManager.post(ThreadManager.THREAD_UI, () -> onMoveToTopFinished());
                        }
                    });
                }
            });
            // The opener is told right after the animation starts, not when it ends.
            if (folderCallback != null) {
                folderCallback.moveWidgetToTop(widgetView, widgetInfo);
            }
            return true;
        }
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.navigation_top_full_toast), Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public void initAiToolAdapter(){
        if (folderInfo != null && folderInfo.getType() == 6){
            aiToolAdapter = new AiToolGridAdapter(10, view);
            aiToolAdapter.setWidgetFactory(widgetCallback);
            view.setAiToolAdapter(aiToolAdapter);
        }
    }

    // closes the folder with an animation once it has no widgets left, then runs the callback
    private void closeIfEmpty(final Runnable callback){
        ArrayList<WidgetInfo> widgetInfos = dataSource.getChildWidgets(folderInfo.getWidgetId());
            if (widgetInfos == null || widgetInfos.isEmpty()) {
                AnimatorListenerAdapter closeListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                };

                // The callback is deferred until the close animation's end instead of running
                // right away.
                closeFolder(true, closeListener);
            }else {
                if (callback != null) {
                    callback.run();
                }
            }
    }

    @Nullable
    public WidgetInfo getFirstWidget() {
        if (dataSource == null) {
            return null;
        }
        ArrayList<WidgetInfo> widgetInfos = dataSource.getChildWidgets(folderInfo.getWidgetId());
        if (widgetInfos != null && widgetInfos.size() > 0) {
            return widgetInfos.get(0);
        }
        return null;
    }

    public void onFolderShow(){
    }

    /** After a widget moved out to the top level: the folder grid shows what is left. */
    protected void onMoveToTopFinished() {
        refreshData();
    }

    /**
     * Closes through the opener's callback; a folder opened without one (the home navigation
     * passes none) is removed by the controller, and listener hears the end at once.
     */
    private void closeFolder(boolean animate, AnimatorListenerAdapter listener) {
        if (folderCallback != null) {
            folderCallback.closeFolder(animate, listener);
            return;
        }
        controller.hideFolderIfExist();
        // The listener is called with a null Animator, so listeners passed here must not use that
        // argument.
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    @Override
    public void closeFolder() {
        closeFolder(true, null);
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void onDragStarted() {
        dragging = true;
        super.onDragStarted();
    }

    @Override
    public void onDragStateQuit() {
        dragging = false;
        super.onDragStateQuit();
    }

    @Override
    public boolean isEditMode() {
        return isEditState();
    }

    @Override
    public boolean isAnimating() {
        return AnimLayerManager.getInstance().hasRunningAnimator();
    }

    @Override
    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public boolean isTouching() {
        return touching;
    }

}
