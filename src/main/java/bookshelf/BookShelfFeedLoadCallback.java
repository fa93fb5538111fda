package bookshelf;

import com.alrivik.feature.searchpage.aiwrite.BannerAdapter;
import com.alrivik.feature.searchpage.aiwrite.QkEvoAiWriteBannerView;
import com.alrivik.feature.searchpage.cms.AiWriteOperationBannerData;

/**
 * Opens the operation tapped on an AI-write banner card (its deeplink) and reports the click with
 * the card id as its source.
 */
public final class BookShelfFeedLoadCallback implements BannerAdapter.Callback {

    @Override
    public void onOperationClick(AiWriteOperationBannerData.OperationData data, int index, String cardId) {
        QkEvoAiWriteBannerView.openOperation(data, index, cardId);
    }
}
