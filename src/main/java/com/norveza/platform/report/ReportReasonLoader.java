/*
 * Supplies the report reasons for a ReportConfig and hands them to a ResultListener. When the user
 * id, item id or platform is empty, or the network is down, it answers at once from built-in
 * string arrays. Otherwise it reads ReportReasonData for the config's resource name through the
 * OperationRegistry serializer, falls back to the built-in lists when that read yields null, and
 * then posts a ReportTaskRunnable for the same request. Built-in lists become categories tagged
 * from 1 in array order.
 */
package com.norveza.platform.report;

import android.text.TextUtils;

import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.operation.core.Request;

import java.util.ArrayList;

import app.operation.Action2;
import app.operation.ResultListener;
import app.service.api.LegacyRunnableService;
import app.service.api.LegacyToastService;
import operation2.OperationRegistry;
import locator.ServiceLocator;

/**
 * 举报原因加载器
 */
public class ReportReasonLoader {

    // 帖子举报
    static final String[] POST_REPORT_REASONS =
            {"侵害未成年人", "涉黄低俗", "血腥暴力", "垃圾广告", "攻击谩骂", "涉政违规", "非法管制", "内容不实", "其他问题", "恶意灌水", "推荐不准确", "内容质量差", "相似内容过多"};

    // 书籍举报
    static final String[] READER_REPORT_REASONS =
            {"低俗色情", "内容敏感", "血腥暴力", "涉黑涉赌博", "侵害未成年人", "抄袭/侵权", "章节缺失、乱序、重复", "其它问题"};


    // 举报评论
    static final String[] COMMENT_REPORT_REASONS =
            {"低俗色情", "政治敏感", "血腥暴力", "欺诈广告", "涉黑涉赌博", "其它问题"};

    /**
     * 获取举报原因列表
     *
     * @param config 举报配置
     * @param listener 结果回调
     */
    public void requestReasons(ReportConfig config, ResultListener<ReportReasonData> listener) {
        if (TextUtils.isEmpty(config.getUserId())
            || TextUtils.isEmpty(config.getItemId())
            || TextUtils.isEmpty(config.getPlatform())) {
            if (listener != null) {
                listener.onResult(pickReasons(config.getResourceName()));
            }
            return;
        }

        // LegacyToastService is used here only for its network check, and it is dereferenced
        // without a null check, so it must be registered.
        LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
        boolean isConnected = toastService.isNetworkConnected();

        if (!isConnected) {
            if (listener != null) {
                listener.onResult(pickReasons(config.getResourceName()));
            }
            return;
        }
        // 根据 resourceName 选择资源
        ReportReasonRequest request = new ReportReasonRequest(config.getResourceName());

        // The read runs synchronously, and the second element of the returned pair is taken as the
        // data.
        ReportReasonData data = (ReportReasonData) OperationRegistry.INSTANCE.getSerializer().read(request).getSecond();
        if (data == null) {
            data = pickReasons(config.getResourceName());
        }

        // On every path a non-null listener is called exactly once per requestReasons call.
        if (listener != null) {
            listener.onResult(data);
        }

        // This runs after the listener has already received data, and the listener is not passed
        // to the task.
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(new ReportTaskRunnable(request));

    }


    /**
     * 根据资源名称返回硬编码举报原因
     */
    private ReportReasonData pickReasons(String resourceName) {
        // The action-bar style always uses the per-resource lists; otherwise the short-list switch
        // forces COMMENT_REPORT_REASONS for any resource name.
        if (FeatureSwitch.isActionBarStyle()) {
            return buildDefaultReasons(resourceName);
        }
        if (FeatureSwitch.useShortReasonList()) {
            return buildReasonData(COMMENT_REPORT_REASONS);
        }
        return buildDefaultReasons(resourceName);
    }

    /**
     * 根据资源名称选择硬编码数据
     */
    private ReportReasonData buildDefaultReasons(String resourceName) {
        String[] reasons;
        // Only IllegalPostReportItems selects the post list; the reader name, any other name and
        // null all give READER_REPORT_REASONS.
        if (TextUtils.equals(resourceName, "IllegalPostReportItems")) {
            reasons = POST_REPORT_REASONS;
        } else if (TextUtils.equals(resourceName, "NorvezaReaderIllegalReportItems")) {
            reasons = READER_REPORT_REASONS;
        } else {
            reasons = READER_REPORT_REASONS;
        }
        return buildReasonData(reasons);
    }

    /**
     * 将字符串数组转换为 ReportReasonData
     */
    private ReportReasonData buildReasonData(String[] reasons) {
        ArrayList<ReportReasonData.Category> categories = new ArrayList<>();
        for (int i = 0; i < reasons.length; i++) {
            ReportReasonData.Category category = new ReportReasonData.Category();
            category.setText(reasons[i]);
            // Tags start at 1, so in READER_REPORT_REASONS the first reason gets tag 1 and the
            // last of its eight gets tag 8.
            category.setTag(i + 1);
            categories.add(category);
        }
        ReportReasonData data = new ReportReasonData();
        data.setCategory(categories);
        return data;
    }

    /**
     * 举报原因请求
     */
    public static class ReportRequest extends Request<ReportReasonData> {
        /**
         * Request subtype that fixes the result type to ReportReasonData; the action and the cache
         * flag go straight to Request.
         */
        public ReportRequest(Action2 reason, boolean fromCache) {
            super(reason, fromCache);
        }
    }

}
