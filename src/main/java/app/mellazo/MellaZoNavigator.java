/*
 * Routes picked images, URLs and text into the AI studio page. The open and send methods each
 * check their input, build an AiFullscreenDetectedResult with a tool mode and edit-from value, and
 * pass it to AiStudioNavigator.openAiStudioPage; several first send a message that hides the
 * search-page keyboard. uploadSearchBarImage either opens the studio with the search bar's first
 * image or, when the bar holds no file items, schedules MellaZoOpenPickerTask, whose picker
 * callback comes back into handlePickedImages. In both image paths source 1 selects EXPAND and
 * source 2 selects SUPER_RESOLUTION.
 */
package app.mellazo;

import android.text.TextUtils;
import android.widget.Toast;

import com.talvovex.deeplink.DialogDismissTask;
import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.CaptureCallback;
import com.alrivik.feature.searchpage.mellazo.imagepicker.AppRuntime;
import com.alrivik.feature.searchpage.mellazo.imagepicker.BackupDeviceInfo;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fileitem.NoOpCallback;

import message.MessageCenter;

import detect.AiFullscreenDetectedResult;
import app.quamera.AiStudioNavigator;
import appcontext.AppContextHolder;
import searchextra.SearchExtra;
import searchextra.SearchImageInfo;

/**
 * AI图片相关页面跳转工具类
 */
public class MellaZoNavigator {

    /**
     * Handles the list returned by the image picker. The list must hold at least one entry with a
     * non-empty path; otherwise nothing happens and false is returned. With no pickerCallback, the
     * first such entry opens the studio and true is returned. With a callback, the whole list,
     * including null or empty entries, is handed over and false is returned even though the images
     * were delivered.
     */
    public static boolean handlePickedImages(AppRuntime pickerCallback, int source, String from, AiFullscreenDetectedResult picData, Map<String, Object> extras, List<BackupDeviceInfo> fullScreenPaths) {
        boolean handled = false;
        if (fullScreenPaths == null || fullScreenPaths.isEmpty()) {
            return handled;
        }
        BackupDeviceInfo imageItem = null;
        // Takes the first usable entry: for [null, path "", path "/a.jpg"] it selects "/a.jpg".
        // Later entries are ignored on the studio path.
        for (BackupDeviceInfo temp : fullScreenPaths) {
            if (temp != null && !TextUtils.isEmpty(temp.path)) {
                imageItem = temp;
                break;
            }
        }
        if (imageItem == null) {
            return handled;
        }

        // Sent before either branch, so the keyboard is hidden even when the list goes to the
        // caller's callback.
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);

        if (pickerCallback == null) {
            AiFullscreenDetectedResult newResult = new AiFullscreenDetectedResult(imageItem.path, false, source, null, imageItem.isFreshImage(), false);
            newResult.setEditFrom(from);
            // fpFrom comes from the earlier result when one exists; the "fp_from" entry of extras
            // is used only when it does not.
            if (picData != null) {
                newResult.setFpFrom(picData.getFpFrom());
            } else {
                newResult.setFpFrom(getFromParam(extras));
            }
            handled = true;
            // Any other source value leaves the tool mode unset on the result.
            if (source == 2) {
                newResult.setToolMode(ToolMode.SUPER_RESOLUTION);
            } else if (source == 1) {
                newResult.setToolMode(ToolMode.EXPAND);
            }
            AiStudioNavigator.openAiStudioPage(newResult);
        } else {
            pickerCallback.onImagesPicked(fullScreenPaths);
        }

        return handled;
    }

    /**
     * Returns "" when extras is null, has no "fp_from" key, or holds a non-String value under that
     * key, so callers never receive null.
     */
    private static String getFromParam(Map<String, Object> extras) {
        String from = "";
        if (extras != null && extras.containsKey("fp_from")) {
            Object obj = extras.get("fp_from");
            if (obj instanceof String) {
                from = (String) obj;
            }
        }
        return from;
    }

    /**
     * 向AI图片页面发送文本
     *
     * @param text 文本内容
     * @param mode 功能模式
     * @param from 附加文本
     */
    public static void sendTextToMellaZo(String text, ToolMode mode, String from) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // No image path is given; the text travels in jumpUrl, while the from argument is stored
        // through setText.
        AiFullscreenDetectedResult result = new AiFullscreenDetectedResult("", true, 1, null, false, true);
        result.jumpUrl = text;
        result.setToolMode(mode);
        result.setText(from);
        // A null mode still opens the page, only without an edit-from value; the same null check
        // repeats in every opener.
        if (mode != null) {
            String editFrom = mode.getEditFrom();
            result.setEditFrom(editFrom);
        }
        AiStudioNavigator.openAiStudioPage(result);
    }

    /**
     * 打开 AI 图片页面并传入图片地址数据
     *
     * @param response 包含图片 URL 的对象
     * @param mode     功能工具类型
     */
    public static void openMellaZoWithImage(DialogDismissTask<String> response, ToolMode mode) {
        if (TextUtils.isEmpty(response.getImageUrl())) {
            return;
        }
        AiFullscreenDetectedResult result = new AiFullscreenDetectedResult(response.getImageUrl(), response.isFreshImage(), response.isActivityCloudImage());
        result.extra = response.getExtra();
        result.setToolMode(mode);
        if (mode != null) {
            String editFrom = mode.getEditFrom();
            result.setEditFrom(editFrom);
        }
        AiStudioNavigator.openAiStudioPage(result);
    }

    /**
     * 打开 AI 图片页面并传入图片 URL
     *
     * @param imageUrl 图片地址
     * @param mode     功能工具类型
     */
    public static void openMellaZoWithUrl(String imageUrl, ToolMode mode, Boolean isFreshImg, Boolean isActivityCloudImage) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        AiFullscreenDetectedResult result = new AiFullscreenDetectedResult(imageUrl, isFreshImg, isActivityCloudImage);
        result.setToolMode(mode);
        if (mode != null) {
            String editFrom = mode.getEditFrom();
            result.setEditFrom(editFrom);
        }
        AiStudioNavigator.openAiStudioPage(result);
    }

    /**
     * 打开 AI 图片页面并传入图片地址和跳转链接
     *
     * @param jumpUrl  跳转链接
     * @param imageUrl 图片地址
     * @param mode     功能工具类型
     */
    public static void openMellaZoWithJump(String jumpUrl, String imageUrl, ToolMode mode, Boolean isFreshImg, Boolean isActivityCloudImage, String editFrom) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        AiFullscreenDetectedResult result = new AiFullscreenDetectedResult(imageUrl, false, isFreshImg, isActivityCloudImage);
        result.setToolMode(mode);
        // Unlike the other openers, editFrom is the caller's argument rather than
        // mode.getEditFrom(), yet it is still applied only when mode is non-null; jumpUrl is set
        // in every case.
        if (mode != null) {
            result.setEditFrom(editFrom);
        }
        result.jumpUrl = jumpUrl;
        AiStudioNavigator.openAiStudioPage(result);
    }

    public static void openCloudDriveImage(NoOpCallback item, ToolMode mode, String editFrom) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        MellaZoJumpData mellaZoJumpData = item.getJumpData();
        String thumbnail = mellaZoJumpData != null ? mellaZoJumpData.clouddrive_thumbnail : "";
        // An image counts as fresh when its URL equals the jump data's cloud-drive image URL or
        // its source is "cloud_alvania". Without jump data the URL is compared with "", and the
        // thumbnail is "".
        boolean isFreshImg = TextUtils.equals(item.getUrl(), mellaZoJumpData != null ? mellaZoJumpData.clouddrive_img_url : "")
                || ("cloud_alvania".equals(item.getSource()));
        // The keyboard is hidden only after the item has passed the URL check, so an empty item
        // leaves the search page untouched.
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
        AiFullscreenDetectedResult result = new AiFullscreenDetectedResult(item.getUrl(), isFreshImg);
        result.setThumbnail(thumbnail);
        result.setToolMode(mode);
        // from receives the caller's editFrom argument, while the edit-from value set below comes
        // from the mode, so the two can differ.
        result.from = editFrom;
        if (mode != null) {
            String editFrom1 = mode.getEditFrom();
            result.setEditFrom(editFrom1);
        }
        AiStudioNavigator.openAiStudioPage(result);
    }

    /**
     * Same as openCloudDriveImage, including the freshness rule and the "" thumbnail fallback,
     * plus text stored on the result just before opening.
     */
    public static void openCloudDriveImageWithText(NoOpCallback item, ToolMode mode, String from, String text) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        MellaZoJumpData mellaZoJumpData = item.getJumpData();
        String thumbnail = mellaZoJumpData != null ? mellaZoJumpData.clouddrive_thumbnail : "";
        boolean isFreshImg = TextUtils.equals(item.getUrl(), mellaZoJumpData != null ? mellaZoJumpData.clouddrive_img_url : "")
                || ("cloud_alvania".equals(item.getSource()));
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
        AiFullscreenDetectedResult result = new AiFullscreenDetectedResult(item.getUrl(), isFreshImg);
        result.setThumbnail(thumbnail);
        result.setToolMode(mode);
        result.from = from;
        if (mode != null) {
            String editFrom = mode.getEditFrom();
            result.setEditFrom(editFrom);
        }
        result.setText(text);
        AiStudioNavigator.openAiStudioPage(result);
    }

    /**
     * Starts an AI studio flow from the search bar; nothing happens when searchPage or its search
     * bar is null. The first key of the uploaded-files map, if there is one, becomes the upload
     * response passed to the opened result, and which key comes first depends on the map's own
     * iteration order.
     */
    public static void uploadSearchBarImage(SearchPage searchPage, int source, AppRuntime callback, AiFullscreenDetectedResult picData, Map<String, Object> extra) {
        AbsSearchBar searchBar = searchPage != null ? searchPage.getSearchBar() : null;
        if (searchBar != null) {
            AIOssCallbackResponse response = null;
            SearchExtra searchExtra = searchBar.getSearchExtra();
            SearchImageInfo ret = searchExtra != null ? searchExtra.getImageInfo() : null;
            Map<AIOssCallbackResponse, NoOpCallback> callback1 = ret != null ? ret.getUploadedFiles() : null;
            if (callback1 != null && !callback1.isEmpty()) {
                Iterator<Map.Entry<AIOssCallbackResponse, NoOpCallback>> entryIterator = callback1.entrySet().iterator();
                if (entryIterator.hasNext()) {
                    response = entryIterator.next().getKey();
                }
            }
            List<NoOpCallback> items = searchBar.getFileItems();
            if (items == null || items.isEmpty()) {
                // 搜索栏中没有图片时，延迟打开图片选择器
                CaptureCallback.report(false, source == 1, false, false);
                MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                // The task opens the picker with type 1 and from "create_searchbar"; its result
                // returns through handlePickedImages with this call's callback, source, picData
                // and extra.
                ThreadManager.postDelayed(2, new MellaZoOpenPickerTask(picData, 1, callback, source, "create_searchbar", extra), 300L);
            } else {
                NoOpCallback imageItem = null;
                // Only the first item with a non-empty URL is considered; if no item has one, the
                // method ends with no page, toast or report.
                for (NoOpCallback temp : items) {
                    if (temp != null && !TextUtils.isEmpty(temp.getUrl())) {
                        imageItem = temp;
                        break;
                    }
                }
                if (imageItem != null) {
                    // Status 8 is the only value that opens the studio; 0 shows a still-uploading
                    // toast and any other status shows a failed-upload toast.
                    if (imageItem.getStatus() == 8) {
                        MellaZoJumpData mellaZoJumpData = imageItem.getJumpData();
                        String thumbnail = mellaZoJumpData != null ? mellaZoJumpData.clouddrive_thumbnail : "";
                        boolean isFreshImg = TextUtils.equals(imageItem.getUrl(), mellaZoJumpData != null ? mellaZoJumpData.clouddrive_img_url : "")
                                || ("cloud_alvania".equals(imageItem.getSource()));
                        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                        // Built with the upload response found above, which stays null when the
                        // uploaded-files map was empty.
                        final AiFullscreenDetectedResult newResult = new AiFullscreenDetectedResult(imageItem.getUrl(), true, source, response, isFreshImg, true);
                        newResult.setThumbnail(thumbnail);
                        // Unlike handlePickedImages, fpFrom here always comes from the extra map
                        // and never from picData.
                        newResult.setFpFrom(getFromParam(extra));
                        if (source == 2) {
                            newResult.setToolMode(ToolMode.SUPER_RESOLUTION);
                        } else if (source == 1) {
                            newResult.setToolMode(ToolMode.EXPAND);
                        }
                        // Fixed to "create_searchbar", the same from value handed to the picker
                        // task on the empty path.
                        newResult.setEditFrom("create_searchbar");
                        AiStudioNavigator.openAiStudioPage(newResult);
                        // Reported after the page is opened, using the result's own expand and
                        // freshness flags rather than the source argument.
                        CaptureCallback.report(false, newResult.isExpand(), true, newResult.isFreshImage());
                    } else if (imageItem.getStatus() == 0) {
                        Toast.makeText(AppContextHolder.getContext(), "参考图上传中，请稍等", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppContextHolder.getContext(), "参考图上传失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
