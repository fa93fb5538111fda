/*
 * Contract for a similar-assets guide view: it takes a listener and result data, shows or hides
 * its guide, exposes its root View, and observes lifecycle.
 */
package app.organize;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;

public interface SimilarAssetsView extends DefaultLifecycleObserver {
    void setListener(SimilarAssetsListener listener);
    void setGuideVisible(boolean visible);
    void setSameCategoryAssetsData(SimilarAssetsData data);
    @NonNull
    View getView();
}
