package guideassets;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;

import app.organize.SimilarAssetsListener;

/**
 * The home page's side of the similar-assets card: it hears similar assets being found
 * ({@link SimilarAssetsListener}) and the card's sort button, which opens the same flow for the
 * card's assets.
 */
public interface OrganizeAssetsGuideListener extends OrganizeAssetsListener, SimilarAssetsListener {

    @Override
    default void onSortClick(SimilarAssetsData data) {
        onSimilarAssets(data);
    }
}
