package commercial;

import java.util.Map;

/**
 * What the audiobook player's commercial features hand to the host: statistics events, a click
 * that opens the member (VIP) page with its parameters, and a request to show a rewarded video ad
 * for a book.
 */
public interface CommercialAdCallback {

    void onCommercialEvent(String category, String eventName, String eventValue);

    void onCommercialClick(Map<String, String> params);

    void showVideoAd(String bookId, String gameId, String adSlotId);
}
