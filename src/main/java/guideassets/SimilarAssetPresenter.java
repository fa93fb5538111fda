/*
 * Keeps the latest similar-assets result and pushes it to the card of whichever home view is
 * attached. A result that arrives before any view is attached is kept and replayed by attachView.
 * A null result hides the card with animation. onDestroy hides the card at once and drops both the
 * view and the result, so a later attachView shows nothing until new data comes.
 */
package guideassets;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.homepage.SKHomeWindowContext;

import lu.IAccountPresenter;
import app.home.main.HomeViewContract;

/**
 * Drives the home page's similar-assets card: fills and shows it when similar assets are found,
 * takes it away when they are gone, and follows the page's lifecycle.
 */
public class SimilarAssetPresenter implements DefaultLifecycleObserver {
    private final IAccountPresenter loginModel;
    private final SKHomeWindowContext windowContext;
    private HomeViewContract homeView;
    private SimilarAssetsData lastData;

    public SimilarAssetPresenter(IAccountPresenter loginModel, SKHomeWindowContext windowContext) {
        this.loginModel = loginModel;
        this.windowContext = windowContext;
    }

    public void attachView(HomeViewContract view) {
        homeView = view;
        if (lastData != null) {
            showSimilarAssets(lastData);
        }
    }

    /** Similar assets were found (null: none any more). */
    public void showSimilarAssets(SimilarAssetsData data) {
        // Stored before the view check, so that a result with no view attached is still the one
        // attachView replays.
        lastData = data;
        OrganizeAssetsGuideView guideView = guideView();
        if (guideView == null) {
            return;
        }
        if (data != null) {
            guideView.setSameCategoryAssetsData(data);
            guideView.setGuideVisible(true);
        } else {
            guideView.hide(true);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        OrganizeAssetsGuideView guideView = guideView();
        if (guideView != null) {
            guideView.hide(false);
        }
        homeView = null;
        lastData = null;
    }

    /**
     * Null while no view is attached or when the view has no card; callers then only keep the
     * data.
     */
    private OrganizeAssetsGuideView guideView() {
        HomeViewContract view = homeView;
        return view != null ? view.getOrganizeAssetsGuideView() : null;
    }
}
