/*
 * Bottom tool panel of the sign editor, with four buttons: add hand sign, import from camera,
 * import from album and clear all. setupContent creates the buttons in an evenly spaced row and
 * makes the panel their click listener. onClick routes each press to the matching
 * BottomPanelListener method, but only when the panel's callback implements that interface. The
 * constructor styles the two import buttons according to whether the context auto-saves. It also
 * keeps the clear button in step with the view model's sign count through a LiveData observer.
 * setClickable switches the whole panel for the window's loading state, but leaves clear disabled
 * when there are no signs.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.signedit.handlers.SignEditViewModelBase;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.tool.EditToolBar.ItemView;
import com.alrivik.feature.study.edit.view.HorizontalAverageLayout;
import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class SignLevel3BottomPanel extends Level3BottomPanel {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Source of the sign count that drives the clear button's look and clickability.
     */
    private final SignEditViewModelBase viewModel;
    private HorizontalAverageLayout itemLayout;
    private EditToolBar.ItemView addHandSignButton;
    private ItemView addCameraSignButton;
    private ItemView addAlbumSignButton;
    private ItemView clearSignButton;

    public SignLevel3BottomPanel(@NonNull Context context, SignNameContext signNameContext, SignEditViewModelBase viewModel, ResultLifecycleOwner owner) {
        super(context);
        this.viewModel = viewModel;
        // The buttons are dereferenced right after super(context), so setupContent must already
        // have created them by this point.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        } else if(signNameContext.isAutoSave()) {
            addCameraSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_scan_import), ResourceUtil.getDrawable(R.drawable.icon_add_camera_sign_un_clickable));
            addCameraSignButton.setTextColor(1998725666);
        } else {
            addCameraSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_scan_import), ResourceUtil.getDrawable(R.drawable.icon_sign_camera_import));
            addCameraSignButton.setTextColor(-14540254);
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "4")) {
            surgeon1.surgeon$dispatch("4", new Object[]{this});
        } else if(signNameContext.isAutoSave()) {
            addAlbumSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_photo_import), ResourceUtil.getDrawable(R.drawable.icon_add_album_sign_un_clickable));
            addAlbumSignButton.setTextColor(1998725666);
        } else {
            addAlbumSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_photo_import), ResourceUtil.getDrawable(R.drawable.icon_sign_ablum_import));
            addAlbumSignButton.setTextColor(-14540254);
        }
        // Run once directly, so the clear button matches the count the view model already holds,
        // independent of when the observer first fires.
        updateClearButton();
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "2")) {
            surgeon2.surgeon$dispatch("2", new Object[]{this});
        } else {
            // The emitted value is ignored, and updateClearButton reads the current count itself.
            viewModel.getCountLiveData().observe(owner, integer -> updateClearButton());
        }
    }

    private void updateClearButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // A null count is treated like zero. A count of null, 0 or -1 disables clear and greys it
        // out, while 1 or more enables it with the dark icon and text.
        Integer signCount = viewModel.getCountLiveData().getValue();
        if (signCount == null || signCount <= 0) {
            clearSignButton.setClickable(false);
            clearSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_clear_all), ResourceUtil.getDrawable(R.drawable.icon_clear_sign_un_clickable));
            clearSignButton.setTextColor(Color.parseColor("#77222222"));
        } else {
            clearSignButton.setClickable(true);
            clearSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_clear_all), ResourceUtil.getDrawable(R.drawable.icon_clear_sign));
            clearSignButton.setTextColor(Color.parseColor("#222222"));
        }
    }

    @Override
    public void setupContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The row is given a 48 dp value here and is placed 92 dp tall in contentFrame below.
        itemLayout = new HorizontalAverageLayout(getContext(), DimenUtil.dpToPx(48.0f));
        addHandSignButton = new ItemView(getContext());
        addHandSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_add_sign), ResourceUtil.getDrawable(R.drawable.icon_add_sign));
        addHandSignButton.setTextColor(-14540254);
        // All four buttons share this panel as their listener, and onClick tells them apart by
        // identity.
        addHandSignButton.setOnClickListener(this);
        itemLayout.addItem(addHandSignButton);
        // The camera and album buttons get their titles, icons and colors later in the
        // constructor, chosen by auto-save mode.
        addCameraSignButton = new ItemView(getContext());
        addCameraSignButton.setOnClickListener(this);
        itemLayout.addItem(addCameraSignButton);
        addAlbumSignButton = new ItemView(getContext());
        addAlbumSignButton.setOnClickListener(this);
        itemLayout.addItem(addAlbumSignButton);
        clearSignButton = new ItemView(getContext());
        clearSignButton.setOnClickListener(this);
        itemLayout.addItem(clearSignButton);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(92.0f));
        contentFrame.addView(itemLayout, layoutParams);
    }

    public EditToolBar.ItemView getAddHandSignButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (EditToolBar.ItemView) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return addHandSignButton;
    }

    public ItemView getAddCameraSignButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ItemView) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return addCameraSignButton;
    }

    public ItemView getAddAlbumSignButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ItemView) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return addAlbumSignButton;
    }

    public ItemView getCleaSignButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (ItemView) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return clearSignButton;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, v});
            return;
        }
        // The base click handling runs first, for every view.
        super.onClick(v);
        // A callback that is only a plain BottomPanelCallback receives no button events.
        if (!(callback instanceof BottomPanelListener)) {
            return;
        }
        // The view is compared by reference with the stored buttons, so any other view falls
        // through without a call.
        if (v == addHandSignButton) {
            ((BottomPanelListener) callback).onAddHandSign();
        } else if (v == addCameraSignButton) {
            ((BottomPanelListener) callback).onAddCameraSign();
        } else if (v == addAlbumSignButton) {
            ((BottomPanelListener) callback).onAddAlbumSign();
        } else if (v == clearSignButton) {
            ((BottomPanelListener) callback).onClear();
        }
    }

    /**
     * This enables or disables the panel and all four buttons together. The clear button is
     * enabled again only when there are signs to clear.
     */
    @Override
    public void setClickable(boolean clickable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, Boolean.valueOf(clickable)});
            return;
        }
        super.setClickable(clickable);
        addHandSignButton.setClickable(clickable);
        addCameraSignButton.setClickable(clickable);
        addAlbumSignButton.setClickable(clickable);
        // Clear takes the view model's hasPositiveCount into account, unlike the other three, so
        // enabling the panel does not enable clear on its own.
        clearSignButton.setClickable(clickable && viewModel.hasPositiveCount());
    }

    /**
     * The callback must implement this interface before onClick dispatches any button press to it.
     */
    public interface BottomPanelListener extends BottomPanelCallback {

        void onAddHandSign();

        void onAddCameraSign();

        void onAddAlbumSign();

        void onClear();
    }
}
