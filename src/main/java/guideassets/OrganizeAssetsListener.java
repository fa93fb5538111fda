package guideassets;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;

/**
 * Hears the similar-assets card: its sort button was tapped for these assets.
 */
public interface OrganizeAssetsListener {

    void onSortClick(SimilarAssetsData data);
}
