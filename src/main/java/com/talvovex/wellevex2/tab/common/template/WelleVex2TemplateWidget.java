/*
 * Shows recommended templates for the photos in an attached upload widget, with an image layout
 * stacked above a text layout. Upload progress and results reach updateRecoState through the
 * upload listener, which picks a display state from the upload widget's file lists. It serves a
 * cached result or starts one request per cache key, and onRecoLoaded applies the response only if
 * the current photos still give the same key. setDisplayState animates the go-edit view and both
 * Lottie views, and the animation's completion callback pushes the result into the text layout.
 * Theme changes are followed only while the widget is attached to a window.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lookup.ActionHandler;

import app.canvas.ViewUtilsKt;

import weakref.CollectionUtils;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.tab.common.template.reco.WelleVex2TemplateRecoModel;
import com.talvovex.wellevex2.tab.common.template.reco.RecoTemplateResult;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.talvovex.wellevex2.tab.common.upload.UploadListener;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;

import app.event.EventBus;
import app.event.EventListener;

import util.StringUtils2;

import util.DimenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelleVex2TemplateWidget extends LinearLayout implements ActionHandler, EventListener {

    @Nullable
    private WelleVex2UploadWidget uploadWidget;
    private WelleVex2TemplateTextLayout textLayout;
    private WelleVex2TemplateImageLayout imageLayout;
    private ActionHandler observer;
    private String panelType;

    /**
     * Holds TRUE for a cache key while its request is running. onRecoLoaded sets the key back to
     * FALSE, so the same photos can be requested again later.
     */
    private Map<String, Boolean> requestPending = new HashMap<>(); // 缓存 Key -> 是否正在请求
    /**
     * Each progress tick, and every result not filtered below, works out the display state again
     * from the current file lists.
     */
    private UploadListener uploadListener =
            new UploadListenerAdapter() {
                @Override
                public void onProgress(int progress) {
                    updateRecoState(WelleVex2TemplateWidget.this);
                }

                @Override
                public void onResult(UploadFileItem item, int statusCode, Object extras) {
                    // A result with status code 1 whose extras is an Integer above 1 is skipped,
                    // e.g. extras 2 returns here while extras 1 falls through to the refresh.
                    if (statusCode == 1 && extras instanceof Integer && (int) extras > 1) {
                        return;
                    }
                    updateRecoState(WelleVex2TemplateWidget.this);
                }
            };

    public WelleVex2TemplateWidget(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context);
        this.observer = observer;
        this.panelType = panelType;

        int initValue = ResourceUtil.initValue;
        setPadding(0, DimenUtil.dpToPx(8.0F), 0, 0);
        setOrientation(VERTICAL);

        // The image layout is added first, so it sits above the text layout in this vertical
        // stack, and each gets the default height its own layout reports.
        imageLayout = new WelleVex2TemplateImageLayout(getContext(), this, panelType);
        addView(imageLayout, LayoutParams.MATCH_PARENT, getImageLayoutHeight());

        textLayout = new WelleVex2TemplateTextLayout(getContext(), this, panelType);
        addView(textLayout, LayoutParams.MATCH_PARENT, getTextLayoutHeight());

        imageLayout.updateTheme();
        textLayout.loadLottieAnimations();
        // No upload widget is attached yet, so this idle state hides the go-edit view and passes
        // null data to both layouts.
        setDisplayState(STATE_IDLE, null);

        AsEditorManager.INSTANCE.preload();
    }

    /**
     * Runs when an analyze animation ends: a non-null result goes into the text layout, a null one
     * leaves the text layout as setDisplayState cleared it, and the success flag is not read.
     */
    public static void updateStatus(
            WelleVex2TemplateWidget widget, RecoTemplateResult result, Boolean isSuccess) {
        if (result != null) {
            widget.textLayout.setData(result);
        }
        if (widget.uploadWidget != null) {
            widget.uploadWidget.updateAnimatorState();
        }
    }

    /**
     * 根据上传列表的变化调整显示。
     */
    static void updateRecoState(WelleVex2TemplateWidget widget) {
        // Without an upload widget there are no file lists to inspect, so the display keeps its
        // current state.
        if (widget.uploadWidget == null) {
            return;
        }
        // 有类型 1 的图片时显示上传中
        if (!widget.uploadWidget.getFileItemsByType(1).isEmpty()) {
            widget.setDisplayState(STATE_UPLOADING, null);
            return;
        }
        String enterFrom = widget.getEnterFrom();
        // Type-3 files decide the request, e.g. one or two files ask for templates, while none or
        // three fall to the idle branch.
        List<UploadFileItem> filesToRequest = widget.uploadWidget.getFileItemsByType(3);
        // 1~2 张图片时请求推荐模板
        if (!filesToRequest.isEmpty() && filesToRequest.size() <= 2) {
            WelleVex2TemplateRecoModel recoModel = WelleVex2TemplateRecoModel.INSTANCE;
            // The key combines panel type, enter-from and the files, so it changes when the photo
            // set or the entry point changes.
            String photoKey = recoModel.buildCacheKey(widget.panelType, enterFrom, filesToRequest);
            // 已有缓存时直接显示
            RecoTemplateResult result = recoModel.findCached(widget.panelType, enterFrom, filesToRequest);
            if (result != null) {
                widget.setDisplayState(STATE_SUCCESS, result);
            } else {
                if (WelleVexHelper.isRecoTemplateEnabled()) {
                    // A key already marked TRUE has a request in flight, so this call sends
                    // nothing and keeps the current state. The identity check holds because only
                    // Boolean.TRUE and Boolean.FALSE are ever stored.
                    if (Boolean.TRUE != widget.requestPending.get(photoKey)) {
                        widget.requestPending.put(photoKey, Boolean.TRUE);
                        widget.setDisplayState(STATE_LOADING, null);
                        recoModel.requestRecoList(
                                widget.panelType, enterFrom, filesToRequest, new TemplateLoadCallback(widget, photoKey));
                    }
                } else {
                    // With recommendations turned off, valid photos still show the idle state.
                    widget.setDisplayState(STATE_IDLE, null);
                }
            }
        } else {
            // 无图片或图片超过 2 张时显示默认状态
            widget.setDisplayState(STATE_IDLE, null);
        }
    }

    static void onRecoLoaded(WelleVex2TemplateWidget widget, boolean isSuccess, RecoTemplateResult result, String photoKey) {
        // The pending mark is cleared before any early return, so the key can be requested again
        // even when the response is not shown.
        widget.requestPending.put(photoKey, Boolean.FALSE);
        if (widget.uploadWidget == null) {
            return;
        }
        // Files that started uploading after the request take priority over its result.
        if (!widget.uploadWidget.getFileItemsByType(1).isEmpty()) {
            widget.setDisplayState(STATE_UPLOADING, null);
            return;
        }
        List<UploadFileItem> filesToRequest = widget.uploadWidget.getFileItemsByType(3);
        // The key is rebuilt from the current files. If the photos changed in the meantime, the
        // keys differ and the old response is dropped without touching the state.
        WelleVex2TemplateRecoModel recoModel = WelleVex2TemplateRecoModel.INSTANCE;
        // 图片未变时才处理请求结果
        if (StringUtils2.isEqual(photoKey, recoModel.buildCacheKey(widget.panelType, widget.getEnterFrom(), filesToRequest))) {
            // Success with a null result counts as a failure.
            if (isSuccess && result != null) {
                widget.setDisplayState(STATE_SUCCESS, result);
            } else {
                widget.setDisplayState(STATE_FAILED, null);
            }
        }
    }

    /**
     * 切换显示 textLayout、设置交叉动画
     */
    private void setDisplayState(int state, RecoTemplateResult recoResult) {
        WelleVex2TemplateTextLayout layout = textLayout;
        // Every animate call gets whether the widget is currently shown.
        boolean visible = isShown();
        // Go-edit shows only on the ai_image panel with exactly one type-3 file and no upload
        // running, e.g. two files hide it.
        boolean goEditShow = uploadWidget != null
                && "ai_image".equals(uploadWidget.getPanelType())
                && uploadWidget.getFileItemsByType(3).size() == 1
                && state != STATE_UPLOADING;
        ViewUtilsKt.animate(layout.getGoEditView(), goEditShow, visible, 0L, null);
        // The image layout gets the result directly, null included, while the text layout gets a
        // non-null result only later through the completion callback.
        imageLayout.setData(recoResult);
        // 没有推荐结果时清空文本数据
        if (recoResult == null) {
            layout.setData(null);
        }
        RecoResultCallback onComplete = new RecoResultCallback(this, recoResult);
        switch (state) {
            case STATE_UPLOADING:
                ViewUtilsKt.animate(layout.getUploadLottie(), true, visible, 0L, null);
                ViewUtilsKt.animate(layout.getAnalyzeLottie(), false, visible, 0L, onComplete);
                break;
            case STATE_LOADING:
                ViewUtilsKt.animate(layout.getUploadLottie(), false, visible, 0L, null);
                ViewUtilsKt.animate(layout.getAnalyzeLottie(), true, visible, 150L, onComplete);
                break;
            case STATE_IDLE:
            case STATE_SUCCESS:
            case STATE_FAILED:
                ViewUtilsKt.animate(layout.getUploadLottie(), false, visible, 0L, null);
                // The 500 ms value is used only for a success whose result has templates; every
                // other case in this branch uses 10 ms.
                boolean requestAnimation =
                        state == STATE_SUCCESS && recoResult != null && !CollectionUtils.isEmpty(recoResult.getTemplates());
                long animatorMs = requestAnimation ? 500L : 10L;
                ViewUtilsKt.animate(layout.getAnalyzeLottie(), false, visible, animatorMs, onComplete);
                break;
            default:
                // An unknown state skips the animations and runs the completion at once.
                onComplete.onReceiveValue(Boolean.TRUE);
                break;
        }
    }

    private String getEnterFrom() {
        PanelOpenParams params = WelleVexHelper.getSubPanel(observer);
        // Without panel parameters the empty string is used, and it still goes into the cache key.
        return params != null ? params.getEnterFrom() : "";
    }

    public void setLoading(boolean isLoading) {
        // Passes the loading flag to both layouts' exposure reset.
        textLayout.resetExposure(isLoading);
        imageLayout.resetExposure(isLoading);
    }

    public void setResultVisible(boolean isResultVisible) {
        // Both layouts get the visibility flag, so exposure tracking stays in step across them.
        textLayout.scrollOrScheduleExpose(isResultVisible);
        imageLayout.scrollOrScheduleExpose(isResultVisible);
    }

    public WelleVex2TemplateImageLayout getImageLayout() {
        return imageLayout;
    }

    public int getImageLayoutHeight() {
        return imageLayout.getDefaultHeight();
    }

    public int getItemCount() {
        return textLayout.getItemCount();
    }

    public String getPanelType() {
        return panelType;
    }

    public WelleVex2TemplateTextLayout getTextLayout() {
        return textLayout;
    }

    public int getTextLayoutHeight() {
        return textLayout.getDefaultHeight();
    }

    @Override
    public boolean handleAction(int type, Map<Object, Object> args, Map<Object, Object> result) {
        // Actions are forwarded to the observer, and false is returned when none is set.
        return observer != null && observer.handleAction(type, args, result);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        // Refreshes on attach because theme changes sent while the widget was detached were not
        // received.
        imageLayout.updateTheme();
        textLayout.loadLottieAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches, so no theme event reaches a detached widget.
        EventBus.INSTANCE.unregister(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(@NonNull String event, @Nullable Object eventArgs) {
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(event)) {
            imageLayout.updateTheme();
            textLayout.loadLottieAnimations();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (1 == getAlpha() || 1 != alpha) {
            getAlpha();
        }
        super.setAlpha(alpha);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        textLayout.setItemClickListener(itemClickListener);
        imageLayout.setItemClickListener(itemClickListener);
    }

    public void setObserver(ActionHandler handler) {
        observer = handler;
    }

    public void setUploadWidget(WelleVex2UploadWidget widget) {
        uploadWidget = widget;
        // Only a non-null widget gets the listener. The state is not worked out again here; it
        // follows from the next upload event.
        if (widget != null) {
            widget.addListener(uploadListener);
        }
    }

    // ==================== 显示状态 ====================

    /**
     * 默认状态
     */
    private static final int STATE_IDLE = 0;

    /**
     * 上传中
     */
    private static final int STATE_UPLOADING = 1;

    /**
     * 正在请求推荐模板
     */
    private static final int STATE_LOADING = 2;

    /**
     * 已获取推荐模板
     */
    private static final int STATE_SUCCESS = 3;

    /**
     * 请求推荐模板失败
     */
    private static final int STATE_FAILED = 4;
}
