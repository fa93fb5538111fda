/*
 * Answers method calls that arrive over a Flutter MethodChannel for a shortcut page. One call
 * closes the page through MessageCenter; the others return CMS configuration, CMS data, an image
 * path and common data as strings. Each string is loaded on its first request, kept in a field and
 * reused while non-empty. CMS data falls back to a bundled asset when CMS yields nothing, and
 * common data comes only from an asset.
 */
package shortcut;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.ucweb.common.util.msg.MessageDef;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import fileutil.FileSizeFormatter;

import messaging.MessageCenter;

import appcontext.AppContextHolder;

public class ShortcutMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Per-instance caches filled on first request; null or empty means "not loaded yet".
     */
    private String cmsShortConfigData;
    /**
     * Static, unlike the other caches, so once set the path is shared by every handler instance.
     */
    private static String cachedImagePath = "";
    private String cmsShortData;
    private String commonData;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "closeShortcutPage":
                // Posts CLOSE_ADD_NAVIGATION_VIEW, then replies with null.
                MessageCenter.getInstance().sendMessage(MessageDef.CLOSE_ADD_NAVIGATION_VIEW);
                result.success(null);
                break;
            case "getCmsShortConfigData":
                // An empty CMS result leaves the field empty, so the next call queries CMS again.
                if(TextUtils.isEmpty(cmsShortConfigData)){
                    cmsShortConfigData = CMSService.getInstance().getDataConfigJson("cms_shortcut_config");
                }
                result.success(cmsShortConfigData);
                break;
            case "getImagePath":
                if (TextUtils.isEmpty(cachedImagePath)) {
                    // getMultiDataConfig is called twice, once for the null check and once to read
                    // the path. When it returns null the field stays empty and that empty value is
                    // sent back.
                    if (CMSService.getInstance().getMultiDataConfig("cms_shortcut", BaseCMSBizData.class) != null) {
                        cachedImagePath = CMSService.getInstance().getMultiDataConfig("cms_shortcut", BaseCMSBizData.class).getImagePackSavePath();
                    }
                }
                result.success(cachedImagePath);
                break;
            case "getCmsShortData":
                if (TextUtils.isEmpty(cmsShortData)) {
                    // The CMS lookup runs first, and the asset read below runs only if it still
                    // leaves the field empty.
                    cmsShortData = CMSService.getInstance().getOriginCMSDataJson("cms_shortcut");
                }
                // Fall back to the bundled asset when no CMS data is available
                if(TextUtils.isEmpty(cmsShortData)){
                    cmsShortData = FileSizeFormatter.readAssetText("newshortcut/data.json", AppContextHolder.getContext());
                }
                result.success(cmsShortData);
                break;
            case "getCommonData":
                // Read from the bundled asset on first use; common data has no CMS lookup.
                if (TextUtils.isEmpty(commonData)) {
                    commonData = FileSizeFormatter.readAssetText("newshortcut/common.json", AppContextHolder.getContext());
                }
                result.success(commonData);
                break;
            // Other method names return without calling any method on result.
            default:
                break;
        }
    }
}
