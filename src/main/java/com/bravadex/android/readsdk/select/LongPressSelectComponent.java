package com.bravadex.android.readsdk.select;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.controller.b_2;

import app.select.PageSelectView;
import gesture.GestureListener;
import longpress.LongPressSelectBase;
import longpress.LongPressSelectConfig;
import pageselect.base.BasePageSelectView;

/**
 * The reader's long-press text selection. A long press on the page shown starts a selection at
 * the touched text when the feature's callback allows the menu there; the feature's selection
 * view is then shown over the reader in the container. A tap while it shows ends the selection.
 */
public class LongPressSelectComponent implements GestureListener {

    private final Reader reader;
    private ViewGroup container;
    private LongPressSelectConfig config = new LongPressSelectConfig();
    private LongPressSelectBase showSelectMenuCallback;
    private LongPressSelectHelper selectHelper;
    private PageSelectView selectView;

    public LongPressSelectComponent(Reader reader) {
        this.reader = reader;
    }

    /** Listens for long presses on the reader's pages; the selection view goes into the container. */
    public void initLongPressSelectComponent(ViewGroup container) {
        this.container = container;
        if (selectHelper == null) {
            selectHelper = new LongPressSelectHelper(reader);
            reader.getClickActionGestureHandler().add(this);
        }
    }

    /** The colours of the selection and its handles. */
    public void setLongPressSelectConfig(LongPressSelectConfig config) {
        this.config = config;
    }

    /** Decides where the menu may show and makes the selection view. */
    public void setShowSelectMenuCallback(LongPressSelectBase callback) {
        this.showSelectMenuCallback = callback;
    }

    @Override
    public boolean onLongPress(@NonNull MotionEvent e) {
        LongPressSelectBase callback = showSelectMenuCallback;
        if (container == null || callback == null) {
            return false;
        }
        ReadPosition position = reader.getReadController().getCurrentPosition();
        if (!callback.canShowSelectMenu(b_2.of(position))
                || !selectHelper.startSelect(position, e.getX(), e.getY())) {
            return false;
        }
        if (selectView == null) {
            selectView = callback.createSelectView(container.getContext(), selectHelper);
            if (selectView == null) {
                selectHelper.clearSelection();
                return false;
            }
            container.addView(selectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectView.setVisibility(View.VISIBLE);
        if (selectView instanceof BasePageSelectView) {
            ((BasePageSelectView) selectView).onMenuShow(selectHelper);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        if (selectView == null || selectView.getVisibility() != View.VISIBLE) {
            return false;
        }
        selectHelper.clearSelection();
        selectView.setVisibility(View.GONE);
        return true;
    }
}
