/*
 * Closes the ad placement that matches an ad click's spm value. Reader feed and reader banner ads
 * close through ReaderFeedView, and the bookshelf banner closes through a MessageCenter message.
 */
package novel.vip;

import com.ucweb.common.util.msg.MessageDef;

import servicehub.ServiceHub;

public class AdClickRouter {
    public static void routeAdClick(String spm) {
        if ("reader_feed".equals(spm) || "reader_feed_local_book".equals(spm)) {
            ServiceHub.get(braroza.ReaderFeedView.class).closeFeedAd();
        } else {
            if ("reader_banner".equals(spm) || "reader_banner_local_book".equals(spm)) {
                ServiceHub.get(braroza.ReaderFeedView.class).closeBannerAd();
                return;
            }

            // Any other spm value falls through and nothing is closed.
            if ("shelf_banner_ad".equals(spm)) {
                messagecenter.MessageCenter.getInstance().send(MessageDef.CLOSE_BOOKSHELF_AD_VIEW);
            }

        }
    }
}
