/*
 * Entry points from search into the AI picture editor. Thumbnails load through Glide with rounded
 * corners and reach the view by posting DrawableBackgroundTask, or IconBackgroundTask with a
 * fallback icon when loading fails. handleUploadResult turns reference image upload results into
 * an editor launch, a status toast, or, with no results, a delayed image picker. The open methods
 * build AiPageArguments, route them through AiStudioNavigator and record an open-editor stat after
 * each launch.
 */
package app.mellazo.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoStatHelper;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import aipage.AiPageArguments;
import appcontext.AppContextHolder;
import util.StringUtils2;
import searchitem.SearchResultItem;
import messaging.MessageBus;

import java.util.List;
import java.util.Map;

public class MellaZoHelper {

    /**
     * Only "mellaZoExpand" and "mellaZoEnhance" count as AI pic functions.
     */
    public static boolean isMellaZoFunction(String function) {
        if (StringUtils2.isEqual(function, "mellaZoExpand") || StringUtils2.isEqual(function, "mellaZoEnhance")) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null view or an empty URL. The Glide request is submitted without a
     * target, so the view changes only through the tasks the listener posts.
     */
    public static void loadRoundedThumbnail(final ImageView view, String url, final String function, final boolean skipTint) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(AppContextHolder.getApplicationContext()).asDrawable().load(url).transform(new RoundedCorners(ResourceUtil.dpToPx(3.0f))).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // The fallback icon depends on function: enhance and expand each have their own
                // image. Any other function gets no icon, so nothing is posted and false is
                // returned.
                String iconName = "";
                if (StringUtils2.isEqual(function, "mellaZoEnhance")) {
                    iconName = "search_page_ai_pic_enhance.png";
                } else if (StringUtils2.isEqual(function, "mellaZoExpand")) {
                    iconName = "search_page_ai_pic_expand.png";
                }
                if (!TextUtils.isEmpty(iconName)) {
                    ThreadManager.post(2, new IconBackgroundTask(this, view, iconName, skipTint));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                final Drawable drawable = (Drawable) resource;
                // The listener itself is passed as the task owner; returning true tells Glide the
                // result has been handled.
                ThreadManager.post(2, new DrawableBackgroundTask(this, view, drawable, skipTint));
                return true;
            }
        }).submit();
    }

    public static void handleUploadResult(boolean isFromMain, String query, AIOssCallbackResponse ossCallBackBody, List<SearchResultItem> resultList, int mode, SelectionValidator callback, AiPageArguments data, Map<String, Object> dataExt) {
        // With no results, the editor stat is recorded as not opened and the keyboard is hidden.
        // The image picker is then posted 300 ms later with picker type 1, carrying the query as
        // its source.
        if (resultList == null || resultList.isEmpty()) {
            MellaZoStatHelper.statOpenEditor(isFromMain, mode == 1, false, false);
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
            ThreadManager.postDelayed(2, new ImagePickerTask(data, 1, callback, mode, query, dataExt), 300L);
            return;
        }
        // Only the first item with a non-empty image URL is considered, since every branch below
        // returns. Items without a URL are skipped, so a list with no such item does nothing.
        for (SearchResultItem searchResultItem : resultList) {
            if (searchResultItem != null && !TextUtils.isEmpty(searchResultItem.getImageUrl())) {
                // Upload status 8 opens the editor with this image. Status 0 shows a toast asking
                // the user to wait for the upload, and any other status shows an upload-failed
                // toast asking to retry.
                if (searchResultItem.getUploadStatus() == 8) {
                    MellaZoJumpData mellaZoJumpData = searchResultItem.getJumpData();
                    String imgThumbnail = mellaZoJumpData != null ? mellaZoJumpData.clouddrive_thumbnail : "";
                    // The image counts as cloud drive when its URL equals the jump data's
                    // cloud-drive URL or its source type is "cloud_alvania". Missing jump data is
                    // compared as "".
                    boolean cloudDrive = (TextUtils.equals(searchResultItem.getImageUrl(), mellaZoJumpData != null ? mellaZoJumpData.clouddrive_img_url : "")) || "cloud_alvania".equals(searchResultItem.getSourceType());
                    MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                    AiPageArguments deepLinkData = new AiPageArguments(searchResultItem.getImageUrl(), true, mode, ossCallBackBody, cloudDrive, true);
                    deepLinkData.setThumbnailUrl(imgThumbnail);
                    String from = "";
                    // fp_from is taken from dataExt only when it is present as a String; otherwise
                    // it stays "", as with a null map or an Integer value.
                    if (dataExt != null && dataExt.containsKey("fp_from")) {
                        from = (String) (dataExt.get("fp_from") instanceof String ? dataExt.get("fp_from") : "");
                    }
                    deepLinkData.setFpFrom(from);
                    if (mode == 2) {
                        deepLinkData.setToolMode(ToolMode.SUPER_RESOLUTION);
                    } else if (mode == 1) {
                        deepLinkData.setToolMode(ToolMode.EXPAND);
                    }
                    deepLinkData.setFromPos(query);
                    AiStudioNavigator.openAiStudio(deepLinkData);
                    // The stat is recorded after navigation, with the expand and cloud drive flags
                    // read back from the built arguments.
                    MellaZoStatHelper.statOpenEditor(isFromMain, deepLinkData.isExpandMode(), true, deepLinkData.isCloudDrive());
                    return;
                } else if (searchResultItem.getUploadStatus() == 0) {
                    Toast.makeText(AppContextHolder.getContext(), "参考图上传中，请稍等", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(AppContextHolder.getContext(), "参考图上传失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    public static void openCreateSearchBar(String query) {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
        // The query fills the constructor's first argument, with mode 1 and no upload response.
        // The thumbnail is empty, and fp_from and the from position are fixed strings for the
        // create search bar.
        AiPageArguments deepLinkData = new AiPageArguments(query, true, 1, null, false, true);
        deepLinkData.setThumbnailUrl("");
        deepLinkData.setFpFrom("result_page");
        deepLinkData.setFromPos("create_searchbar");
        AiStudioNavigator.openAiStudio(deepLinkData);
        MellaZoStatHelper.statOpenEditor(true, deepLinkData.isExpandMode(), true, deepLinkData.isCloudDrive());
    }

    public static void openEditorWithQuery(String query, boolean from, String url, String type, boolean newModel) {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
        // Uses the eight-argument constructor and passes url and newModel through. When from is
        // true the query also serves as the thumbnail URL; otherwise the thumbnail is empty. type
        // serves as both fp_from and the from position.
        AiPageArguments deepLinkData = new AiPageArguments(query, true, 1, null, from, true, url, newModel);
        deepLinkData.setThumbnailUrl(from ? query : "");
        deepLinkData.setFpFrom(type);
        deepLinkData.setFromPos(type);
        AiStudioNavigator.openAiStudio(deepLinkData);
        MellaZoStatHelper.statOpenEditor(true, deepLinkData.isExpandMode(), true, deepLinkData.isCloudDrive());
    }
}
