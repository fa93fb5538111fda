/*
 * Callback interface that receives one SimilarAssetsData result per call.
 */
package app.organize;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;

public interface SimilarAssetsListener {
    void onSimilarAssets(SimilarAssetsData similarAssetsData);
}
