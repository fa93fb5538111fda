package guideassets;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;

/**
 * The home page's card that offers to merge similar assets into one folder. It follows the
 * page's lifecycle.
 */
public interface OrganizeAssetsGuideView extends DefaultLifecycleObserver {

    View getView();

    void setListener(OrganizeAssetsListener listener);

    /** Fills the card with these similar assets. */
    void setSameCategoryAssetsData(SimilarAssetsData data);

    /** Takes the card away, animated or at once. */
    void hide(boolean animate);

    /** Shows the card, or takes it away at once. */
    default void setGuideVisible(boolean visible) {
        if (visible) {
            getView().setVisibility(View.VISIBLE);
        } else {
            hide(false);
        }
    }
}
