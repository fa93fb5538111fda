/*
 * Resolves a playback video id into a playable URL for the room framework. The id is placed inside
 * a fixed page URL, and the resolution comes from configuration with "super" as the default. The
 * caller's callback is wrapped so it receives the first resolved URL or the error's text. When
 * offline, it reports a network-unconnected error and makes no request; otherwise VpsRequester
 * performs the request.
 */
package live.room;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.bussiness.VpsRequester;
import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.utils.VpsDataUtils;
import com.ucweb.common.util.network.NetworkUtil;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsAdapter;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsUrlCallback;

import vps.VpsCallback;

import vpsfactory.VpsRequestFactory;

import vpsrequest.VpsRequest;

import java.util.ArrayList;

import cms.CmsConfig;

class PlaybackVpsAdapter implements IEvvevelVpsAdapter {

    @Override
    public void requestPlaybackVideoUrl(String videoId, final IEvvevelVpsUrlCallback urlCallback) {
        // videoId sits between a fixed prefix ending in "v_" and ".html". The same string serves
        // as the request id and in the offline error.
        String vpsId = "https://videos.example/video/v_" + videoId + ".html";
        VpsClient client = VpsClient.getInstance();
        String resolution = CmsConfig.getString("evvevel_playback_resolution", "super"); //清晰度
        VpsCallback vpsCallback = new VpsCallback() {
            @Override
            public void onSuccess(String videoId, @NonNull ArrayList<String> videoUrlSets, ArrayList<String> videoAddrSets) {
                if (urlCallback != null) {
                    // Only the first URL is forwarded; a null urlCallback makes both outcomes
                    // no-ops.
                    urlCallback.onSuccess(videoUrlSets.get(0));
                }
            }

            @Override
            public void onFailure(String videoId, VpsError error, ArrayList<String> videoAddrSets) {
                if (urlCallback != null) {
                    // The caller gets the error's toString text, not the error object.
                    urlCallback.onFailure(error.toString());
                }
            }
        };
        // Built before the network check but used only in the online branch.
        VpsRequest vpsRequest = VpsRequestFactory.create(vpsId, videoId, resolution);
        //网络不可用时返回一个错误码
        if (!NetworkUtil.isNetworkConnected()) {
            // Hands the callback the network-unconnected error together with a main-looper
            // Handler, so the caller learns of the failure without any request being made.
            VpsDataUtils.notifyError(
                    new Handler(Looper.getMainLooper()),
                    vpsId,
                    resolution,
                    vpsCallback,
                    VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR,
                    null);
        } else {
            VpsRequester requester = new VpsRequester();
            // Enabled before request is called on each new requester.
            requester.setEnabled(true);
            requester.request(vpsId, resolution, vpsCallback, vpsRequest);
        }
    }

    public PlaybackVpsAdapter() {
    }
}
