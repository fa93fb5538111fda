/*
 * Closes the ad for a placement id: the reader feed and reader banner ids, each with a local-book
 * variant, go to the theme-aware service, the bookshelf banner id is sent as a message on the bus,
 * and any other id does nothing.
 */
package novel.member;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import locator.ServiceLocator;
import braroza.ThemeAwareService;

public class FeedBannerDispatcher {

    public static void dispatch(String placeId) {
        if ("reader_feed".equals(placeId) || "reader_feed_local_book".equals(placeId)) {
            ThemeAwareService themeAwareService = ServiceLocator.get(ThemeAwareService.class);
            themeAwareService.closeReaderFeedAd();
        } else if ("reader_banner".equals(placeId) || "reader_banner_local_book".equals(placeId)) {
            ThemeAwareService themeAwareService = ServiceLocator.get(ThemeAwareService.class);
            themeAwareService.closeReaderBannerAd();
        } else if ("shelf_banner_ad".equals(placeId)) {
            MessageBus.getInstance().send(MessageDef.CLOSE_BOOKSHELF_AD_VIEW);
        }
    }

}
