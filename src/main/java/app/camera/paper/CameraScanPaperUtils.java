/*
 * Decides how a batch of edited paper scan images is billed. resolveSourceTag gives a tag for a
 * page's edit options and getPaperImageType gives its filter type; both feed resolvePageType,
 * needsPaidUnlock and checkSvipFreeCost. Those three walk the preview list and first look up each
 * page's capture-mode config, treating a mode whose charge timing is not EXPORT as billable.
 * mapSourceType then turns a page type into a source. Every public method first offers its call to
 * the installed ISurgeon under its own key and returns that result when InstrumentAPI reports
 * support.
 */
package app.camera.paper;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.camera.base.CMResolutionConfigManager;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import app.edit.config.HandwriteRemoveOperation;
import app.edit.config.WatermarkRemoveOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import executor.ExecutorHolder;

public class CameraScanPaperUtils {

    /**
     * Dispatch hook read at the start of every public method; while InstrumentAPI does not report
     * support for a method's key, that method's own body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 根据编辑选项获取对应的标签
     *
     * @return 没有对应标签时返回 null
     */
    @Nullable
    public static String resolveSourceTag(boolean isHandwrite, boolean isWatermarkRemove, boolean isRemoveAnswer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{isHandwrite, isWatermarkRemove, isRemoveAnswer});
        }
        // 去除答案 优先级最高
        if (isRemoveAnswer) {
            return "camera_paper_removeans_entrytab";
        }
        // Example: handwrite and watermark both set gives camera_scan_filter; handwrite alone
        // gives the layer tag EditFilterHelper returns for HandwriteRemoveOperation. With all
        // three flags false the result is null.
        if (isHandwrite && isWatermarkRemove) {
            return "camera_scan_filter";
        } else if (isHandwrite) {
            return EditFilterHelper.getLayerTag(HandwriteRemoveOperation.class);
        } else if (isWatermarkRemove) {
            return EditFilterHelper.getLayerTag(WatermarkRemoveOperation.class);
        }
        return null;
    }

    @PaperImageType
    public static int getPaperImageType(PaperResultPage page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{page});
        }
        // A page's own filter config wins over the filter in its info; the info filter is used
        // only when no config is set.
        FilterConfig filterConfig = page.getPaperModel().getFilterConfig();
        if (filterConfig == null) {
            return page.getInfo().getFilter().getType();
        }
        if (filterConfig.isDisabled()) {
            // A disabled config yields type 5 whatever type it holds.
            return 5;
        } else {
            return filterConfig.getType();
        }
    }

    /**
     * 判断该多个图片编辑时需要使用对应的pageType
     *
     * @param paperPreviewList 多张图片
     * @return pageType
     */
    @SaveToPurchasePanelManager.PAGE_TYPE
    public static String resolvePageType(List<PaperImagePreviewViewModel<PaperResultPage>> paperPreviewList, FilterSession session) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{paperPreviewList, session});
        }
        if (paperPreviewList == null) {
            return "camera_scan_filter";
        }
        // Insertion-ordered set, so a tag repeated across pages counts once and a single remaining
        // tag can be read back as its first element.
        Set<String> removeTypeList = new LinkedHashSet<>();
        boolean isUseUltraClear = false;
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : paperPreviewList) {
            PaperResultPage paperResultPage = viewModel.getPageInfo();
            if (paperResultPage != null) {
                // 拍摄模式的收费时机不是导出时，标记为超清
                CaptureModeConfig captureModeConfig = CMResolutionConfigManager.getInstance().getConfig(paperResultPage.getCaptureMode());
                // Checked before the display-image and tab tests, so a page with no display image
                // or no matching tab can still switch the result to ultra-clear.
                if (captureModeConfig != null && !captureModeConfig.matchChargesTiming(CaptureModeConfig.ChargesTiming.EXPORT)) {
                    isUseUltraClear = true;
                }
                PaperPage2 paperPage = viewModel.getDisplayImageLive().getValue();
                if (paperPage == null) {
                    continue;
                }
                // Looks the tab up by the displayed image's type, whereas needsPaidUnlock and
                // checkSvipFreeCost use getPaperImageType.
                FilterItem filterItem = session.getTab(paperPage.getImageType());
                if (filterItem == null) {
                    continue;
                }
                // 超过1个标签时默认使用 common_filter
                if (removeTypeList.size() > 1) {
                    // The size is checked before adding, so once two distinct tags are held later
                    // pages add no more tags, though their ultra-clear check above still runs.
                    continue;
                }
                // 付费滤镜时记录其 pageType
                if (filterItem.isVipFilter() && !TextUtils.isEmpty(filterItem.getPageType())) {
                    removeTypeList.add(filterItem.getPageType());
                }
                String pageType = resolveSourceTag(paperResultPage.getPaperModel().isHandwrite(), paperResultPage.getPaperModel().isWatermarkRemove(), paperResultPage.getPaperModel().isRemoveAnswer());
                if (!TextUtils.isEmpty(pageType)) {
                    removeTypeList.add(pageType);
                }
            }
        }
        // Example: two pages with only handwrite removal add the same tag once and that tag is
        // returned; if the second page has watermark removal instead, the set holds two tags and
        // the batch falls back to camera_scan_filter. Any tag takes precedence over ultra-clear.
        if (!removeTypeList.isEmpty()) {
            if (removeTypeList.size() > 1) {
                // 有多种类型时，使用 common_filter
                return "camera_scan_filter";
            } else {
                ArrayList<String> list = new ArrayList<>(removeTypeList);
                return list.get(0);
            }
        }
        // 使用超清模式
        if (isUseUltraClear) {
            // Reached only when no page contributed a tag; a null list never gets here and returns
            // camera_scan_filter at once.
            return "camera_ultraclear";
        }
        return "camera_scan_filter";
    }

    /**
     * 将 pageType 映射为 source
     *
     * @param pageType 外部传递的类型
     * @return 对应的source
     */
    @SaveToPurchasePanelManager.SOURCE
    public static String mapSourceType(@SaveToPurchasePanelManager.PAGE_TYPE String pageType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{pageType});
        }
        // pageType must not be null, since a switch on a null String throws NullPointerException;
        // only camera_handwrite_restoration maps to handwrite_restoration and every other value
        // maps to scan.
        switch (pageType) {
            case "camera_handwrite_restoration":
                return "handwrite_restoration";
            default:
                return "scan";
        }
    }

    public static boolean needsPaidUnlock(@NonNull List<PaperImagePreviewViewModel<PaperResultPage>> images, FilterSession session) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{images, session});
        }
        // Returns true at the first page that meets a billable condition, tested in order:
        // non-EXPORT charge timing, a VIP filter tab, then a non-empty tag from resolveSourceTag.
        // Pages without page info or without a matching tab are skipped, and an empty list returns
        // false.
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : images) {
            PaperResultPage paperResultPage = viewModel.getPageInfo();
            if (paperResultPage != null) {
                CaptureModeConfig captureModeConfig = CMResolutionConfigManager.getInstance().getConfig(paperResultPage.getCaptureMode());
                if (captureModeConfig != null && !captureModeConfig.matchChargesTiming(CaptureModeConfig.ChargesTiming.EXPORT)) {
                    return true;
                }
                FilterItem filterItem = session.getTab(getPaperImageType(paperResultPage));
                if (filterItem == null) {
                    continue;
                }
                if (filterItem.isVipFilter()) {
                    return true;
                }
                if (!TextUtils.isEmpty(resolveSourceTag(paperResultPage.getPaperModel().isHandwrite(), paperResultPage.getPaperModel().isWatermarkRemove(), paperResultPage.getPaperModel().isRemoveAnswer()))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 检查图片是否需要svip，结果通过 callback 返回（true 表示需要svip）。
     * 只要有一张图片不符合免费条件，则直接回调需要svip。
     *
     * @return 免费额度请求返回的 consumed 标记，其余情况为 false
     */
    public static boolean checkSvipFreeCost(@NonNull List<PaperImagePreviewViewModel<PaperResultPage>> images, @NonNull FilterSession session, @NonNull PaperSvipFreeCostManager costManager, @NonNull ValueCallback<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{images, session, costManager, callback});
        }
        // Collects the distinct image types whose VIP filters can use free quota, so each type is
        // requested once however many pages share it.
        HashSet<Integer> frees = new HashSet<>();
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : images) {
            PaperResultPage paperResultPage = viewModel.getPageInfo();
            if (paperResultPage != null) {
                CaptureModeConfig captureModeConfig = CMResolutionConfigManager.getInstance().getConfig(paperResultPage.getCaptureMode());
                if (captureModeConfig != null && !captureModeConfig.matchChargesTiming(CaptureModeConfig.ChargesTiming.EXPORT)) {
                    // A blocking page reports true synchronously and returns at once, so no quota
                    // is requested and later pages are not examined.
                    callback.onReceiveValue(true);
                    return false;
                }
                int paperImageType = getPaperImageType(paperResultPage);
                FilterItem filterItem = session.getTab(paperImageType);
                if (filterItem == null) {
                    continue;
                }
                // 付费滤镜且不支持免费额度时，直接回调需要svip
                if (filterItem.isVipFilter() && !filterItem.supportsFreeCost()) {
                    callback.onReceiveValue(true);
                    return false;
                } else if (!TextUtils.isEmpty(resolveSourceTag(paperResultPage.getPaperModel().isHandwrite(), paperResultPage.getPaperModel().isWatermarkRemove(), paperResultPage.getPaperModel().isRemoveAnswer()))) {
                    callback.onReceiveValue(true);
                    return false;
                } else if (filterItem.isVipFilter() && filterItem.supportsFreeCost()) {
                    frees.add(paperImageType);
                }
            }
        }
        // With no VIP page needing quota, for example a batch whose tabs are all non-VIP and have
        // no edit options, the callback gets false synchronously.
        if (frees.isEmpty()) {
            callback.onReceiveValue(false);
            return false;
        }
        PaperSvipFreeCostManager.RequestContext consumeContext = new PaperSvipFreeCostManager.RequestContext();
        // The callback fires later from FreeCostCallbackTask on ExecutorHolder's executor once the
        // future completes, while the method returns the context's consumed flag as it stands
        // right after requestCheckBatch returns.
        ListenableFuture<PaperSvipFreeCostManager.ConsumeResult> checkResultFuture = costManager.requestCheckBatch(frees, consumeContext);
        checkResultFuture.addListener(new FreeCostCallbackTask(checkResultFuture, callback), ExecutorHolder.getExecutor());
        return consumeContext.consumed;
    }
}
