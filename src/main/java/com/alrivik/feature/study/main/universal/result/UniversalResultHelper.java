package com.alrivik.feature.study.main.universal.result;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.study.camera2.StudyCameraLifecycleListener;
import cms.CmsConfig;
import studystate.StudyState;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenter of the universal result window: it owns the window's lifecycle (the preview pauses
 * while the window is inactive), leaves on back, hands the cropped picture on to the word page,
 * keeps the word selected on the preview, and reports the sheet drags and the shown result.
 */
public class UniversalResultHelper extends CyleRioWindow2 {

    /** Reports the drags of the result sheet. */
    public class DragStats {
        public void reportDragStart() {
            report("drag_start");
        }

        public void reportDragEnd() {
            report("drag_end");
        }

        private void report(String action) {
            Map<String, String> data = new HashMap<>(UniversalResultStats.buildCommonParams(configProvider, viewModel));
            StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "sheet_" + action,
                    StrUtil.concat4("visual", "common_result", "sheet", action), "visual"), data);
        }
    }

    /** Reports the result a loaded result page shows. */
    public class ResultRecorder {
        public void record(StudyState state, String business, String sourceFrom, String title, Map<String, String> statParams) {
            Map<String, String> data = new HashMap<>(UniversalResultStats.buildCommonParams(configProvider, viewModel));
            if (statParams != null) {
                data.putAll(statParams);
            }
            data.put("business", business);
            data.put("source_from", sourceFrom);
            data.put("title", title != null ? title : "");
            StatAgent.onCustom(StatAgent.EVENT_CUSTOM, StatEvent.ofWithArg("page_visual_result", "result_record",
                    StrUtil.concat4("visual", "common_result", "result", "record"), "visual"), data);
        }
    }

    private final CameraResultState.ResultConfigProvider configProvider;
    private final UniversalResultViewModel viewModel;
    private final DragStats dragStats = new DragStats();
    private final ResultRecorder resultRecorder = new ResultRecorder();

    public UniversalResultHelper(@NonNull WindowManager2 windowManager, CameraResultState.ResultConfigProvider configProvider,
                                 UniversalResultViewModel viewModel) {
        super(windowManager);
        this.configProvider = configProvider;
        this.viewModel = viewModel;
    }

    /** Goods mode: the identify page is the goods result page. On unless switched off remotely. */
    public static boolean isGoodsMode() {
        return "1".equals(CmsConfig.getCmsString("cms_universal_goods_mode", "1"));
    }

    /** Whether the identify page (page 0) is loaded; on unless switched off remotely. */
    public static boolean isIdentifyPageEnabled() {
        return "1".equals(CmsConfig.getCmsString("cms_universal_identify_page_enable", "1"));
    }

    /** Whether the result pages were loaded ahead of the window; off unless switched on remotely. */
    public static boolean isWebContentPreloaded() {
        return "1".equals(CmsConfig.getCmsString("cms_universal_web_preload", "0"));
    }

    public ResultLifecycleOwner getLifecycleOwner() {
        return getPelteZaOwner();
    }

    public void registerLifecycleListener(StudyCameraLifecycleListener listener) {
        addLifecycleListener(listener);
    }

    public DragStats getDragStats() {
        return dragStats;
    }

    public ResultRecorder getResultRecorder() {
        return resultRecorder;
    }

    /** The preview holds still while the window is not active. */
    public boolean isPreviewPaused() {
        return !viewModel.isRunning();
    }

    /**
     * Selects (or deselects) the word at {@code pointIndex}; deselecting another word than the one
     * selected changes nothing.
     */
    public void updateWordSelection(String word, int pointIndex, boolean selected) {
        if (selected) {
            viewModel.getButtonStatusMessageLiveData().setValue(new Pair<>(word, pointIndex));
            return;
        }
        Pair<String, Integer> current = viewModel.getButtonStatusMessageLiveData().getValue();
        if (current != null && current.second != null && current.second == pointIndex
                && (current.first == null ? word == null : current.first.equals(word))) {
            viewModel.getButtonStatusMessageLiveData().setValue(null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ResultLifecycleOwner owner = getLifecycleOwner();
        viewModel.getItemEvents().observeData(owner, event -> {
            UniversalResultStats.reportBackClick(configProvider, viewModel);
            onWindowExitEvent(false);
        });
        // The picture cropped on page 0 is the one the word page (page 1) shows.
        viewModel.getResultBitmap().observeData(owner, (Bitmap bitmap) -> {
            if (bitmap != null) {
                viewModel.getBitmapLiveData().setValue(bitmap);
            }
        });
    }

    @Override
    protected void onWindowActive() {
        viewModel.setPaused(false);
        super.onWindowActive();
    }

    @Override
    protected void onWindowInactive() {
        viewModel.setPaused(true);
        super.onWindowInactive();
    }
}
