package vps;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

public interface VpsCallback {


    /**
     * 加载成功
     *
     * @param keyword     VPS源名称
     * @param sourceList  资源链接
     * @param vpsTraceIds VPS 请求的 traceId 列表
     */
    void onSuccess(String keyword, @NonNull ArrayList<String> sourceList, ArrayList<String> vpsTraceIds);

    /**
     * 失败的回调
     *
     * @param keyword     vps源名称
     * @param vpsError    错误信息
     * @param vpsTraceIds VPS 请求的 traceId 列表
     */
    void onFailure(String keyword, VpsError vpsError, ArrayList<String> vpsTraceIds);
}
