/*
 * Decides when to run a server check for similar assets, passes the result to the home view's
 * organize guide, and merges chosen assets into a folder on request. Three flags gate the check:
 * assetsReady comes from the ASSETS_UPDATED event or from onResume finding a recent asset,
 * sessionReady from the SESSION_READY event, and pendingCheck only from the constructor's data
 * callback. checkSimilarAssets is called after each of these changes and goes on only when all
 * three hold. startMergeAssets resolves a destination folder id and hands it to mergeIntoFolder,
 * which sends a comma-joined fid list and records stats. The presenter registers with
 * SettingsDispatcher on construction and unregisters in onDestroy.
 */
package app.organize;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ResultCallback;
import com.bririlin.scank.feature.asset.handler.AssetsSimilarCheckApi;
import com.bririlin.scank.feature.asset.handler.MergeAssetsDetailApi;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import service.AddSubtitleCallback;

import service.QcWebServiceLazyImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.BannerChangeListener;

import app.homepage.HomeMainView;

import params.CommonParams;

import report.AssetStats;

import spm.ParamBuilder;

import stat.StatEvent;

import events.EventObserver;

import events.SettingsDispatcher;

import eventtype.IncognitoConstants;

import cms.CmsConfig;

public class SimilarAssetsPresenter implements DefaultLifecycleObserver, EventObserver {
    /**
     * Optional host view set by setOrganizeView; every UI call below checks it for null, so
     * results that arrive before it is set are dropped.
     */
    private HomeMainView organizeView;
    /**
     * Set in onPause so onResume reloads assets only when coming back from a pause, not on the
     * first resume.
     */
    private boolean wasPaused;
    private boolean assetsReady;
    private boolean sessionReady;
    private boolean pendingCheck;
    /**
     * True while a similarity request is in flight, so a second trigger during that time returns
     * early instead of sending a duplicate request.
     */
    private boolean checking;
    private final SKHomeWindowContext windowContext;
    private final account.AccountHost accountHost;

    public SimilarAssetsPresenter(account.AccountHost accountHost, SKHomeWindowContext windowContext) {
        this.accountHost = accountHost;
        this.windowContext = windowContext;
        SettingsDispatcher.getInstance().addObserver(this);
        // 数据缺失时直接触发一次检查
        AddSubtitleCallback.get(QcWebServiceLazyImpl.class).requestData(actionRunner -> {
            if (actionRunner == null || actionRunner.getResult() == null ||
                    actionRunner.getItems() == null || actionRunner.getItems().isEmpty()) {
                // pendingCheck is set only here, so the similarity check can only run after this
                // request reported no result or an empty item list.
                pendingCheck = true;
                // Deferred through ThreadManager instead of being called inside the data callback.
                ThreadManager.post(2, () -> checkSimilarAssets());
            }
        });
    }

    private void checkSimilarAssets() {
        // Remote switch read first, with a default of true, so the feature stays on when the key
        // is absent.
        if(!CmsConfig.getBoolean("cms_camera_enable_similar_asset_merge", true)) {
            return;
        }
        // None of these flags is ever cleared in this class, so once all three are true, later
        // triggers depend only on the remaining checks.
        if(!assetsReady || !sessionReady || !pendingCheck) {
            return;
        }
        //未登录的用户不检测查重
        if (((account.AccountHostImpl) accountHost).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            return;
        }
        //如果整理功能还没有展示完就不展示
        if (organizeView != null && organizeView.getOrganizeAssetsGuideView() != null && organizeView.getOrganizeAssetsGuideView().getView().getVisibility() == View.VISIBLE) {
            return;
        }
        if (checking) {
            return;
        }
        checking = true;
        // The request body is an empty JSON object; the callback clears checking before anything
        // else so that later triggers can run again.
        AssetsSimilarCheckApi.check(new JSONObject(), data -> {
            checking = false;
            if (organizeView != null) {
                // The main view is hidden before the data reaches the guide, even when data is
                // null or not enabled.
                organizeView.hideMainView();
                if (organizeView.getOrganizeAssetsGuideView() != null) {
                    organizeView.getOrganizeAssetsGuideView().setSameCategoryAssetsData(data);
                }
                if (null != data && data.isEnable()) {
                    // The exposure stat is sent only when the server marks the result as enabled,
                    // and it runs off the calling thread.
                    ThreadManager.execute(() -> reportConsolidationShow());
                }
            }
        });
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // ASSETS_UPDATED always triggers a check attempt, and the other gates in
        // checkSimilarAssets decide whether it proceeds.
        if (IncognitoConstants.ASSETS_UPDATED == eventId) {
            assetsReady = true;
            checkSimilarAssets();
        } else if (IncognitoConstants.SESSION_READY == eventId) {
            boolean mReadyBack = sessionReady;
            sessionReady = true;
            // Only the first SESSION_READY whose payload is Boolean.TRUE triggers a check; later
            // events, or a first event with another payload, just leave sessionReady true.
            if (!mReadyBack && data == Boolean.TRUE) {
                checkSimilarAssets();
            }
        }
    }

    public void setOrganizeView(final HomeMainView organizeView) {
        this.organizeView = organizeView;
    }

    /**
     * Uses the cached fixed-folder id when it is non-empty, and otherwise queries the "meeting"
     * folder. A null or empty answer falls back to "0", so mergeIntoFolder always gets a non-empty
     * id.
     */
    public void startMergeAssets(SimilarAssetsData data) {
        if (organizeView != null) {
            organizeView.showTitle(ResourceUtil.getString(R.string.SKOrganizeAssetsPresenter_c18ab228));
        }
        //先查找fixFolder目录
        String folderId = QueryFixFolderApi.INSTANCE.getCachedFolderId();
        if (!TextUtils.isEmpty(folderId)) {
            mergeIntoFolder(folderId, data);
        } else {
            QueryFixFolderApi.INSTANCE.queryFolderId("meeting", new ResultCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    String folderId = TextUtils.isEmpty(value) ? "0" : value;
                    mergeIntoFolder(folderId, data);
                }
            });
        }
    }

    public void mergeIntoFolder(String destFolderId, SimilarAssetsData data) {
        //先异步上报一下整理点击的埋点
        ThreadManager.execute(() -> reportArrangeClick(data));
        List<String> srcFids = data.getFids();
        if (srcFids == null || srcFids.isEmpty()) {
            return;
        }
        StringBuilder str = new StringBuilder();
        // Joins the fids with commas and no trailing separator, for example ["a","b","c"] becomes
        // "a,b,c".
        for (int i = 0; i < srcFids.size(); i++) {
            str.append(srcFids.get(i));
            if (i != srcFids.size() - 1) {
                str.append(",");
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("toParentId", destFolderId);
        jsonObject.put("srcFids", str.toString());
        MergeAssetsDetailApi.merge(jsonObject, new BannerChangeListener() {
            @Override
            public void onResult(@NonNull Map<String, ?> result) {
                if (organizeView != null) {
                    // Loading is hidden for every outcome, before the result is inspected.
                    organizeView.hideLoading();
                }
                Object data = result.get("data");
                // Success requires the response's "data" entry to be a Map holding both fid and
                // fileName; a Map without them ends here with no toast and no stats.
                if (data instanceof Map) {
                    Map<String, String> datamap = (Map<String, String>) data;
                    String fid = datamap.get("fid");
                    String fileName = datamap.get("fileName");
                    if (fid != null && fileName != null) {
                        AssetStats.Builder builder = new AssetStats.Builder();
                        builder.setFid(fid);
                        builder.setParentId(destFolderId);
                        builder.setFileName(fileName);
                        builder.setSource("asset_organize");
                        builder.setScene("assets_screen_record");
                        builder.setType("2");
                        // The count comes from MemberManager at the time the result arrives,
                        // converted to a string.
                        builder.setCount(String.valueOf(MemberManager.getInstance().getCount()));
                        AssetStats.record(builder);
                        //相似合并成功，隐藏引导
                        ThreadManager.postDelayed(2, new ShowOrganizeToastTask(), 1000);
                        if (organizeView != null && organizeView.getOrganizeAssetsGuideView() != null) {
                            organizeView.getOrganizeAssetsGuideView().setGuideVisible(false);
                        }
                    }
                } else {
                    // A non-Map result gives a short merge-failure toast when the network is
                    // connected, and a long network-error toast when it is not.
                    if (NetworkUtil.isConnected()) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKOrganizeAssetsPresenter_2229fae5), Toast.LENGTH_SHORT);
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_net_error), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void reportArrangeClick(SimilarAssetsData data) {
        String entry = windowContext.getEntry();
        int fileCount = data.getSubFileCnt();
        // Copies the shared common params into a new map, so adding entry and picture_number
        // leaves the source map unchanged.
        final HashMap<String, String> commonParams = new HashMap<>(CommonParams.get());
        commonParams.put("entry", entry);
        commonParams.put("picture_number", String.valueOf(fileCount));
        StatAgent.trackClick(
                StatEvent.create(
                        "quark_scan_king",
                        "album_sniffer_arrange_click",
                        ParamBuilder.build("visual", "scan_king",
                                "arrange", "click"),
                        "visual"),
                commonParams
        );
    }

    @Override
    public void onCreate(@NonNull androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        // Unregisters the observer added in the constructor, so dispatcher events stop reaching
        // this presenter after destroy.
        SettingsDispatcher.getInstance().removeObserver(this);
    }

    @Override
    public void onPause(@NonNull androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        wasPaused = true;
    }

    @Override
    public void onResume(@NonNull androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if (wasPaused) {
            // The callback finds the newest item's creation time. These times are in seconds,
            // hence the multiplication by 1000 below.
            SKHomeAssetModel.loadAssets(1, 20, true, data -> {
                // 1000 * 60 * 20 = 20 min，只会在 20 分钟内发生变化的数据才设置为可用，20分钟外出现的上报的数据不展示
                long latest = 0L;
                if (data != null && data.second != null && ((AssetResponse) data.second).getList() != null) {
                    List<AssetItem> list = ((AssetResponse) data.second).getList();
                    for (AssetItem assetItem : list) {
                        latest = Math.max(latest, assetItem.getNnCreatedTime());
                    }
                    long now = System.currentTimeMillis();
                    // The window is 1,200,000 ms. A newest item from 5 minutes ago gives 300,000
                    // ms, so assetsReady is set; 25 minutes gives 1,500,000 ms, so it is left
                    // alone. An empty list keeps latest at 0, which never passes.
                    if (now - latest * 1000 < 1000 * 60 * 20) {
                        assetsReady = true;
                        ThreadManager.post(2, () -> checkSimilarAssets());
                    }
                }
            });
        }
        // Cleared after the reload starts, so each pause causes at most one reload.
        wasPaused = false;
    }

    @Override
    public void onStart(@NonNull androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    private void reportConsolidationShow() {
        // Same parameter handling as reportArrangeClick, but it carries only the entry and is sent
        // as an exposure event, not a click.
        String entry = windowContext.getEntry();
        final HashMap<String, String> commonParams = new HashMap<>(CommonParams.get());
        commonParams.put("entry", entry);
        StatAgent.trackExposure(
                StatEvent.create("quark_scan_king",
                        "asset_consolidation_show",
                        ParamBuilder.build("visual", "scan_king",
                                "asset_consolidation", "show"),
                        "visual"),
                commonParams
        );
    }
}
