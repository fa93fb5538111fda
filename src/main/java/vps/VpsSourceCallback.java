package vps;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

public interface VpsSourceCallback {

    /**
     * 加载成功
     *
     * @param keyword    VPS源名称
     * @param sourceList 资源链接
     */
    void onSourceLoaded(String keyword, @NonNull ArrayList<String> sourceList);

    /**
     * 加载失败
     *
     * @param error 错误类型
     */
    void onError(VpsError error);
}
