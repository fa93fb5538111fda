/*
 * A camera-screen overlay layer that shows several kinds of toast: text, tips, classify guide bar,
 * multi-take tips, flash button and QR result. It does this by observing the streams of
 * TabToastVModel that the constructor subscribes to. Each toast view is built lazily when its
 * first data arrives and added as a child. It is hidden either when its stream delivers null or by
 * a posted Runnable once the data's duration runs out, and hiding writes null back into the model
 * so view and model agree. The QR toast and the classify and multi-take toasts keep each other off
 * screen. Two observers are registered without a lifecycle owner and are removed in onDestroy,
 * which runs because the constructor adds this layer as a lifecycle observer.
 */
package com.alrivik.feature.study.home.toast;

import stat.CommonStatParams;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.license.LicensePhotoInfo;
import com.alrivik.feature.study.main.vipbanner.VipBannerManager;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import ui.drawable.ShapeDrawables;
import cameraparams.ConfigKeys;
import util.DimenUtil;

public class EffectToastLayer extends CameraFrameLayout implements LifecycleObserver {

    /**
     * Source of every stream this layer renders, and the sink the hide methods clear by writing
     * null back.
     */
    private final TabToastVModel toastModel;

    /**
     * Scene name from the BIZ_SCENE config key, "default" when absent; only used as the page
     * passed to reportGuideBarShow.
     */
    private final String toastStatPage;

    private final ChatContext2 sceneContext;

    /**
     * Each toast view stays null until its first data arrives, so every use outside its ensure
     * method checks for null first.
     */
    private TextView textToast;
    private AttachmentComponent tipsToast;
    private ClassifyToastView classifyToast;
    private ClassifyToastView multiTakeToast;
    private ButtonToast flashButton;
    private QRCodeToast qrCodeToast;

    private LifecycleOwner lifecycleOwner;
    private BottomMenuPresenter rotationHolder;
    /**
     * True only while stickers are enabled and VipBannerManager has banner data; when true, the QR
     * screenshot is shifted up by 32dp.
     */
    private boolean hasVipBanner;

    /**
     * -1 means no override; otherwise the bottom margin in pixels applied to the QR toast, set
     * through setBottomMargin.
     */
    private int bottomMarginOverride = -1;

    /**
     * The hide tasks are kept as fields so removeCallbacks can cancel exactly the pending instance
     * before a new one is posted; a fresh lambda each time would never match.
     */
    private final Runnable hideClassifyTask = this::hideClassifyToast;
    private final Runnable hideMultiTakeTask = this::hideMultiTakeToast;

    /**
     * Reacts to the QR hide event by hiding the QR toast, ignoring the delivered value; it is
     * registered without a lifecycle owner and must be removed in onDestroy.
     */
    private final Observer<Boolean> flashStateObserver = open -> {
        if (qrCodeToast != null) {
            qrCodeToast.hide();
        }
    };

    /**
     * Registered with observeForever, so results arrive whatever the lifecycle state until
     * onDestroy removes it.
     */
    private final Observer<QRDetectResult> qrDetectObserver = this::showQrCodeResult;

    private final Runnable hideTipsTask = this::hideTipsToast;
    private final Runnable hideTextTask = this::hideTextToast;

    private void removeDebugView(View textView) {
        removeView(textView);
    }

    public EffectToastLayer(@NonNull Context context, ChatContext2 chatContext,
                            TabToastVModel toastModel, BottomMenuPresenter rotationHolder,
                            LifecycleOwner lifecycleOwner) {
        super(context);
        this.toastModel = toastModel;
        this.sceneContext = chatContext;

        toastStatPage = chatContext.getCameraConfig().getConfigValue(ConfigKeys.BIZ_SCENE, "default");

        this.lifecycleOwner = lifecycleOwner;
        this.rotationHolder = rotationHolder;

        // Needed so onDestroy is invoked on ON_DESTROY and the two forever-registered observers
        // are released.
        lifecycleOwner.getLifecycle().addObserver(this);

        // State 0 hides an existing button, 1 shows the "open flash" icon tagged TRUE, 2 shows the
        // "close flash" icon tagged FALSE; null and other values change nothing. The tag tells the
        // click listener which toggle value to post.
        toastModel.getFlashButtonState().observe(lifecycleOwner, flashState -> {
            if (flashState == null) {
                return;
            }
            if (flashState.intValue() == 0) {
                if (flashButton != null) {
                    flashButton.setVisibility(GONE);
                }
            } else if (flashState.intValue() == 1) {
                ensureFlashButton();
                flashButton.setVisibility(VISIBLE);
                flashButton.setTag(Boolean.TRUE);
                flashButton.setIconAndText("home_camera_flash_to_open.png", ResourceUtil.getString(R.string.sk_open_camera_flash));
            } else if (flashState.intValue() == 2) {
                ensureFlashButton();
                flashButton.setTag(Boolean.FALSE);
                flashButton.setVisibility(VISIBLE);
                flashButton.setIconAndText("home_camera_flash_to_close.png", ResourceUtil.getString(R.string.sk_close_camera_flash));
            }
        });
        toastModel.getQrCodeHideEvent().observeDataForever(flashStateObserver);
        toastModel.getQrDetectResult().observeForever(qrDetectObserver);

        // Null hides the text toast; otherwise a single TextView is built on first use (white
        // text, 80% black rounded background, centred horizontally) and reused for each later
        // message.
        toastModel.getTextToastData().observeData(lifecycleOwner, data -> {
            if (data == null) {
                hideTextToast();
                return;
            }
            setVisibility(VISIBLE);
            if (textToast == null) {
                textToast = new TextView(getContext());
                textToast.setTextColor(Color.WHITE);
                textToast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dd14));
                textToast.setPadding(getResources().getDimensionPixelSize(R.dimen.dd14), getResources().getDimensionPixelSize(R.dimen.dd12),
                        getResources().getDimensionPixelSize(R.dimen.dd14), getResources().getDimensionPixelSize(R.dimen.dd12));
                textToast.setBackground(ShapeDrawables.createRoundRect(ColorUtils2.applyAlpha(0.8f, Color.BLACK), 12.0f));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                addView(textToast, lp);
            }
            textToast.setVisibility(VISIBLE);
            textToast.setText(data.getMessage());
            // Cancelling the pending hide first means a 3000 ms message followed 2000 ms later by
            // another 3000 ms message stays up 3000 ms after the second, not 1000 ms; a duration
            // of 0 or less keeps it until null arrives.
            removeCallbacks(hideTextTask);
            if (data.getDuration() > 0) {
                postDelayed(hideTextTask, data.getDuration());
            }
        });

        // The view class is picked by the exact data class: ToastTextData gives TipsIconToast,
        // BlueTipsData gives BlueTipsTextToast, any other gives TipsTextToast. A change of class
        // removes the old view and builds a new one, while the same class reuses it.
        toastModel.getTipsToastData().observe(lifecycleOwner, tipsToastData -> {
            if (tipsToastData == null) {
                hideTipsToast();
                return;
            }
            setVisibility(VISIBLE);
            if (tipsToast == null || tipsToast.getDataType() != tipsToastData.getClass()) {
                if (tipsToast != null) {
                    removeView(tipsToast.getView());
                }
                if (tipsToastData.getClass() == ToastTextData.class) {
                    tipsToast = new TipsIconToast(getContext());
                } else if (tipsToastData.getClass() == BlueTipsData.class) {
                    tipsToast = new BlueTipsTextToast(getContext());
                } else {
                    tipsToast = new TipsTextToast(getContext());
                }
                // The tips view supplies its own layout params, so its placement is decided by
                // that view rather than here.
                addView(tipsToast.getView(), tipsToast.getView().getLayoutParams());
            }
            tipsToast.setData(tipsToastData);
            // Sticky tips are rotated: the priority is used as the rotation unless it is
            // Integer.MAX_VALUE, in which case the current display rotation from rotationHolder is
            // used, if it has one.
            if (tipsToastData.isSticky()) {
                if (tipsToastData.getPriority() != Integer.MAX_VALUE) {
                    tipsToast.setDisplayRotation(tipsToastData.getPriority());
                } else {
                    Integer integer = rotationHolder.getDisplayRotation().getValue();
                    if (integer != null) {
                        tipsToast.setDisplayRotation(integer);
                    }
                }
            }
            tipsToast.getView().setVisibility(VISIBLE);
            removeCallbacks(hideTipsTask);
            if (tipsToastData.getDuration() > 0) {
                postDelayed(hideTipsTask, tipsToastData.getDuration());
            }
        });
        // Null hides the multi-take toast; each non-null value shows it and also posts an
        // EffectToastRefreshTask through ThreadManager.
        toastModel.getMultiTakeTipsData().observe(lifecycleOwner, (Observer<TipsToastUIData>) data -> {
            if (data == null) {
                hideMultiTakeToast();
                return;
            }
            showMultiTakeToast(data);
            ThreadManager.post(new EffectToastRefreshTask(toastModel, sceneContext));
        });
        toastModel.getClassifyToastData().observeData(lifecycleOwner, data -> {
            // The enabled flag blocks display only when it is Boolean.FALSE; a null flag lets data
            // through.
            if (toastModel.getClassifyToastEnabled().getValue() == Boolean.FALSE) {
                hideClassifyToast();
                return;
            }
            if (data == null) {
                hideClassifyToast();
                return;
            }
            showClassifyToast(data);
        });
        // A non-null screenshot creates the QR toast if needed and shows it, with a -32dp top
        // margin while hasVipBanner is set; null only hides the screenshot of an existing toast.
        toastModel.getQrScreenshot().observe(lifecycleOwner, bitmap -> {
            if (bitmap != null) {
                ensureQrCodeToast();
                int marginTop = hasVipBanner ? -DimenUtil.dpToPx(32.0f) : 0;
                qrCodeToast.showScreenShot(bitmap, marginTop);
            } else {
                if (qrCodeToast != null) {
                    qrCodeToast.hideScreenShot();
                }
            }
        });
        // A reset clears both the screenshot and the QR toast itself, if the toast was ever
        // created.
        toastModel.getQrCodeResetEvent().observeData(lifecycleOwner, v -> {
            if (qrCodeToast != null) {
                qrCodeToast.hideScreenShot();
            }
            if (qrCodeToast != null) {
                qrCodeToast.hide();
            }
        });
        chatContext.getViewModel(CameraMainViewModel.class)
                .getStickerEnabled().observe(lifecycleOwner, v -> this.hasVipBanner = v == Boolean.TRUE
                && VipBannerManager.getInstance().getBannerData() != null);
    }

    /**
     * The QR toast is created lazily and fills the layer. The bottom override is applied at
     * creation, and clicks and shows are forwarded to the model.
     */
    private void ensureQrCodeToast() {
        if (qrCodeToast == null) {
            qrCodeToast = new QRCodeToast(getContext(), toastModel.getQrCodeConfig());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (bottomMarginOverride != -1) {
                lp.bottomMargin = bottomMarginOverride;
            }
            addView(qrCodeToast.getView(), lp);
            qrCodeToast.setToastStateListener(new QRCodeToastStateListener() {
                @Override
                public void onToastClick(QRDetectResult qrDetectResult) {
                    toastModel.getQrCodeToastClick().setData(qrDetectResult);
                }

                @Override
                public void onToastShow(QRDetectResult qrDetectResult) {
                    toastModel.onQrCodeToastShown(qrDetectResult);
                }
            });
        }
    }

    /**
     * Acts only when the view exists and is not already GONE. Model data is cleared only if
     * non-null, so a null written back and redelivered to the observer reaches this method with
     * the view GONE and stops.
     */
    private void hideClassifyToast() {
        if (classifyToast != null && classifyToast.getVisibility() != GONE) {
            classifyToast.setVisibility(GONE);
            if (toastModel.getClassifyToastData().getData() != null) {
                toastModel.getClassifyToastData().setData(null);
            }
        }
    }

    /**
     * Same guard pattern as hideClassifyToast, but on the multi-take stream, using getValue and
     * setValue.
     */
    private void hideMultiTakeToast() {
        if (multiTakeToast != null && multiTakeToast.getVisibility() != GONE) {
            multiTakeToast.setVisibility(GONE);
            if (toastModel.getMultiTakeTipsData().getValue() != null) {
                toastModel.getMultiTakeTipsData().setValue(null);
            }
        }
    }

    /**
     * The classify toast sits 80dp above the bottom with 10dp side margins. A click acts only when
     * its tag is a TipsToastUIData with a primary tab: it sets FROM_CLASSIFY_TOAST in the config,
     * then pushes the tag into ToastViewModel's toast queue.
     */
    private void ensureClassifyToast() {
        if (classifyToast == null) {
            classifyToast = new ClassifyToastView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = DimenUtil.dpToPx(80.0f);
            lp.leftMargin = DimenUtil.dpToPx(10.0f);
            lp.rightMargin = DimenUtil.dpToPx(10.0f);
            addView(classifyToast, lp);
            classifyToast.setOnClickListener(v -> {
                if (classifyToast.getTag() instanceof TipsToastUIData) {
                    TipsToastUIData tag = (TipsToastUIData) classifyToast.getTag();
                    if (tag != null && tag.getPrimaryTab() != null) {
                        ConfigStore config = (ConfigStore) sceneContext.getCameraConfig().getConfig();
                        if (CameraSubTabID.LICENSE_PHOTO == tag.getPrimaryTab()) {
                            // For the LICENSE_PHOTO tab the extra must be a LicensePhotoInfo, or
                            // this cast throws.
                            LicensePhotoInfo licenseInfo = (LicensePhotoInfo) tag.getExtra();
                            config.put(ConfigKeys.LICENSE_PHOTO_TYPE, licenseInfo.getLicenseType());
                        }
                        config.put(ConfigKeys.FROM_CLASSIFY_TOAST, Boolean.TRUE);
                        sceneContext.getViewModel(ToastViewModel.class).getToastQueue().setValue(tag);
                    }
                }
            });
        }
    }

    private void showClassifyToast(TipsToastUIData data) {
        // The classify toast is never shown over a visible QR toast; the data is dropped, not
        // queued.
        if (qrCodeToast != null && qrCodeToast.getView().getVisibility() == VISIBLE) {
            ULog.w("ToastLayer", "mQRCodeToast is visible, don't show classify toast");
            return;
        }
        ensureClassifyToast();
        // Only report the exposure when the toast was not already on screen
        if (classifyToast != null && classifyToast.getVisibility() != VISIBLE) {
            ToastStatHelper.reportGuideBarShow(toastStatPage, data.getSecondaryTab(), data.getPrimaryTab(), data.getExtra());
        }
        setVisibility(VISIBLE);
        classifyToast.setVisibility(VISIBLE);
        // The data is kept as the tag so the click listener can read the tabs and extra of the
        // toast currently shown.
        classifyToast.setTag(data);
        classifyToast.setText(data.getMessage());
        classifyToast.setLeftDrawable(data.getLeftIcon());
        removeCallbacks(hideClassifyTask);
        if (data.getDuration() > 0) {
            postDelayed(hideClassifyTask, data.getDuration());
        }
    }

    /**
     * Placed like the classify toast. A click turns multi-take mode on; if privacy is ON, it
     * switches privacy OFF and shows a toast 500 ms later via ThreadManager; it then records the
     * click statistic.
     */
    private void ensureMultiTakeTipsToast() {
        if (multiTakeToast == null) {
            multiTakeToast = new ClassifyToastView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = DimenUtil.dpToPx(80.0f);
            lp.leftMargin = DimenUtil.dpToPx(10.0f);
            lp.rightMargin = DimenUtil.dpToPx(10.0f);
            addView(multiTakeToast, lp);
            multiTakeToast.setOnClickListener(v -> {
                sceneContext.getViewModel(CameraControlVModel.class).getMultiTakeMode().setValue(Boolean.TRUE);
                if (sceneContext.getViewModel(CameraMainViewModel.class).getPrivacyStatus().getValue() == CameraPrivacyStatus.ON) {
                    // Privacy mode is switched off; tell the user after a short delay
                    sceneContext.getViewModel(CameraMainViewModel.class).getPrivacyStatus().setValue(CameraPrivacyStatus.OFF);
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.EffectToastLayer_750bd5cc), 0);
                        }
                    }, 500L);
                }
                CommonStatParams.statMultiTakeTipsClick(sceneContext);
            });
        }
    }

    private void showMultiTakeToast(TipsToastUIData data) {
        // Same exclusion as showClassifyToast: nothing is shown while the QR toast is visible, and
        // the log text names the classify toast for both cases.
        if (qrCodeToast != null && qrCodeToast.getView().getVisibility() == VISIBLE) {
            ULog.w("ToastLayer", "mQRCodeToast is visible, don't show classify toast");
            return;
        }
        ensureMultiTakeTipsToast();
        setVisibility(VISIBLE);
        multiTakeToast.setVisibility(VISIBLE);
        multiTakeToast.setTag(data);
        multiTakeToast.setText(data.getMessage());
        multiTakeToast.setLeftDrawable(data.getLeftIcon());
        removeCallbacks(hideMultiTakeTask);
        if (data.getDuration() > 0) {
            postDelayed(hideMultiTakeTask, data.getDuration());
        }
    }

    /**
     * The flash button is 44dp tall and 100dp above the bottom. A click posts true only when the
     * tag is TRUE, so an unset tag posts false.
     */
    private void ensureFlashButton() {
        if (flashButton == null) {
            Context context = getContext();
            flashButton = new ButtonToast(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(44.0f));
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = DimenUtil.dpToPx(100.0f);
            addView(flashButton, lp);
            flashButton.setOnClickListener(v -> {
                if (flashButton.getTag() == Boolean.TRUE) {
                    toastModel.getFlashToggleEvent().postData(true);
                } else {
                    toastModel.getFlashToggleEvent().postData(false);
                }
            });
        }
    }

    /**
     * Same guard pattern as the other hide methods, also run by hideTipsTask when a tips duration
     * expires.
     */
    public void hideTipsToast() {
        if (tipsToast != null && tipsToast.getView().getVisibility() != GONE) {
            tipsToast.getView().setVisibility(GONE);
            if (toastModel.getTipsToastData().getValue() != null) {
                toastModel.getTipsToastData().setValue(null);
            }
        }
    }

    public void hideTextToast() {
        if (textToast != null && textToast.getVisibility() != GONE) {
            textToast.setVisibility(GONE);
            if (toastModel.getTextToastData().getData() != null) {
                toastModel.getTextToastData().setData(null);
            }
        }
    }

    /**
     * QR results are ignored while the classify toast is visible. A null result is dropped only
     * when no QR toast exists yet; with an existing toast, null is passed on to show.
     */
    public void showQrCodeResult(QRDetectResult result) {
        if (classifyToast != null && classifyToast.getVisibility() == VISIBLE) {
            return;
        }
        if (qrCodeToast == null && result == null) {
            return;
        }
        setVisibility(VISIBLE);
        ensureQrCodeToast();
        qrCodeToast.show(result);
    }

    /**
     * The top margin is TOP_BAR_MARGIN plus the status bar height, so 20 plus 60 posts 80, and the
     * text toast is then placed 54dp below that.
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        super.applyBarMargins(margins);
        try {
            // A missing key fails unboxing here or at the other int reads; the catch then ends the
            // method, so later values are not posted.
            int statusBarHeight = margins.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
            toastModel.getTopBarMargin().postValue(statusBarHeight);
            if (textToast != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textToast.getLayoutParams();
                if (lp.topMargin != statusBarHeight) {
                    lp.topMargin = DimenUtil.dpToPx(54.0f) + statusBarHeight;
                    textToast.setLayoutParams(lp);
                }
            }

            int bottomBarMargin = margins.get("BOTTOM_BAR_MARGIN");
            toastModel.getBottomBarMargin().postValue(bottomBarMargin);

            int tabMargin = margins.get("TAB_BAR_MARGIN");
            toastModel.getTabBarMargin().postValue(tabMargin);

            // Kept as Integer, so a missing padding key posts null instead of throwing.
            Integer realMenuPadding = margins.get("BOTTOM_MENU_PADDING_BOTTOM");
            toastModel.getBottomMenuPaddingBottom().postValue(realMenuPadding);
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the two registrations made without a lifecycle owner; the other observers were
     * bound to lifecycleOwner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        toastModel.getQrCodeHideEvent().removeDataObserver(flashStateObserver);
        toastModel.getQrDetectResult().removeObserver(qrDetectObserver);
    }

    /**
     * Stored for a QR toast built later, and applied at once to an existing one whose params
     * support margins.
     */
    public void setBottomMargin(int bottomMargin) {
        bottomMarginOverride = bottomMargin;
        if (qrCodeToast != null) {
            ViewGroup.LayoutParams lp = qrCodeToast.getView().getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                ((MarginLayoutParams) lp).bottomMargin = bottomMargin;
                qrCodeToast.getView().setLayoutParams(lp);
            }
        }
    }

    /** What the QR toast tells the layer: a click on it and each new result it shows. */
    public interface QRCodeToastStateListener extends QRCodeToast.ToastStateListener {
        void onToastClick(QRDetectResult detectResult);

        void onToastShow(QRDetectResult detectResult);
    }
}
