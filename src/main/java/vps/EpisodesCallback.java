package vps;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

import java.util.List;

/**
 * 剧集信息回调接口
 */
public interface EpisodesCallback {

    /**
     * 剧集信息加载成功
     *
     * @param episodesInfos 剧集信息列表
     */
    void onEpisodesLoaded(@NonNull List<EpisodesInfo> episodesInfos);

    /**
     * 剧集信息加载失败
     *
     * @param error 错误信息
     */
    void onError(VpsError error);

}
