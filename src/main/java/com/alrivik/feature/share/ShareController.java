/*
 * Routes share messages. Plain ShareParams go straight to a platform, the clipboard, the
 * share-more dialog or a new share panel. JS requests may open the panel first, fetch their share
 * image, then continue through onShareExecuted. Images come from inline base64 data, a Glide file
 * load, or a silent download with one retry on a default icon URL. A soft reference to the panel's
 * view helper carries login notifications, and a weak reference to its presenter carries dismiss,
 * update and file-progress calls.
 */
package com.alrivik.feature.share;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.share.data.JsShareData;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import appcontext.ActivityHolder;
import app.clipboard.ClipboardHelper;
import docshare.DocShareHelper;
import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import app.files.FileUtils;
import shareapi.ShareManager;
import message.MessageBus;
import region.RegionChecker;
import app.share6.ShareFileTask;
import app.share6.ShareExtra;
import app.share6.ShareParams;
import app.share3.LongLorraFenController;
import app.share3.ShareMoreDialog;
import app.share3.ShareHelper;
import util.StringUtils2;

import org.json.JSONObject;

public class ShareController extends BaseController {
    /**
     * View helper of the last shown dialog; onNotification forwards login results to it while it
     * is still reachable.
     */
    private SoftReference<ShareViewHelper2> mShareViewSoftReference;
    /**
     * Presenter of the last shown panel. It is used to dismiss the panel, update it once a JS
     * image is ready, and forward file-share progress. Once it is collected, those calls do
     * nothing.
     */
    private WeakReference<LongLorraFenController> mSharePresenterWeakReference;
    /**
     * Document share helper. It is created on the first PDF or WORD share and reused with its
     * platform switched, and it also receives file-loading updates.
     */
    private DocShareHelper mShare;

    /**
     * Drops the view helper reference and the document helper but leaves the presenter reference
     * in place; runs before each new panel and on destroy.
     */
    private void clearWeakReference() {
        if (mShareViewSoftReference != null && mShareViewSoftReference.get() != null) {
            mShareViewSoftReference.clear();
        }
        mShareViewSoftReference = null;
        mShare = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWeakReference();
    }

    @Override
    public void onNotification(int msgId, Message notification) {
        if (mShareViewSoftReference != null && mShareViewSoftReference.get() != null) {
            mShareViewSoftReference.get().handleLoginResult(msgId, notification);
        }
    }

    @Override
    public void onMessage(int msgId, Message message) {
        // ShareParams requests share at once. A JsShareData request may open the panel first
        // because its image still has to be fetched. A ShareFileTask only carries progress for a
        // file share already under way.
        if (MessageDef.MSG_SHARE == msgId && message.obj instanceof ShareParams) {
            ShareParams params = (ShareParams) message.obj;
            // Non-Chinese targets always use the SHARE_MORE platform through sharePlatForm,
            // whatever platform was requested.
            if (RegionChecker.isNonChineseTarget()) {
                sharePlatForm(params, SharePlatform.SHARE_MORE);
            } else {
                SharePlatform platform = params.platform;
                if (platform == SharePlatform.CLIPBOARD) {
                    copyShare(params);
                } else if (platform == SharePlatform.SHARE_MORE) {
                    shareMorePlatForm(params);
                } else if (platform != null) {
                    sharePlatForm(params, platform);
                } else {
                    // No platform chosen: open the share panel, passing the caller's auto-share
                    // flag and asking for a toast on success.
                    showShare(params, params.autoSharePlatform, true);
                }
            }
            // Runs after every ShareParams branch, but not for JS requests or file tasks.
            com.alrivik.bundle.BundleManager.getInstance().installModule(null, true);
        } else if (MessageDef.MSG_SHARE == msgId && message.obj instanceof JsShareData) {
            JsShareData jsShareData = (JsShareData) message.obj;
            // The panel opens, without auto-share or toast, only when the params name no platform.
            // handleShareForJsEvent then fetches the image, and onShareExecuted either updates
            // that panel or shares directly.
            if (isShareDialogVisibility(jsShareData.getShareData())) {
                showShare(jsShareData.getShareData(), false, false);
            }
            handleShareForJsEvent(jsShareData);
        } else if (MessageDef.MSG_SHARE_FILE == msgId && message.obj instanceof ShareFileTask) {
            updateFileLoadingDialog((ShareFileTask) message.obj);
        }
    }

    private void handleShareForJsEvent(JsShareData jsShareData) {
        String jsIconUrl = jsShareData.getShareData().iconUrl;
        // LOCAL icons are inline data such as "data:image/png;base64,AAAA". The second
        // comma-separated part is base64-decoded into a bitmap and saved to a file. A string
        // without a comma makes split[1] throw, which the catch below turns into the failure
        // toast.
        if (jsShareData.getJsDataSource() == JsShareData.DataSource.LOCAL) {
            try {
                String[] split = jsIconUrl.split(",");
                byte[] bitmapArray = Base64.decode(split[1], Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                ShareSnapshot.saveBitmap(bitmap, path -> {
                    // The saved file's path replaces both iconUrl and imageUrl. An empty path or a
                    // missing file closes any panel opened for these params and shows the failure
                    // toast.
                    if (TextUtils.isEmpty(path) || !FileUtils.exists(path)) {
                        dismissDialogWhenDialogShowing(jsShareData.getShareData());
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
                    } else {
                        ShareParams shareData = jsShareData.getShareData();
                        shareData.iconUrl = path;
                        shareData.imageUrl = path;
                        onShareExecuted(shareData);
                    }
                });
            } catch (Exception e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
            }
        } else if (jsShareData.getJsDataSource() == JsShareData.DataSource.NETWORK) {

            // Both network branches save into this directory, so it is prepared before either
            // runs; the retry download reuses it without preparing it again.
            final String shareCacheDir = ShareSnapshot.getShareCacheDir();
            ShareSnapshot.prepareDir(shareCacheDir);

            // Glide is used when the CMS switch is "1" (its default) and either no headers were
            // given or the source is clouddrive. For example, a non-clouddrive request with
            // headers always takes the downloader branch below, which can send those headers.
            if ((jsShareData.getHeaderInfo() == null || "clouddrive".equals(jsShareData.getShareData().source)) && "1".equals(CMSService.getInstance().getParamConfig("cms_gilde_for_shareicon", "1"))) {
                Object glideUrl = jsIconUrl;
                // Only clouddrive requests wrap the URL in a GlideUrl, adding Cookie and Referer
                // when headers exist. Otherwise the plain string is loaded, which in this branch
                // means no headers were supplied.
                if ("clouddrive".equals(jsShareData.getShareData().source)) {
                    if (jsShareData.getHeaderInfo() != null) {
                        final LazyHeaders.Builder builder = new LazyHeaders.Builder();
                        builder.addHeader("Cookie", jsShareData.getHeaderInfo().optString("Cookie"));
                        builder.addHeader("Referer", jsShareData.getHeaderInfo().optString("Referer"));
                        glideUrl = new GlideUrl(jsIconUrl, builder.build());
                    } else {
                        glideUrl = new GlideUrl(jsIconUrl);
                    }
                }
                // asFile with DATA caching yields the source bytes as a file in Glide's disk
                // cache. That file is copied out so the shared file lives in the share cache
                // directory.
                Glide.with(getContext()).asFile().load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A load failure only shows the toast; the panel is left as it is.
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
                            }

                            @Override
                            public void onResourceReady(File resource, @Nullable Transition<? super File> transition) {
                                if (resource == null) {
                                    dismissDialogWhenDialogShowing(jsShareData.getShareData());
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
                                    return;
                                }

                                // The copy keeps Glide's cache file name. Copy errors are ignored
                                // because the existence check below decides success.
                                String shareFilePath = shareCacheDir + File.separator + resource.getName();
                                try {
                                    FileUtils.copyFile(resource.getPath(), shareFilePath);
                                } catch (Exception ignored) {
                                }
                                if (FileUtils.exists(shareFilePath)) {
                                    ShareParams shareData = jsShareData.getShareData();
                                    shareData.iconUrl = shareFilePath;
                                    shareData.imageUrl = shareFilePath;
                                    onShareExecuted(shareData);
                                } else {
                                    dismissDialogWhenDialogShowing(jsShareData.getShareData());
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
                                }
                            }
                        });
            } else {
                // Downloader path: a silent, urgent download with no notification into the share
                // cache directory. It carries Cookie and Referer only when headers exist and is
                // tagged with share-image stat params.
                HashMap<String, String> header = new HashMap<>();
                if (jsShareData.getHeaderInfo() != null) {
                    header.put("Cookie", jsShareData.getHeaderInfo().optString("Cookie"));
                    header.put("Referer", jsShareData.getHeaderInfo().optString("Referer"));
                }
                HashMap<String, String> extraDat = new HashMap<>();
                extraDat.put("biz_type", "web_page");
                extraDat.put("biz_stype", "share_img");
                DownloadTaskParams.DownloadTaskParamsBuilder taskBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
                taskBuilder.setUrl(jsIconUrl);
                taskBuilder.setFileName(null);
                taskBuilder.setOriginUrl(jsIconUrl);
                taskBuilder.setPath(shareCacheDir);
                taskBuilder.setSilent(true);
                taskBuilder.setNeedNotify(false);
                taskBuilder.setStatParams(extraDat);
                taskBuilder.setHeaders(header);
                taskBuilder.setPriority(Priority.URGENT);
                DownloadTaskParams params = taskBuilder.build();

                // A null build result counts as a failure before any task is created.
                if (params == null) {
                    dismissDialogWhenDialogShowing(jsShareData.getShareData());
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
                } else {
                    DownloadTask2 task = QuarkDownloader.getInstance().createTask(params);
                    task.addListener(new DownloadListener2() {
                        @Override
                        public void onStateChange(DownloadTask2 task, int state, long completeSize, long totalSize) {
                            // -3: completed, -1: failed
                            if (state == -3 || state == -1) {
                                // Only the two terminal states are handled, and all other state
                                // changes are ignored. The task is removed from the downloader
                                // before its result is used.
                                QuarkDownloader.getInstance().removeTask(task.getId(), task.getPath(), task.getUrl(), false);
                                switch (state) {
                                    case -3: {
                                        ShareParams shareData = jsShareData.getShareData();
                                        // The task's path is passed on as the local file for both
                                        // icon and image.
                                        shareData.iconUrl = task.getPath();
                                        shareData.imageUrl = task.getPath();
                                        onShareExecuted(shareData);
                                        break;
                                    }
                                    case -1: {
                                        // A failed primary download retries once with the default
                                        // icon URL when one exists; the retry itself does not
                                        // retry again.
                                        if (!TextUtils.isEmpty(jsShareData.getDefaultIconUrl())) {
                                            onRetryDownloadShare(jsShareData);
                                        } else {
                                            dismissDialogWhenDialogShowing(jsShareData.getShareData());
                                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    task.start();
                }
            }
        }
    }

    /**
     * Same download setup as the primary attempt, but for the default icon URL. Success continues
     * through onShareExecuted, and failure dismisses the panel and shows the generic failure
     * toast.
     */
    private void onRetryDownloadShare(final JsShareData jsShareData) {
        final String defaultUrl = jsShareData.getDefaultIconUrl();
        String saveDir = ShareSnapshot.getShareCacheDir();
        HashMap<String, String> header = new HashMap<>();
        if (jsShareData.getHeaderInfo() != null) {
            header.put("Cookie", jsShareData.getHeaderInfo().optString("Cookie"));
            header.put("Referer", jsShareData.getHeaderInfo().optString("Referer"));
        }
        HashMap<String, String> extParam = new HashMap<>();
        extParam.put("biz_type", "web_page");
        extParam.put("biz_stype", "share_img");
        DownloadTaskParams.DownloadTaskParamsBuilder taskBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
        taskBuilder.setUrl(defaultUrl);
        taskBuilder.setFileName(null);
        taskBuilder.setOriginUrl(defaultUrl);
        taskBuilder.setPath(saveDir);
        taskBuilder.setSilent(true);
        taskBuilder.setNeedNotify(false);
        taskBuilder.setStatParams(extParam);
        taskBuilder.setHeaders(header);
        taskBuilder.setPriority(Priority.URGENT);
        DownloadTaskParams params = taskBuilder.build();

        if (params == null) {
            dismissDialogWhenDialogShowing(jsShareData.getShareData());
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
        } else {
            final DownloadTask2 task = QuarkDownloader.getInstance().createTask(params);
            task.addListener(new DownloadListener2() {
                @Override
                public void onStateChange(DownloadTask2 task, int state, long completeSize, long totalSize) {
                    // -3: completed, -1: failed
                    if (state == -3 || state == -1) {
                        QuarkDownloader.getInstance().removeTask(task.getId(), task.getPath(), task.getUrl(), false);
                        switch (state) {
                            case -3: {
                                ShareParams shareData = jsShareData.getShareData();
                                shareData.iconUrl = task.getPath();
                                shareData.imageUrl = task.getPath();
                                onShareExecuted(shareData);
                                break;
                            }
                            case -1: {
                                dismissDialogWhenDialogShowing(jsShareData.getShareData());
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
                                break;
                            }
                        }
                    }
                }
            });
            task.start();
        }

    }

    /**
     * True only when no platform was requested and the target is not non-Chinese, the same case in
     * which onMessage opens the panel for JS data.
     */
    private boolean isShareDialogVisibility(ShareParams shareParams) {
        SharePlatform platform = shareParams.platform;
        //判断分享到复制功能或者指定app（微信、微博等）分享不需要显示分享面板.
        return platform != SharePlatform.CLIPBOARD && platform == null && !RegionChecker.isNonChineseTarget();
    }

    /**
     * Used on image failures so a panel is closed only when one was opened for these params.
     */
    private void dismissDialogWhenDialogShowing(ShareParams shareParams) {
        if (isShareDialogVisibility(shareParams)) {
            onDismissShareDialog();
        }
    }

    /**
     * Mirrors the onMessage routing once the image is ready, with two differences. SHARE_MORE goes
     * through sharePlatForm instead of ShareMoreDialog, and a missing platform marks the already
     * open panel as successful instead of opening a new one.
     */
    private void onShareExecuted(ShareParams shareParams) {
        if (RegionChecker.isNonChineseTarget()) {
            sharePlatForm(shareParams, SharePlatform.SHARE_MORE);
        } else {
            SharePlatform platform = shareParams.platform;
            if (platform == SharePlatform.CLIPBOARD) {
                copyShare(shareParams);
            } else if (platform != null) {
                sharePlatForm(shareParams, platform);
            } else {
                updateDialog(shareParams, true);
            }
        }
    }

    /**
     * Does nothing once the presenter has been collected.
     */
    private void onDismissShareDialog() {
        if (mSharePresenterWeakReference != null && mSharePresenterWeakReference.get() != null) {
            mSharePresenterWeakReference.get().dismissSharePanel();
        }
    }

    /**
     * The dialog attaches to whatever activity is on top at call time.
     */
    private void shareMorePlatForm(ShareParams shareParams) {
        new ShareMoreDialog(ActivityHolder.getInstance().getTopActivity(), shareParams).show();
    }

    /**
     * 分享到指定的平台
     *
     * @param platform
     */
    private void sharePlatForm(ShareParams shareParams, SharePlatform platform) {
        // Checks run in a fixed order: WeChat mini programs first, then PDF and WORD through the
        // document helper, then ShareManager for everything else. Each path reports its result
        // once.
        boolean result = true;
        if (shareParams != null & platform == SharePlatform.WECHAT_FRIENDS) {
            //小程序单独处理
            if (StringUtils2.isEqual(shareParams.contentType, "mini_program")) {
                // Starts as false so that an exception from shareMiniProgram is reported as a
                // failed share.
                result = false;
                try {
                    result = ShareHelper.shareMiniProgram(shareParams);
                } catch (Exception e) {
                }
                ShareHelper.reportShareSuccess(shareParams, platform, result);
                return;
            }
        }
        //pdf 单独处理
        if (platform == SharePlatform.PDF || platform == SharePlatform.WORD) {
            // The helper is built once and then only switched between PDF and WORD.
            // clearWeakReference drops it, so the next document share builds a new one.
            if (mShare == null) {
                mShare = new DocShareHelper(platform, getContext(), getWindowManager());
            } else {
                mShare.setPlatform(platform);
            }
            mShare.share(shareParams);
            // Reported as successful without any result from the helper.
            ShareHelper.reportShareSuccess(shareParams, platform, true);
            return;
        }
        // Every other platform goes through ShareManager, and its result is reported.
        result = ShareManager.share(getActivity(), shareParams, platform, ShareHelper.buildWechatShareConfig());
        ShareHelper.reportShareSuccess(shareParams, platform, result);
    }

    /**
     * 给剪贴板赋值
     */
    private void copyShare(ShareParams shareParams) {
        // Cloud drive shares with a non-empty token copy the token; everything else copies the
        // URL.
        if ("clouddrive".equals(shareParams.source) && !TextUtils.isEmpty(shareParams.token)) {
            ClipboardHelper.getInstance().setText(shareParams.token);
        } else {
            ClipboardHelper.getInstance().setText(shareParams.url);
        }
        // The success toast and the report follow in both cases.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_copy_sucess), 1);
        //统计
        ShareHelper.reportShareSuccess(shareParams, SharePlatform.CLIPBOARD, true);
    }

    private boolean canUserNewShareStyle(ShareParams shareParams) {
        // Link shares always qualify. Other source types need a callback whose panelStyle is 1, so
        // a null callback gives false.
        if (shareParams == null) return false;
        if (shareParams.sourceType == ShareSourceType.LINK) {
            return true;
        } else {
            ShareExtra shareExtra = shareParams.callback;
            if (shareExtra == null) return false;
            return shareExtra.panelStyle == 1; //是否可以使用新样式面板
        }
    }

    private void showShare(ShareParams shareParams, boolean autoSharePlatform, boolean showToastIfSuccess) {
        // Dropping the previous view helper and document helper first keeps notifications and file
        // updates from reaching the older panel's helpers.
        clearWeakReference();
        ShareDialogBase shareDialog;
        if (ShareHelper.isUniversalDialogEnabled() && canUserNewShareStyle(shareParams)) {
            shareDialog = new ShareDialog(ActivityHolder.getInstance().getTopActivity(), shareParams, autoSharePlatform, showToastIfSuccess, getWindowManager());
        } else {
            shareDialog = new ShareDialog(ActivityHolder.getInstance().getTopActivity(), shareParams, autoSharePlatform, showToastIfSuccess, getWindowManager());
        }
        // On dismiss, a global JS event announcing the closed share window is broadcast, then the
        // caller's dismiss listener runs if it is still reachable.
        shareDialog.setOnDismissListener(dialog -> {
            final Map<String, Object> params = new HashMap<>();
            params.put("event_name", "UCEVT_Global_ShareWindowDidDismiss");
            params.put("event_params", new JSONObject());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, params);
            if (shareParams.dismissListener != null && shareParams.dismissListener.get() != null) {
                shareParams.dismissListener.get().onDismiss(dialog);
            }
        });
        // Held softly so login notifications can reach the dialog's helper without the controller
        // keeping it alive.
        mShareViewSoftReference = new SoftReference<>(shareDialog.getShareController());
        // The presenter is attached to the dialog before the panel is shown and is only held
        // weakly afterwards.
        LongLorraFenController presenter = new LongLorraFenController(shareDialog, getWindowManager());
        shareDialog.setPresenter(presenter);
        presenter.showSharePanelForHost(shareParams, ActivityHolder.getInstance().getTopActivity(), showToastIfSuccess);
        mSharePresenterWeakReference = new WeakReference<>(presenter);
    }

    private void updateFileLoadingDialog(ShareFileTask state) {
        // Progress goes to the document helper and to the presenter when each exists, so one, both
        // or neither may receive it.
        if (mShare != null) {
            mShare.updateFileLoadingState(state);
        }
        if (mSharePresenterWeakReference == null) return;
        LongLorraFenController presenter = mSharePresenterWeakReference.get();
        if (presenter == null) return;
        presenter.forwardShareResult(state);
    }

    private void updateDialog(ShareParams shareParams, boolean success) {
        // Passes the prepared params and the result to the panel; does nothing if the presenter is
        // gone.
        if (mSharePresenterWeakReference != null && mSharePresenterWeakReference.get() != null) {
            mSharePresenterWeakReference.get().updateSharePanelStateForHost(shareParams, success);
        }
    }

}
