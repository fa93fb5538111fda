package app.share.more;

import android.text.TextUtils;

import com.ucweb.share.inter.ShareAction;
import com.ucweb.share.inter.ShareSourceType;

import java.util.Collections;

import app.share.ShareUtils;
import app.share6.ShareParams;

/**
 * "More" share: hands the content to the system share sheet, so the user picks the app. Images go
 * as files; anything else goes as text, the title followed by the link (the description when both
 * are empty, and the description alone for long text).
 */
public class ShareMoreHandler implements ShareAction {
    @Override
    public boolean share(ShareParams shareParams) {
        if (shareParams == null) {
            return false;
        }
        if (shareParams.sourceType == ShareSourceType.MULTI_IMAGE && shareParams.imageUrls != null) {
            return ShareUtils.shareMultiple(null, null, shareParams.imageUrls, false, false, false);
        }
        if (shareParams.sourceType == ShareSourceType.IMAGE && !TextUtils.isEmpty(shareParams.imageUrl)) {
            return ShareUtils.shareMultiple(null, null, Collections.singletonList(shareParams.imageUrl), false, false, false);
        }
        String text;
        if (shareParams.sourceType == ShareSourceType.LONG_TEXT) {
            text = shareParams.description;
        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(shareParams.title)) {
                sb.append(shareParams.title);
            }
            if (!TextUtils.isEmpty(shareParams.url)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(shareParams.url);
            }
            text = sb.length() > 0 ? sb.toString() : shareParams.description;
        }
        return ShareUtils.shareText(null, null, text, 1000L, false);
    }
}
