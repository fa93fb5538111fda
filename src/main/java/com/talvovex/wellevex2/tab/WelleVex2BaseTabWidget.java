/*
 * Builds an input tab with a text editor and, below it, a bar holding a function list, a credit
 * label and a send/voice button, plus a voice view that replaces that content when shown. Typed
 * text, send clicks and voice results all go to sendText, which gets a request map from the
 * subclass through buildParams, checks uploads and calls WelleVexHelper.startGenerate. On success
 * it dispatches a tab action and, after a delay equal to the panel animation, opens a generate
 * page and clears the inputs. Optional upload, template and function-detail widgets are attached
 * through setters that register this tab as their observer. Mode changes animate the bottom bar's
 * alpha and bottom margin together through one reused animator.
 */
package com.talvovex.wellevex2.tab;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.WelleVex2Styles;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.tab.common.WelleVex2CreditView;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.talvovex.wellevex2.tab.common.WelleVex2SendBtn;
import com.talvovex.wellevex2.tab.common.func.WelleVex2FuncDetailBaseWidget;
import com.talvovex.wellevex2.tab.common.func.WelleVexFuncListWidget;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.wellevex2.tab.common.upload.UploadListener;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;
import com.talvovex.wellevex2.voice.WelleVexVoiceView;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.ui.ViewHelper;

import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import chat.bridge.ImageSelectCallback;
import app.ui.view.DebouncedClickListenerBase;
import util.StringUtils2;
import util.DimenUtil;
import app.ai.voice.VoiceInputListener;
import app.ai.voice.VoiceSearchTouchListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply buildParams and may extend refreshSendButton and clearInputs, which are marked
 * CallSuper and must call through to these versions.
 */
public abstract class WelleVex2BaseTabWidget extends WelleVex2AbsTabWidget {
    /**
     * Detects press-and-hold on the voice button. Its gesture is turned off again when the voice
     * assistant is dismissed.
     */
    private final VoiceSearchTouchListener voiceTouchHelper = new VoiceSearchTouchListener();
    /**
     * One animator is reused for every mode change. applyMode cancels it and removes all its
     * listeners before each run, so callbacks from an earlier run cannot fire.
     */
    private final ValueAnimator bottomAnimator = ValueAnimator.ofPropertyValuesHolder();
    protected @Nullable WelleVex2UploadWidget uploadWidget;
    protected @Nullable WelleVex2TemplateWidget templateWidget;
    protected @Nullable WelleVex2FuncDetailBaseWidget funcDetailWidget;
    protected WelleVexVoiceView voiceView;
    protected WelleVex2PanelEditView editView;
    protected LinearLayout contentLayout;
    protected LinearLayout bottomBar;
    protected LinearLayout.LayoutParams bottomBarParams;
    protected WelleVexFuncListWidget funcListWidget;
    protected WelleVex2CreditView creditView;
    protected WelleVex2SendBtn sendBtn;
    /**
     * True when the last credit value passed to setCreditValue was positive. The credit view shows
     * only when this is true and the send button is visible.
     */
    protected boolean hasCredit;
    protected String panelType;
    /**
     * When an upload starts, the send button state is refreshed.
     */
    private final UploadListener uploadCallback = new UploadListenerAdapter() {
        @Override
        public void onStart() {
            refreshSendButton();
        }
    };
    /**
     * Gets the voice assistant's outcome. An empty result shows a retry toast; otherwise the
     * trimmed text is sent just as if it had been typed and sent.
     */
    private final ImageSelectCallback dismissListener = new ImageSelectCallback() {
        @Override
        public void onShow() {
            //Do nothing
        }

        @Override
        public void onResult(@Nullable String result) {
            if (StringUtils2.isEmpty(result)) {
                ToastManager.getInstance().showToast("未识别到内容，请重试", Toast.LENGTH_SHORT);
            } else {
                sendText(result.trim());
            }
        }

        @Override
        public void onError(int code) {

        }

        @Override
        public void onDismiss() {
            // Runs when the assistant closes. It turns off the long-press gesture and reports a
            // voice-input statistic with the current open params and panel type.
            voiceTouchHelper.setGestureEnabled(false);
            PanelStatReporter.reportVoiceInputClick(openParams, getPanelType());
        }
    };

    /**
     * The order matters: views must exist before onThemeChange and bindListeners, because both use
     * editView, creditView, sendBtn and voiceView directly.
     */
    public WelleVex2BaseTabWidget(@NonNull Context context, ActionHandler handler, String panelType) {
        super(context, handler);
        this.panelType = panelType;
        buildViews();
        onThemeChange();
        bindListeners();
    }

    /**
     * The active state is forwarded as the template's loading flag and as the function list's
     * visibility. funcListWidget is always created in buildViews, so only the optional template
     * widget is null-checked.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (templateWidget != null) {
            templateWidget.setLoading(active);
        }
        funcListWidget.onVisibilityChanged(active);
    }

    /**
     * The focus request is passed to the template widget as result visibility and to the function
     * list as its attach state.
     */
    @Override
    public void requestEditFocus(boolean toShow) {
        super.requestEditFocus(toShow);
        if (templateWidget != null) {
            templateWidget.setResultVisible(toShow);
        }
        funcListWidget.onAttached(toShow);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        editView.applyTheme();
        creditView.applyTheme();
        sendBtn.applyStyle();
        voiceView.applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshSendButton();
    }

    @Override
    public void applyMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        super.applyMode(mode);
        // Decides whether to animate. When the tab isn't shown, the end state is applied at once
        // instead.
        boolean showing = isShown();
        // MINI_MODE hides the bottom bar (target alpha 0). Every other mode shows it (target alpha
        // 1).
        float targetAlpha = mode == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE ? 0F : 1F;
        editView.updateMode(openParams, showing);
        bottomAnimator.cancel();
        bottomAnimator.removeAllListeners();
        bottomAnimator.removeAllUpdateListeners();
        // A new end listener is built for each call and carries this call's target alpha.
        WidgetAnimEndListener listener = new WidgetAnimEndListener(this, targetAlpha);
        if (showing) {
            bottomAnimator.addListener(listener);
            bottomAnimator.addUpdateListener(animation -> applyBottomAlpha((float) animation.getAnimatedValue("bottomAlpha")));
            // The animation starts from the bar's current alpha, so a run that is interrupted
            // continues from where it stopped. For example, a bar at 0.5 heading to 0 animates
            // from 0.5 to 0, not from 1.
            bottomAnimator.setValues(PropertyValuesHolder.ofFloat("bottomAlpha", bottomBar.getAlpha(), targetAlpha));
            // Duration and interpolator are chosen by whether the bar is being hidden.
            bottomAnimator.setDuration(WelleVex2Styles.getAnimDuration(targetAlpha == 0F));
            bottomAnimator.setInterpolator(WelleVex2Styles.getInterpolator(targetAlpha == 0F));
            bottomAnimator.start();
        } else {
            // A null animator is passed so the listener's end handling runs immediately, without
            // any animation.
            listener.onAnimationEnd(null);
        }
    }

    /**
     * Builds the request map for the given text. sendText reads the "credit_scene" key from the
     * result.
     */
    public abstract Map<String, Object> buildParams(String content);

    @Override
    public WelleVex2PanelEditView getEditView() {
        return editView;
    }

    public @Nullable WelleVex2FuncDetailBaseWidget getFuncDetailWidget() {
        return funcDetailWidget;
    }

    public WelleVexFuncListWidget getFuncListWidget() {
        return funcListWidget;
    }

    public String getPanelType() {
        return panelType;
    }

    public WelleVex2SendBtn getSendBtn() {
        return sendBtn;
    }

    public @Nullable WelleVex2TemplateWidget getTemplateWidget() {
        return templateWidget;
    }

    public @Nullable WelleVex2UploadWidget getUploadWidget() {
        return uploadWidget;
    }

    /**
     * The voice state is read from voiceView's visibility alone. setVoiceShow uses it to skip
     * changes that would do nothing.
     */
    public boolean isVoiceShow() {
        return voiceView.getVisibility() == VISIBLE;
    }

    /**
     * Credit visibility is recomputed here because it depends on the send button's visibility. The
     * button gets state 1 when the editor text is empty and 0 otherwise.
     */
    @CallSuper
    public void refreshSendButton() {
        updateCreditVisibility();
        sendBtn.updateState(getEditView().getText(true).isEmpty() ? 1 : 0);
    }

    /**
     * The map is built first, then uploads are checked. An upload that fails the check stops the
     * send before any credit lookup.
     */
    public void sendText(String text) {
        Map<String, Object> params = buildParams(text);
        onResume();
        if (!checkUploadAllowed()) {
            return;
        }
        // Only panel type "ai_video" maps to TEXT_TO_VIDEO. Every other value, including null,
        // maps to TEXT_TO_PIC.
        String actionType = "ai_video".equals(panelType) ? "TEXT_TO_VIDEO" : "TEXT_TO_PIC";
        Object obj = params.get("credit_scene");
        // A missing credit_scene becomes an empty string, and any non-string value is converted
        // with String.valueOf.
        String credit = obj != null ? String.valueOf(obj) : "";
        // A scene whose consume amount is zero or negative is passed as a null credit. For
        // example, an amount of 0 gives credit = null.
        if (ASCreditManager.instance.getConsumeAmount(credit) <= 0L) {
            credit = null;
        }
        // The flag makes sure a successful callback triggers sendWithParams at most once, even if
        // the callback runs more than once.
        AtomicBoolean flag = new AtomicBoolean(true);
        WelleVexHelper.instance.startGenerate(params, actionType, credit, result -> {
            // Only a TRUE result goes on to send. A false or null result does nothing.
            if (result == Boolean.TRUE && flag.compareAndSet(true, false)) {
                sendWithParams(actionType, params);
            }
        }, this);
    }

    public void sendWithParams(String actionType, Map<String, Object> params) {
        onResume();
        if (params == null) {
            return;
        }
        // Dispatches the tab action first, then defers the page jump by the non-hiding animation
        // duration.
        handleAction(8, null, null);
        postDelayed(() -> {
            // TEXT_TO_VIDEO and PIC_TO_VIDEO lead to "txt_image_to_video". Every other action
            // type, including TEXT_TO_PIC, leads to "txt_to_image".
            String type = !"TEXT_TO_VIDEO".equals(actionType) && !"PIC_TO_VIDEO".equals(actionType) ? "txt_to_image" : "txt_image_to_video";
            WelleVexHelper.jumpCreateTabGenerate(type, params, "create_panel");
            clearInputs();
        }, WelleVex2Styles.getAnimDuration(false));
    }

    /**
     * Follows the same path as sendWithParams, but the editor params are added to the caller's map
     * inside the delayed task. The map must therefore be mutable and is changed after this method
     * returns.
     */
    public void sendEditorParams(String editorParams, Map<String, Object> params) {
        onResume();
        if (params == null) {
            return;
        }
        handleAction(8, null, null);
        postDelayed(() -> {
            params.put("editor_generate_params", editorParams);
            WelleVexHelper.jumpCreateTabGenerate("editor_generate", params, "create_panel");
            clearInputs();
        }, WelleVex2Styles.getAnimDuration(false));
    }

    /**
     * The view shows the value, and any positive amount counts as having credit. For example, 0
     * hides the credit view.
     */
    public void setCreditValue(long credit) {
        creditView.setCreditValue(credit);
        setHasCredit(credit > 0L);
    }

    /**
     * Registers this tab as the widget's observer. Passing null only clears the field.
     */
    public void setFuncDetailWidget(WelleVex2FuncDetailBaseWidget widget) {
        funcDetailWidget = widget;
        if (widget != null) {
            widget.setObserver(this);
        }
    }

    @Override
    public void setOpenParams(PanelOpenParams openParams) {
        super.setOpenParams(openParams);
        onDestroy();
    }

    public void setTemplateWidget(WelleVex2TemplateWidget widget) {
        templateWidget = widget;
        if (widget != null) {
            widget.setObserver(this);
        }
    }

    public void setUploadWidget(WelleVex2UploadWidget widget) {
        uploadWidget = widget;
        if (widget != null) {
            widget.setObserver(this);
            // The upload widget also gets uploadCallback, so starting an upload refreshes the send
            // button.
            widget.addListener(uploadCallback);
        }
    }

    /**
     * Calling with apply=true dispatches panel flags and then copies the new state to every base
     * tab in the pager with apply=false. Because apply is false there, the propagation does not
     * recurse, and the early return skips tabs already in that state, including this one.
     */
    public void setVoiceShow(boolean show, boolean apply) {
        if (show == isVoiceShow()) {
            return;
        }
        if (show) {
            voiceView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            if (apply) {
                // Showing voice dispatches false, false, false. Hiding it dispatches true, true,
                // false.
                dispatchFlags(false, false, false);
            }
        } else {
            voiceView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
            if (apply) {
                dispatchFlags(true, true, false);
            }
        }
        if (apply) {
            // If no panel layer is found, the change stays on this tab only.
            WelleVex2PanelLayer layer = WelleVexHelper.getPanelLayer(parent);
            if (layer != null) {
                for (WelleVex2AbsTabWidget tabWidget : layer.getPanelView().getTabPager().getAllTabViews()) {
                    if (tabWidget instanceof WelleVex2BaseTabWidget) {
                        WelleVex2BaseTabWidget tab = (WelleVex2BaseTabWidget) tabWidget;
                        tab.setVoiceShow(show, false);
                    }
                }
            }
        }
    }

    /**
     * Follows the same deferred flow as sendWithParams, but opens a local render with the template
     * node and the face-id permission.
     */
    public void generateWithTemplate(Map<String, Object> params, NodeWrapper node, boolean canUseFaceId) {
        onResume();
        if (params == null) {
            return;
        }
        handleAction(8, null, null);
        postDelayed(() -> {
            WelleVexHelper.jumpCreateLocalRender("local_image_edit", params, node, "create_panel", canUseFaceId);
            clearInputs();
        }, WelleVex2Styles.getAnimDuration(false));
    }

    protected void bindListeners() {
        // The editor listener keeps the send button in step with the text.
        getEditView().getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                refreshSendButton();
                // Any non-empty text switches the tab from voice back to keyboard input.
                if (s != null && StringUtils2.isNotEmpty(s.toString())) {
                    setVoiceShow(false, true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first calls onResume.
                onResume();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Enlarge the touch areas of the small buttons
        View sendView = sendBtn.getSendBtn();
        // Send and voice buttons get 10dp of extra touch area on each side, and the keyboard icon
        // gets 16dp.
        int sendPadding = DimenUtil.dpToPx(10.0F);
        ViewHelper.expandTouchArea(sendView, sendPadding, sendPadding, sendPadding, sendPadding);
        View voiceBtn = sendBtn.getVoiceBtn();
        int voicePadding = DimenUtil.dpToPx(10.0F);
        ViewHelper.expandTouchArea(voiceBtn, voicePadding, voicePadding, voicePadding, voicePadding);
        ImageView kbImageView = voiceView.getKbImageView();
        int kbPadding = DimenUtil.dpToPx(16.0F);
        ViewHelper.expandTouchArea(kbImageView, kbPadding, kbPadding, kbPadding, kbPadding);

        // Debounced clicks send the editor's current text through the same path as voice results.
        sendBtn.getSendBtn().setOnClickListener(new DebouncedClickListenerBase(true) {
            @Override
            public void onDebouncedClick(View view) {
                sendText(getEditView().getText(true));
            }
        });

        sendBtn.getVoiceBtn().setOnClickListener(new DebouncedClickListenerBase(true) {
            @Override
            public void onDebouncedClick(View view) {
                setVoiceShow(true, true);
            }
        });
        voiceView.getKbImageView().setOnClickListener(new DebouncedClickListenerBase(true) {
            @Override
            public void onDebouncedClick(View view) {
                setVoiceShow(false, true);
            }
        });
        // A single listener serves both the button's long-press helper and the voice view, so a
        // long press on either one opens the voice assistant with dismissListener.
        VoiceInputListener listener = new VoiceInputListener() {
            @Override
            public void onPressTooShort() {
                ToastManager.getInstance().showToast("请长按后说话", Toast.LENGTH_SHORT);
            }

            @Override
            public void onLongPressStart() {
                WelleVexHelper.showVoiceAssistant(WelleVex2BaseTabWidget.this, dismissListener);
            }
        };
        voiceTouchHelper.setCallback(listener);
        voiceTouchHelper.bindTouchView(sendBtn.getVoiceBtn(), true);
        voiceView.setListener(listener);
    }

    /**
     * Two children are stacked, both with bottom gravity: the content column (editor over the
     * bottom bar) and the 54dp voice view, which starts hidden.
     */
    protected void buildViews() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, 0, 0, DimenUtil.dpToPx(12.0F));
        // The content is anchored to the bottom, under the voice view.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        addView(contentLayout, contentParams);
        editView = new WelleVex2PanelEditView(getContext(), this);
        contentLayout.addView(editView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomBar = new LinearLayout(getContext());
        bottomBar.setPadding(0, DimenUtil.dpToPx(8.0F), 0, 0);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(bottomBar, bottomBarParams);
        funcListWidget = new WelleVexFuncListWidget(getContext(), panelType, this);
        // Zero width with weight 1 makes the function list fill the space left after the credit
        // view and send button.
        bottomBar.addView(funcListWidget, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        creditView = new WelleVex2CreditView(getContext());
        creditView.setVisibility(GONE);
        LinearLayout.LayoutParams creditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        creditParams.leftMargin = DimenUtil.dpToPx(14.0F);
        bottomBar.addView(creditView, creditParams);
        sendBtn = new WelleVex2SendBtn(getContext());
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendParams.rightMargin = DimenUtil.dpToPx(8.0F);
        bottomBar.addView(sendBtn, sendParams);
        voiceView = new WelleVexVoiceView(getContext());
        voiceView.setVisibility(GONE);
        FrameLayout.LayoutParams voiceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(54.0F));
        voiceParams.gravity = Gravity.BOTTOM;
        addView(voiceView, voiceParams);
        // Starts with no credit, which keeps the credit view hidden until setCreditValue gets a
        // positive amount.
        setHasCredit(false);
    }

    @CallSuper
    protected void clearInputs() {
        editView.clearText();
        if (uploadWidget != null) {
            uploadWidget.clearFileItems();
        }
    }

    /**
     * Blocks sending while the upload widget reports a pending upload and shows a toast asking to
     * replace the reference image. With no upload widget, sending is always allowed.
     */
    public boolean checkUploadAllowed() {
        if (uploadWidget != null && uploadWidget.hasPendingUpload()) {
            ToastManager.getInstance().showToast("作者设置参考图不能使用，请替换参考图", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * When resetDetail is true, the detail widget is also unbound with null data and hidden.
     */
    public void resetFuncPanel(boolean resetDetail) {
        getFuncListWidget().refreshAdapter();
        if (resetDetail) {
            getFuncListWidget().refreshAdapter();
            if (getFuncDetailWidget() != null) {
                getFuncDetailWidget().bindData(null);
                getFuncDetailWidget().setVisibility(GONE);
            }
        }
    }

    /**
     * Static entry point that applies the bottom-bar alpha to the given widget from outside the
     * instance.
     */
    static void setBottomAlpha(WelleVex2BaseTabWidget widget, float alpha) {
        widget.applyBottomAlpha(alpha);
    }

    private void applyBottomAlpha(float alpha) {
        // The bottom margin slides the bar down as it fades. Alpha 1 gives margin 0 and alpha 0
        // gives minus the full height. With a height of 60px and alpha 0.5, the margin is -30, and
        // the int cast truncates toward zero.
        int targetMargin = (int) ((1F - alpha) * -getBottomDefaultHeight());
        // A layout pass is requested only when the margin actually changes, because the animation
        // calls this on every frame.
        if (bottomBarParams.bottomMargin != targetMargin) {
            bottomBarParams.bottomMargin = targetMargin;
            bottomBar.requestLayout();
        }
        bottomBar.setAlpha(alpha);
    }

    /**
     * Packs the three booleans into a map keyed by sequential ids and sends it as tab action 15.
     */
    private void dispatchFlags(boolean flag1, boolean flag2, boolean flag3) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(SequentialIds.fifthId, flag1);
        map.put(SequentialIds.seventhId, flag2);
        map.put(SequentialIds.sixthId, flag3);
        handleAction(15, map, null);
    }

    private int getBottomDefaultHeight() {
        // The collapse distance is the function list's default height plus the bar's top and
        // bottom padding. Measured height is not used, so the value is known even before layout.
        return funcListWidget.getDefaultHeight() + bottomBar.getPaddingBottom() + bottomBar.getPaddingTop();
    }

    private void setHasCredit(boolean has) {
        hasCredit = has;
        updateCreditVisibility();
    }

    private void updateCreditVisibility() {
        // Shown only when there is credit and the send button is visible.
        creditView.setVisibility(hasCredit && sendBtn.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }
}
