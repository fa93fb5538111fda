/*
 * Routes several entry points into the AI studio by building an AiPageArguments and passing it to
 * AiStudioNavigator.openAiStudio. The five jumpWith methods each do this when their URL is
 * non-empty, copying tool mode, edit source and any extra fields from their inputs.
 * handlePickedImages either opens the studio for a picked image or hands the list to a validator.
 * handleSearchBarCreate uses the search bar's file items and OSS result to open the studio or show
 * an upload toast. With no file items, it posts a MellaZoPickerTask, and that task's picker
 * callback returns here through handlePickedImages.
 */
package mellazo.jump;

import android.text.TextUtils;
import android.widget.Toast;

import com.talvovex.deeplink.DeepLinkResult;
import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoStatHelper;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.mellazo.ui.AiStudioNavigator;
import aipage.AiPageArguments;
import searchitem.SearchResultItem;
import searchimage.AiOssResultHolder;
import searchimage.SearchImgState;
import appcontext.AppContextHolder;
import messaging.MessageBus;

public class MellaZoJumpHelper {

    /**
     * Walks the picked list, skipping null items and items with an empty path; the first item with
     * a path decides the outcome and later items are not looked at. With no validator it opens the
     * studio for that item and returns true; with a validator it passes the whole list to validate
     * and returns false. Null, empty or all-skipped lists return false. Example: [null, item with
     * path "a.jpg"] and a null validator opens "a.jpg" and returns true.
     */
    public static boolean handlePickedImages(SelectionValidator imagePicker, int toolType, String fromTag, AiPageArguments sourceInfo, Map extras, List list) {
        if (list != null && !list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (true) {
                ImagePickItem pickItem;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    pickItem = (ImagePickItem) iterator.next();
                } while (pickItem == null);

                if (!TextUtils.isEmpty(pickItem.path)) {
                    // The hide-keyboard message is sent in both branches, before the validator
                    // check.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                    if (imagePicker == null) {
                        AiPageArguments info = new AiPageArguments(pickItem.path, false, toolType, (AIOssCallbackResponse) null, pickItem.isCloudFile(), false);
                        info.setEditFrom(fromTag);
                        // fp_from comes from sourceInfo when one is given, otherwise from the
                        // "fp_from" entry of extras.
                        if (sourceInfo != null) {
                            info.setFpFrom(sourceInfo.getFpFrom());
                        } else {
                            info.setFpFrom(extractFromTag(extras));
                        }

                        // Tool type 2 selects SUPER_RESOLUTION and 1 selects EXPAND; any other
                        // value leaves the mode as the constructor set it.
                        if (toolType == 2) {
                            info.setToolMode(ToolMode.SUPER_RESOLUTION);
                        } else if (toolType == 1) {
                            info.setToolMode(ToolMode.EXPAND);
                        }

                        AiStudioNavigator.openAiStudio(info);
                        return true;
                    }

                    // The validator receives the full list, including null and empty-path entries.
                    imagePicker.validate(list);
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the "fp_from" entry only when it is a String; a null map, a missing key or a value
     * such as the Integer 5 all give "".
     */
    private static String extractFromTag(Map<String, Object> extra) {
        if (extra != null && extra.containsKey("fp_from")) {
            Object obj = extra.get("fp_from");
            if (obj instanceof String) {
                return (String) obj;
            }
        }
        return "";
    }

    /**
     * Opens the studio from a URL alone: the image path is empty, the URL goes into sourceUrl and
     * fromTag is stored as the prompt; an empty or null URL does nothing.
     */
    public static void jumpWithUrl(String url, ToolMode mode, String fromTag) {
        if (!TextUtils.isEmpty(url)) {
            AiPageArguments sourceInfo = new AiPageArguments("", true, 1, (AIOssCallbackResponse) null, false, true);
            sourceInfo.sourceUrl = url;
            sourceInfo.setToolMode(mode);
            sourceInfo.setPrompt(fromTag);
            // A null mode leaves the edit source unset; the other jump methods follow the same
            // rule.
            if (mode != null) {
                sourceInfo.setEditFrom(mode.getEditFrom());
            }

            AiStudioNavigator.openAiStudio(sourceInfo);
        }
    }

    /**
     * deepLinkResult must not be null, since getUrl is called on it before any check; its URL,
     * quality flag, cloud flag and payload are carried over.
     */
    public static void jumpWithRequest(DeepLinkResult<String> deepLinkResult, ToolMode mode) {
        if (!TextUtils.isEmpty(deepLinkResult.getUrl())) {
            AiPageArguments sourceInfo = new AiPageArguments(deepLinkResult.getUrl(), deepLinkResult.isHighQuality(), deepLinkResult.isCloud());
            sourceInfo.payload = deepLinkResult.getPayload();
            sourceInfo.setToolMode(mode);
            if (mode != null) {
                sourceInfo.setEditFrom(mode.getEditFrom());
            }

            AiStudioNavigator.openAiStudio(sourceInfo);
        }
    }

    /**
     * Same as jumpWithRequest, but the URL and flags are passed in directly and there is no
     * payload.
     */
    public static void jumpWithFlags(String url, ToolMode mode, Boolean isHighQuality, Boolean isCloud) {
        if (!TextUtils.isEmpty(url)) {
            AiPageArguments sourceInfo = new AiPageArguments(url, isHighQuality, isCloud);
            sourceInfo.setToolMode(mode);
            if (mode != null) {
                sourceInfo.setEditFrom(mode.getEditFrom());
            }

            AiStudioNavigator.openAiStudio(sourceInfo);
        }
    }

    /**
     * url is the image, from is stored as sourceUrl, and url2 becomes the edit source only when
     * mode is non-null; the mode's own edit source is not used here.
     */
    public static void jumpWithSource(String from, String url, ToolMode mode, Boolean isHighQuality, Boolean isCloud, String url2) {
        if (!TextUtils.isEmpty(url)) {
            AiPageArguments sourceInfo = new AiPageArguments(url, false, isHighQuality, isCloud);
            sourceInfo.setToolMode(mode);
            if (mode != null) {
                sourceInfo.setEditFrom(url2);
            }

            sourceInfo.sourceUrl = from;
            AiStudioNavigator.openAiStudio(sourceInfo);
        }
    }

    /**
     * Opens the studio for a search result image, passing the jump data's cloud-drive thumbnail
     * and the entrance tag; null items or items without an image URL are ignored.
     */
    public static void jumpWithCloudItem(SearchResultItem item, ToolMode mode, String from) {
        if (item != null && !TextUtils.isEmpty(item.getImageUrl())) {
            MellaZoJumpData jumpData = item.getJumpData();
            String thumb = jumpData != null ? jumpData.clouddrive_thumbnail : "";
            // The item counts as HD when its image URL equals the jump data's cloud-drive image
            // URL, or its source is "cloud_alvania". Without jump data the thumbnail is "".
            boolean isHd = TextUtils.equals(item.getImageUrl(), jumpData != null ? jumpData.clouddrive_img_url : "") || "cloud_alvania".equals(item.getDataSource());
            // The keyboard is hidden before the studio opens.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
            AiPageArguments sourceInfo = new AiPageArguments(item.getImageUrl(), isHd);
            sourceInfo.setThumbnail(thumb);
            sourceInfo.setToolMode(mode);
            sourceInfo.entrance = from;
            if (mode != null) {
                sourceInfo.setEditFrom(mode.getEditFrom());
            }

            AiStudioNavigator.openAiStudio(sourceInfo);
        }
    }

    /**
     * Same as jumpWithCloudItem, with text also set as the prompt just before opening.
     */
    public static void jumpWithCloudItemText(SearchResultItem item, ToolMode mode, String from, String text) {
        if (item != null && !TextUtils.isEmpty(item.getImageUrl())) {
            MellaZoJumpData jumpData = item.getJumpData();
            String thumb = jumpData != null ? jumpData.clouddrive_thumbnail : "";
            boolean isHd = TextUtils.equals(item.getImageUrl(), jumpData != null ? jumpData.clouddrive_img_url : "") || "cloud_alvania".equals(item.getDataSource());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
            AiPageArguments sourceInfo = new AiPageArguments(item.getImageUrl(), isHd);
            sourceInfo.setThumbnail(thumb);
            sourceInfo.setToolMode(mode);
            sourceInfo.entrance = from;
            if (mode != null) {
                sourceInfo.setEditFrom(mode.getEditFrom());
            }

            sourceInfo.setPrompt(text);
            AiStudioNavigator.openAiStudio(sourceInfo);
        }
    }

    /**
     * Does nothing when searchPage or its search bar is null. The first non-null file item with an
     * image URL decides: upload status 8 opens the studio, status 0 shows an uploading toast, and
     * any other status shows an upload-failed toast. Only when the bar has no file items does it
     * report a create event and open the image picker 300 ms later.
     */
    public static void handleSearchBarCreate(SearchPage searchPage, int toolType, SelectionValidator imagePicker, AiPageArguments sourceInfo, Map<String, Object> extras) {
        AIOssCallbackResponse response = null;
        AbsSearchBar searchBar = searchPage != null ? searchPage.getSearchBar() : null;
        if (searchBar != null) {
            SearchImgState extra = searchBar.getSearchExtra();
            AiOssResultHolder ossResultHolder = null;
            if (extra != null) {
                ossResultHolder = extra.getResult();
            }

            Map<AIOssCallbackResponse, SearchResultItem> ossResultCallbackResponseSearchResultItemMap = null;
            if (ossResultHolder != null) {
                ossResultCallbackResponseSearchResultItemMap = ossResultHolder.getResults();
            }

            // Only the first entry's key is used as the OSS response, and which entry is first
            // depends on the map's iteration order. An empty or missing map leaves response null.
            if (ossResultCallbackResponseSearchResultItemMap != null && !ossResultCallbackResponseSearchResultItemMap.isEmpty()) {
                Iterator entryIterator = ossResultCallbackResponseSearchResultItemMap.entrySet().iterator();
                if (entryIterator.hasNext()) {
                    Map.Entry<AIOssCallbackResponse, SearchResultItem> entry = (Map.Entry) entryIterator.next();
                    response = (AIOssCallbackResponse) entry.getKey();
                }
            }

            List<SearchResultItem> fileItems = searchBar.getFileItems();
            if (fileItems != null && !fileItems.isEmpty()) {
                Iterator itemIterator = fileItems.iterator();

                // Null items and items with an empty image URL are skipped; if every item is
                // skipped, the method returns without opening the picker.
                while (true) {
                    SearchResultItem item;
                    do {
                        if (!itemIterator.hasNext()) {
                            return;
                        }

                        item = (SearchResultItem) itemIterator.next();
                    } while (item == null);

                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                        if (item.getUploadStatus() == 8) {
                            MellaZoJumpData jumpData = item.getJumpData();
                            String thumb = jumpData != null ? jumpData.clouddrive_thumbnail : "";
                            boolean isHd = TextUtils.equals(item.getImageUrl(), jumpData != null ? jumpData.clouddrive_img_url : "") || "cloud_alvania".equals(item.getDataSource());
                            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                            // The OSS response found above is passed along and may be null.
                            AiPageArguments info = new AiPageArguments(item.getImageUrl(), true, toolType, response, isHd, true);
                            info.setThumbnail(thumb);
                            info.setFpFrom(extractFromTag(extras));
                            if (toolType == 2) {
                                info.setToolMode(ToolMode.SUPER_RESOLUTION);
                            } else if (toolType == 1) {
                                info.setToolMode(ToolMode.EXPAND);
                            }

                            // The edit source is always "create_searchbar" here, whatever the tool
                            // type.
                            info.setEditFrom("create_searchbar");
                            AiStudioNavigator.openAiStudio(info);
                            // Reported after opening, with expand mode and image presence read
                            // back from the arguments.
                            MellaZoStatHelper.reportCreate(false, info.isExpandMode(), true, info.hasImage());
                            return;
                        }

                        // Status 0 shows the still-uploading message, and every other status
                        // except 8 shows the retry message; both return without falling back to
                        // the picker.
                        if (item.getUploadStatus() == 0) {
                            Toast.makeText(AppContextHolder.getContext(), "参考图上传中，请稍等", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppContextHolder.getContext(), "参考图上传失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
            }

            // Reached only when fileItems is null or empty; toolType == 1 is passed as the expand
            // flag, matching the EXPAND mapping above.
            MellaZoStatHelper.reportCreate(false, toolType == 1, false, false);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
            // The task gets 1 as its toolType and this method's toolType as its mediaType, and it
            // later forwards mediaType to handlePickedImages as the tool type. It runs on the UI
            // thread 300 ms after the hide-keyboard message.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new MellaZoPickerTask(sourceInfo, 1, imagePicker, toolType, "create_searchbar", extras), 300L);
        }
    }
}
