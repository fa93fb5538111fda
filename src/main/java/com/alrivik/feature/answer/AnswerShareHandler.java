/*
 * Builds a link share for the answer feature and posts it as a share message on the message
 * center. The title, content and URL come from remote config, each with a built-in fallback. A
 * thumbnail file is made by saving the web icon for the share URL, and the app launcher icon is
 * saved instead when that save gives no path.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.services.webicon.IWebIconLoader;
import com.alrivik.services.webicon.WebIconLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.share.inter.ShareSourceType;

import webicon.WebIconManager;

import messaging.MessageCenter;

import sharemodel.ShareContent;

import appcontext.AppContextHolder;

public class AnswerShareHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        // Each lookup returns the configured value for its key, or the hardcoded second argument
        // when none is set.
        String shareTitle = CDParamsService.getInstance().getParamValue("answer_share_title", "\u793a\u4f8b\u7b54\u9898\u52a9\u624b");
        String shareContent = CDParamsService.getInstance().getParamValue("answer_share_content", "AI\u641c\u9898\uff0c5\u79d2\u51fa\u7b54\u6848\uff0c\u52a9\u4f60\u8d62\u767e\u4e07\u5956\u91d1");
        String shareUrl = CDParamsService.getInstance().getParamValue("answer_url_web", "https://answer.app.example/answer/?uc_param_str=dnntnwvepffrgibijbprsvdsdicheiniut&source=mini");

        ShareSourceType shareType = ShareSourceType.LINK;

        // Stays empty if any step in the try block throws, so the share is still sent, only
        // without an image.
        String thumbnailPath = "";
        try {
            WebIconManager result = WebIconManager.getInstance();
            IWebIconLoader loader = result.getLoader();
            Context context = AppContextHolder.getAppContext();
            // The cast assumes the manager's loader is a WebIconLoader. Any other implementation
            // throws ClassCastException, which the catch below absorbs.
            Bitmap webbitmap = ((WebIconLoader) loader).getIcon(context, shareUrl);
            thumbnailPath = ShareSnapshot.saveBitmap(webbitmap, true);
            if (TextUtils.isEmpty(thumbnailPath)) {
                Context ctx = AppContextHolder.getAppContext();
                Resources res = ctx.getResources();
                Bitmap defaultIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
                thumbnailPath = ShareSnapshot.saveBitmap(defaultIcon, true);
            }
        } catch (Exception ignore) {
        }
        ShareContent.ShareInfoBuilder builder = new ShareContent.ShareInfoBuilder();
        builder.setUrl(shareUrl);
        builder.setContent(shareContent);
        builder.setTitle(shareTitle);
        // The same saved file is used as both the image and the thumbnail.
        builder.setImagePath(thumbnailPath);
        builder.setThumbnailPath(thumbnailPath);
        builder.setSourceType(shareType);
        ShareContent shareInfo = builder.build();
        // The handler returns true as soon as the message is sent, so its result says nothing
        // about whether the share itself succeeds.
        MessageCenter.getInstance().sendMessageWithData(MessageDef.MSG_SHARE, 0, 0, shareInfo);
        return true;
    }
}
