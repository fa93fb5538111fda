/*
 * Full-width overlay for an opened folder: the shadowed background card, the folder's launcher
 * grid, and an empty frame on top that the grid uses as its drag layer. The folder is taller when
 * it holds more than 10 widgets. The card is sized and offset so that its visible body lines up
 * with the grid, and setContentTranslationY moves both together. Touches are checked against the
 * card's vertical band to decide whether they reach the grid or close the folder, using the
 * presenter's drag, edit and animation state.
 */
package com.alrivik.feature.navigation.folder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.prodialog.IThemeObserver;
import com.alrivik.ui.resource.ResourceUtil;

import app.animation.AnimLayerManager;

import foldercontract.IFolderPresenter;
import foldercontract.IFolderView;

import java.util.List;

import launcher.LauncherGridView2;

import mvp.Presenter;

public class FolderLayer extends FrameLayout implements IFolderView, IThemeObserver, View.OnClickListener {

    private IFolderPresenter presenter;
    private LauncherView launcherView;
    private View bgView;
    private final List<WidgetInfo> widgetList;
    private int outsideTouchOffset,bottomTouchInset;

    public FolderLayer(@NonNull Context context, List<WidgetInfo> data, boolean fullScreen) {
        super(context);
        widgetList = data;
        // More than 10 widgets gives heights of 267dp for the grid and 287dp for the card;
        // otherwise 188dp and 208dp.
        boolean isBigFolder = data != null && data.size() > 10;
        int folderHeight = ResourceUtil.dp2px(isBigFolder?267:188);
        int folderOutHeight = ResourceUtil.dp2px(isBigFolder?287:208);
        int horizontalInset = ResourceUtil.dp2px(20f);
        bgView = new FolderBgView(getContext());
        // The card view is 20dp taller than the grid. With FolderBgView's 10dp top and bottom
        // insets, its inner card spans 10dp to 198dp of 208dp, exactly the 188dp of the grid once
        // it is shifted 10dp up.
        addView(bgView,new LayoutParams(LayoutParams.MATCH_PARENT,folderOutHeight));

        launcherView = new LauncherView(getContext(),fullScreen, fullScreen);
        launcherView.setGridPadding(ResourceUtil.dp2px(15f),ResourceUtil.dp2px(14f),ResourceUtil.dp2px(15f),0);
        LayoutParams launcherLp = new LayoutParams(LayoutParams.MATCH_PARENT,folderHeight);
        launcherLp.leftMargin = horizontalInset;
        launcherLp.rightMargin = horizontalInset;
        addView(launcherView,launcherLp);

        // Added last so it is drawn above the card and the grid, which lets a dragged widget show
        // over both.
        FrameLayout dragFrameLayout = new FrameLayout(getContext());
        addView(dragFrameLayout);
        launcherView.setDragLayerContainer(dragFrameLayout);

        onThemeChanged();
        outsideTouchOffset = ResourceUtil.dp2px(60f);
        bottomTouchInset = ResourceUtil.dp2px(10f);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (IFolderPresenter) presenter;
    }

    @Override
    public LauncherGridView2 getLauncherView() {
        return launcherView;
    }

    @Override
    public View getFolderBgView() {
        return bgView;
    }

    public void setContentTranslationY(int y){
        // The 10dp upward offset cancels the card's 10dp top inset, so the card's top edge meets
        // the grid's top.
        bgView.setTranslationY(y - ResourceUtil.dp2px(10f));
        launcherView.setTranslationY(y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns false while any shared animation runs, so the whole gesture is refused and no
        // touch reaches the folder during animation.
        if (AnimLayerManager.getInstance().hasRunningAnimator()) {
            return false;
        }
        boolean shouldDispatch = presenter.isDragging() || isEditPressInFolder(event) ||
                (presenter.isEditMode() && isEditPressOutsideFolder(event)) || presenter.isAnimating();
        // A touch that no case accepts is consumed, and the folder closes on its ACTION_UP.
        if (!shouldDispatch) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                presenter.closeFolder();
            }
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                presenter.setTouching(false);
            }
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up of Back are consumed, and the presenter acts only once, on up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                presenter.handleBackKey();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            presenter.closeFolder();
        }
    }

    @Override
    public void onThemeChanged() {

    }

    /**
     * True for presses more than 60dp below the card's bottom. When the grid holds more than 10
     * items, the margin drops to 0 and any press below the card counts.
     */
    private boolean isEditPressOutsideFolder(MotionEvent ev) {
        float y = ev.getY();
        int topPos = outsideTouchOffset;
        if (launcherView != null && launcherView.getLauncherGridAdapter() != null && launcherView.getLauncherGridAdapter().getCount() > 10){
            topPos = 0;
        }
        if (y > bgView.getTranslationY() + bgView.getHeight() + topPos) {
            return true;
        }
        return false;
    }

    /**
     * The band runs from the card view's top down to 10dp above its bottom. Presses in that last
     * 10dp, or above the card, fall outside it.
     */
    private boolean isEditPressInFolder(MotionEvent ev) {
        float y = ev.getY();
        return y <= bgView.getTranslationY() + bgView.getHeight() - bottomTouchInset
                && y >= bgView.getTranslationY();
    }
}
