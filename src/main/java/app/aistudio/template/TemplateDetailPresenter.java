/*
 * Drives the template detail list: it marks list loads as automatic or user-driven, warms
 * neighbouring cards while the user pages, lists per-card action codes, and runs the delete and
 * save-to-gallery flows. Deletion goes from showDeleteConfirm to DeleteDialogListener, then
 * handleDialogClick, then the note-delete request whose result DeleteTemplateCallback reports.
 * Saving goes from downloadImage, which picks a URL, to downloadWithPermission, downloadMedia and
 * SaveImageSubscriber. The container and config given at construction are shared by the preload
 * and action methods.
 */
package app.aistudio.template;

import android.graphics.Rect;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.cards.CardItem;
import cms.CmsConfig;
import appcontext.AppContextHolder;
import app.files.FileUtils2;
import app.home.preload.PreloadManager;
import util.StringUtils2;
import com.talvovex.home.ASHomeModelAdapter;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailContainer;
import com.talvovex.home.detail.ASDetailUtil;
import com.talvovex.home.detail.card.ASDetailAbsCard;
import com.talvovex.home.detail.card.ASDetailVideoCard;
import com.talvovex.xchannel.mvp.XChannelListPresenter;
import com.talvovex.xlist.XTriggerType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixImage;
import com.alrivik.base.rxjava.RxDownloadHelper;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.toast.ToastManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TemplateDetailPresenter extends XChannelListPresenter {

    private ASDetailContainer container;

    private ASDetailConfig config;

    public TemplateDetailPresenter(TemplateDetailView mvpView, ASDetailContainer container,
            ASDetailConfig config) {
        super(mvpView, config);
        this.container = container;
        this.config = config;
    }

    /**
     * Runs once the storage permission result is known; any exception while preparing or
     * subscribing ends in the retry toast rather than propagating.
     */
    public static void downloadMedia(String url, boolean isVideo, Boolean granted) {
        if (granted) {
            try {
                String extension = FileUtils2.getExtension(url, false);
                // fall back to a default extension when the URL has none
                if (StringUtils2.isEmpty(extension)) {
                    if (isVideo) {
                        extension = "mp4";
                    } else {
                        extension = "png";
                    }
                }
                // A random UUID with its dashes removed gives 32 hex characters, so a video URL
                // without an extension is saved as those characters plus ".mp4".
                String fileName = UUID.randomUUID().toString().replace("-", "") + "."
                        + extension;
                String saveDir =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                .getAbsolutePath() + File.separator + "QuarkAI";
                File file = new File(saveDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The same path goes to SaveImageSubscriber so its success broadcast names the
                // file the download writes into saveDir.
                String savePath = FileUtils2.joinPath(file.getAbsolutePath(), fileName);
                // The cloud-drive cookie at index 0 is sent with the request, and results are
                // moved to the main thread because the subscriber shows and dismisses toasts.
                RxDownloadHelper.download(false, url, saveDir, fileName, CloudDriveCookieModel
                                .getInstance().getKuusCookie(0), null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SaveImageSubscriber(savePath));
            } catch (Throwable throwable) {
                ToastManager.getInstance().showToast("下载失败，请重试", Toast.LENGTH_SHORT);
            }
        } else {
            ToastManager.getInstance().showToast("下载失败，请开启存储权限", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Acts only on the confirm button; any other button does nothing, and false is returned in
     * every case.
     */
    public static boolean handleDialogClick(TemplateDetailPresenter presenter, CardItem item,
            ValueCallback callback, ProDialog3 dialog, int which, Object data) {
        if (which == ProDialog3.ID_BUTTON_YES) {
            ArrayList<String> deleteIds = new ArrayList<>();
            deleteIds.add(item.getName());
            // This loading toast stays up until DeleteTemplateCallback dismisses it on success or
            // failure.
            ToastManager.getInstance().showLoadingToast("正在删除", -1);
            ASHomeModelAdapter.deleteNote(deleteIds, new DeleteTemplateCallback(presenter, item,
                    callback));
        }
        return false;
    }

    public static void downloadWithPermission(String url, boolean isVideo) {
        // The lambda always continues into downloadMedia, which shows its own toast when
        // permission was denied.
        PermissionsUtil.requestStoragePermission(granted -> {
            downloadMedia(url, isVideo, granted);
        }, null, null);
    }

    /**
     * Preloads the data of the card at a position, tagged "as_reco_tab" for cached details and
     * "as_reco_detail" otherwise; positions that yield no card data are skipped.
     */
    private void trackItem(int position) {
        CardItem item = container.getCardDataAt(position);
        if (item != null) {
            PreloadManager.getInstance().preload((ASHomeGalbeTixData) item.getTypedData(),
                    config.fromCache ? "as_reco_tab" : "as_reco_detail");
        }
    }

    /**
     * Calls preloadPlayer only when the card view at the position is a video card; other cards and
     * null views fail the instanceof check.
     */
    private void pauseVideoAt(int position) {
        ASDetailAbsCard card = container.getCardAt(position);
        if (card instanceof ASDetailVideoCard) {
            ((ASDetailVideoCard) card).preloadPlayer();
        }
    }

    @Override
    public boolean loadList(boolean fromUser, Map<String, Object> param, XTriggerType triggerType) {
        // A caller's map is modified in place and a null one is replaced, so the auto flag always
        // reaches the superclass.
        if (param == null) {
            param = new HashMap<>();
        }
        // "1" when the load was triggered automatically
        param.put("auto", triggerType == XTriggerType.Auto
                || triggerType == XTriggerType.Auto_More ? "1" : "0");
        return super.loadList(fromUser, param, triggerType);
    }

    /**
     * Warms cards around the current position: the neighbours on either side, the current card too
     * when a cached detail is not on screen, then a window of further cards ahead. With
     * prerendering on, the near cards get video players prepared after a short delay; otherwise
     * their data is preloaded.
     */
    public void preloadNearbyItems() {
        if (!PreloadManager.getInstance().isDetailPreloadEnabled()) {
            return;
        }

        // Visible only when the container is shown and part of it is on screen; this is captured
        // before the delayed task runs.
        boolean isLoadVisible =
                container.isShown() && container.getGlobalVisibleRect(new Rect()) ? true : false;

        // Captured once so the delayed task uses the position at call time, even if the user pages
        // within the 10 ms delay.
        int currentPos = container.getCurrentPosition();
        if (PreloadManager.getInstance().isDetailPrerenderEnabled()) {
            container.postDelayed(() -> {
                pauseVideoAt(currentPos - 1);
                pauseVideoAt(currentPos + 1);
                if (config.fromCache && !isLoadVisible) {
                    pauseVideoAt(currentPos);
                }
            }, 10);
        } else {
            trackItem(currentPos - 1);
            trackItem(currentPos + 1);
            if (config.fromCache && !isLoadVisible) {
                trackItem(currentPos);
            }
        }
        // Size of the look-ahead window past the immediate neighbour, default 4; with currentPos 5
        // and count 4 the loop visits positions 7 to 10.
        int count = CmsConfig.getInt("cms_as_home_video_preload_future", 4);
        for (int i = currentPos + 2; i < currentPos + 2 + count; i++) {
            // Cached details also prefetch the first image URL of each future card through Glide;
            // every position in the window gets trackItem either way.
            if (config.fromCache) {
                CardItem card = container.getCardDataAt(i);
                if (card != null && card.getData() != null) {
                    String[] urls = ASDetailUtil
                            .buildImageUrls((ASHomeGalbeTixData) card.getTypedData(), config);
                    Glide.with(AppContextHolder.getAppContext()).load(urls[0])
                            .priority(Priority.NORMAL).preload();
                }
            }
            trackItem(i);
        }
    }

    /**
     * Builds the confirm dialog with the delete label first; the listener carries this presenter,
     * the card and the callback into handleDialogClick.
     */
    public void showDeleteConfirm(CardItem item, ValueCallback<Boolean> callback) {
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getCurrentContext(), false, false);
        dialog.setTitleText("确认删除作品");
        dialog.setDialogType(1);
        dialog.setButtonTexts("删除", "取消");
        dialog.setOnClickListener(new DeleteDialogListener(TemplateDetailPresenter.this, item, callback));
        dialog.show();
    }

    /**
     * Only template detail cards get codes: status "2" yields none, code 1 needs status "0" and
     * download enable not "0", and code 2 needs ASHomeUtil.isMyTemplate. For example, status "0"
     * on one's own downloadable template gives [1, 2], while status "1" gives at most [2].
     */
    public List<Integer> getAvailableActions(CardItem item) {
        List<Integer> actions = new ArrayList<>();
        if (config != null && config.dataType == ASDetailConfig.DetailDataType.TEMPLATE && item != null) {
            // Non-template data returns the empty list instead of failing the cast below.
            if (!(item.getData() instanceof ASHomeGalbeTixData)) {
                return actions;
            }
            ASHomeGalbeTixData template = (ASHomeGalbeTixData) item.getData();
            if (!"2".equals(template.getStatus())) {
                if (!"0".equals(template.getDownloadEnable())
                        && "0".equals(template.getStatus())) {
                    actions.add(Integer.valueOf(1));
                }
                if (ASHomeUtil.isMyTemplate(template)) {
                    actions.add(Integer.valueOf(2));
                }
            }
        }
        return actions;
    }

    public void downloadImage(ViewGroup parent, ASHomeGalbeTixData template, int index) {
        if (template == null) {
            return;
        }
        try {
            String downloadUrl = null;
            String playUrl = null;

            if (template.getImages() != null) {
                // The loop only locates the entry at index, preferring its download URL over its
                // display URL; an out-of-range index leaves downloadUrl null so the fallbacks
                // apply.
                for (int i = 0; i < template.getImages().size(); i++) {
                    if (i == index) {
                        ASHomeGalbeTixImage image = template.getImages().get(i);
                        if (StringUtils2.isNotEmpty(image.getDownloadUrl())) {
                            downloadUrl = image.getDownloadUrl();
                        } else {
                            downloadUrl = image.getUrl();
                        }
                        break;
                    }
                }
            }
            // Fallback order is the template image's download URL, then the thumbnail URL.
            if (StringUtils2.isEmpty(downloadUrl)) {
                if (template.getImage() != null
                        && StringUtils2.isNotEmpty(template.getImage().getDownloadUrl())) {
                    downloadUrl = template.getImage().getDownloadUrl();
                } else {
                    downloadUrl = ASHomeUtil.getThumbnailUrl(template);
                }
            }
            // Video follows the same pattern: the play info's download URL, else the general play
            // URL.
            if (template.getPlayInfo() != null
                    && StringUtils2.isNotEmpty(template.getPlayInfo().getDownloadUrl())) {
                playUrl = template.getPlayInfo().getDownloadUrl();
            } else {
                playUrl = ASHomeUtil.getPlayUrl(template);
            }

            // prefer the video when one is available
            if (StringUtils2.isNotEmpty(playUrl)) {
                downloadWithPermission(playUrl, true);
            } else {
                downloadWithPermission(downloadUrl, false);
            }
        } catch (Throwable throwable) {
            ToastManager.getInstance().showToast("下载失败，请重试", Toast.LENGTH_SHORT);
        }
    }
}
