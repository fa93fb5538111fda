package sharesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.util.ArrayList;
import java.util.List;

import app.share6.FlagHolder;
import app.share6.ShareParams;
import sharemodel.ShareContent;
import shareapi.ShareManager;

/**
 * Hands a {@link ShareContent} to the share handler of one platform: the content becomes the
 * platform share params (title, text, link, images and file) and goes through
 * {@link ShareManager#share}. Returns whether a handler took it.
 */
public final class ShareDispatcher {

    private ShareDispatcher() {
    }

    public static boolean share(Activity activity, ShareContent content, SharePlatform platform, FlagHolder wechatConfig) {
        if (content == null || platform == null) {
            return false;
        }
        ShareParams.Builder builder = new ShareParams.Builder()
                .setTitle(content.title)
                .setDescription(content.content)
                .setUrl(content.url)
                .setImageUrl(!TextUtils.isEmpty(content.imagePath) ? content.imagePath : content.imageUrl)
                .setIconUrl(content.iconUrl)
                .setSourceType(content.sourceType != null ? content.sourceType : ShareSourceType.UNKNOW)
                .setPlatform(platform)
                .setSource(content.source);
        if (content.imagePaths != null) {
            builder.setImageUrls(content.imagePaths);
        }
        if (!TextUtils.isEmpty(content.filePath)) {
            List<String> files = new ArrayList<>();
            files.add(content.filePath);
            builder.fileUrls = files;
        }
        return ShareManager.share(activity, builder.build(), platform, wechatConfig);
    }
}
