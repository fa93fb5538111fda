/*
 * Builds the plain sign-edit window. It stacks a title bar, the edit layer filling the middle, and
 * a bottom bar of add, album, scan, clear and complete actions, with a loading overlay on top. The
 * buttons post events on the view model's lists and report statistics. Observers on the view model
 * show the loading text and block the buttons while a title is set, and enable clearing only when
 * the count is positive. They also reapply the signs when the second list fires. In auto-save mode
 * the album and scan buttons are greyed and only show a toast.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignNameTitleLayout;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.camera.contract.ExtendedPageInfo;
import app.signedit.handlers.SignEditViewModelBase;
import util.DimenUtil;

import java.util.Map;

/**
 * The suppression covers lint's demand for a standard view constructor. This window needs its sign
 * context, presenter and view model when it is created.
 */
@SuppressLint("ViewConstructor")
public class SignEditWindow extends ISignEditWindow implements ExtendedPageInfo {

    final SignNameContext signContext;
    final SignEditViewModelBase signViewModel;
    private final SignEditPresenter presenter;

    private View bottomLayout, addSignLayout, completeView, clearSignLayout, albumSignLayout, scanSignLayout;
    private ImageView clearSignIcon, albumSignIcon, scanSignIcon;
    private TextView clearSignText, albumSignText, scanSignText;
    private CameraLoadingView loadingView;

    private SignEditListener editLayer;

    public SignEditWindow(Context context, SignNameContext signNameContext, SignEditLayerFactory layerFactory,
                          SignEditPresenter presenter, SignEditViewModelBase signViewModel) {
        super(context);
        setWindowGroup("camera");
        setWindowAlias("camera_sign");
        this.presenter = presenter;
        this.signContext = signNameContext;
        this.signViewModel = signViewModel;
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(-1);
        setWindowStatusBarMode(0);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        SignNameTitleLayout titleLayout = new SignNameTitleLayout(context,
                ResourceUtil.getString(R.string.sk_signname), signViewModel.getFirstList(),
                signViewModel.getSecondList(), true);
        container.addView(titleLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60.0F));

        //编辑页核心交互View
        editLayer = layerFactory.createEditLayer(signViewModel);

        // The title bar is a fixed 60 dp and the bottom bar 62 dp. The edit layer, with weight 1
        // and no fixed height, takes the height that remains.
        container.addView(editLayer.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        // Sign events from the edit layer go to a listener that holds this window.
        editLayer.setSignListener(new SignEditOperateListener(this));
        bottomLayout = View.inflate(context, R.layout.layout_sign_bottom, null);
        addSignLayout = bottomLayout.findViewById(R.id.ll_add_sign);
        addSignLayout.setOnClickListener(v -> {
            // Each bottom action only posts an event with no payload and reports a statistic.
            // Nothing in these handlers changes the signs directly.
            signViewModel.getThirdList().postEvent(null);
            SignStatReporter.reportSignAdd(signNameContext, signViewModel);
        });
        albumSignLayout = bottomLayout.findViewById(R.id.ll_album_sign);
        albumSignIcon = bottomLayout.findViewById(R.id.iv_album_sign);
        albumSignText = bottomLayout.findViewById(R.id.tv_album_sign);
        albumSignLayout.setOnClickListener(v -> {
            // In auto-save mode the album and scan buttons stay clickable, but they show a toast
            // instead of posting their event.
            if (signNameContext.isAutoSave()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, Toast.LENGTH_LONG);
            } else {
                signViewModel.getSixthList().postEvent(null);
                SignStatReporter.reportPhotoSignClick(signNameContext, signViewModel);
            }
        });
        scanSignLayout = bottomLayout.findViewById(R.id.ll_scan_sign);
        scanSignIcon = bottomLayout.findViewById(R.id.iv_scan_sign);
        scanSignText = bottomLayout.findViewById(R.id.tv_scan_sign);
        scanSignLayout.setOnClickListener(v -> {
            if (signNameContext.isAutoSave()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, Toast.LENGTH_LONG);
            } else {
                signViewModel.getFifthList().postEvent(null);
                SignStatReporter.reportScanSignClick(signNameContext, signViewModel);
            }
        });
        clearSignLayout = bottomLayout.findViewById(R.id.ll_clear_sign);
        clearSignIcon = bottomLayout.findViewById(R.id.ll_clear_sign_imageview);
        clearSignText = bottomLayout.findViewById(R.id.ll_clear_sign_textview);
        clearSignLayout.setOnClickListener(v -> {
            // The clear statistic is reported before the event is posted, the reverse order from
            // the other buttons.
            SignStatReporter.reportSignClear(signNameContext, signViewModel);
            signViewModel.getFourthList().postEvent(null);
        });
        completeView = bottomLayout.findViewById(R.id.tv_complete);
        Drawable gradientDrawable = ResourceUtil.getRoundRectShapeDrawable(
                DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(10.0F),
                DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(10.0F),
                Color.parseColor("#3B45EF"));
        completeView.setBackground(gradientDrawable);

        // Completion is handled by a reset listener built from this window and the view model.
        completeView.setOnClickListener(new SignEditResetListener(this, signViewModel));

        container.addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(62.0F));

        loadingView = new CameraLoadingView(context);
        // The overlay starts hidden. It is added after the container, so it draws over the
        // container when shown.
        loadingView.hideLoading();
        // Grey icons and the same text color at reduced alpha mark album and scan as unavailable
        // in auto-save mode. This state is fixed once, at construction.
        if (signNameContext.isAutoSave()) {
            albumSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_add_album_sign_un_clickable));
            albumSignText.setTextColor(Color.parseColor("#77222222"));
        } else {
            albumSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_sign_ablum_import));
            albumSignText.setTextColor(Color.parseColor("#222222"));
        }
        if (signNameContext.isAutoSave()) {
            scanSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_add_camera_sign_un_clickable));
            scanSignText.setTextColor(Color.parseColor("#77222222"));
        } else {
            scanSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_sign_camera_import));
            scanSignText.setTextColor(Color.parseColor("#222222"));
        }

        getLayerContainer().addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getLayerContainer().addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The controller also attaches this window after constructing it, so the presenter
        // receives the window twice.
        presenter.attachEditWindow(this);
        // Each event on the second list reapplies the signs to the edit layer, with a click
        // callback that forwards to the presenter.
        signViewModel.getSecondList().observeEvent(presenter.getPelteZaOwner(), event -> {
            editLayer.applySigns(v -> {
                presenter.onSignClicked();
            });
        });
        // a non-empty text shows the loading view and blocks the bottom actions
        signViewModel.getTitleLiveData().observe(presenter.getPelteZaOwner(), title -> {
            if (TextUtils.isEmpty(title)) {
                loadingView.hideLoading();
                // Clear is restored from the count rather than set to true, so it stays disabled
                // after loading ends when there are no signs.
                clearSignLayout.setClickable(signViewModel.hasPositiveCount());
                scanSignLayout.setClickable(true);
                albumSignLayout.setClickable(true);
                addSignLayout.setClickable(true);
                completeView.setClickable(true);

            } else {
                loadingView.showLoading();
                loadingView.setLoadingText(title);
                clearSignLayout.setClickable(false);
                scanSignLayout.setClickable(false);
                albumSignLayout.setClickable(false);
                addSignLayout.setClickable(false);
                completeView.setClickable(false);
            }
        });
        signViewModel.getCountLiveData().observe(presenter.getPelteZaOwner(), size -> {
            // A null or zero count disables clear and swaps in its grey icon and faded text.
            if (size != null && size > 0) {
                clearSignLayout.setClickable(true);
                clearSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_clear_sign));
                clearSignText.setTextColor(Color.parseColor("#222222"));
            } else {
                clearSignLayout.setClickable(false);
                clearSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_clear_sign_un_clickable));
                clearSignText.setTextColor(Color.parseColor("#77222222"));
            }
        });
        // The preview statistic is reported once, when the window is built.
        SignStatReporter.reportSignPreview(signNameContext, signViewModel);
    }

    @Override
    public View getBottomLayout() {
        return bottomLayout;
    }

    @Override
    public SignEditListener getEditLayer() {
        return editLayer;
    }

    @Override
    public Map<String, String> getExtras() {
        // This page supplies no extra parameters.
        return null;
    }

    @Override
    public int getFirstVisibleItem() {
        return editLayer.getFirstVisibleItem();
    }

    @Override
    public String getPageName() {
        return "page_visual_preview";
    }

    @Override
    public String getSpm() {
        return "visual.preview";
    }

    @Override
    public void onStop4() {
        // The stop callback destroys the edit layer. The other lifecycle callbacks keep the base
        // class's empty bodies.
        editLayer.destroy();
    }
}
