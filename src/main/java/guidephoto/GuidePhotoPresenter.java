package guidephoto;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.util.FileCopyResult;
import com.meltabex.homepage.SKHomeWindowContext;

import lu.IAccountPresenter;
import app.home.main.HomeViewContract;

/**
 * Drives the home page's photo-sorting card: shows it for the photos of the last copy, shows them
 * again on refresh, and takes the card away when a copy brings no photos or the page goes away.
 */
public class GuidePhotoPresenter implements DefaultLifecycleObserver {
    private final IAccountPresenter loginModel;
    private final SKHomeWindowContext windowContext;
    private HomeViewContract homeView;
    private FileCopyResult lastResult;

    public GuidePhotoPresenter(IAccountPresenter loginModel, SKHomeWindowContext windowContext) {
        this.loginModel = loginModel;
        this.windowContext = windowContext;
    }

    public void attachView(HomeViewContract view) {
        homeView = view;
        refresh();
    }

    /** Photos were copied in: the card shows them, or goes away when there are none. */
    public void onFileCopied(FileCopyResult result) {
        lastResult = hasPhotos(result) ? result : null;
        GuideView guideView = guideView();
        if (guideView == null) {
            return;
        }
        if (lastResult != null) {
            guideView.setSameCategoryPhotoData(lastResult);
        } else {
            guideView.dismiss(true);
        }
    }

    /** Shows the last copy's photos again (the page came back). */
    public void refresh() {
        GuideView guideView = guideView();
        if (guideView != null && lastResult != null) {
            guideView.setSameCategoryPhotoData(lastResult);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        GuideView guideView = guideView();
        if (guideView != null) {
            guideView.dismiss(false);
        }
        homeView = null;
        lastResult = null;
    }

    private GuideView guideView() {
        HomeViewContract view = homeView;
        return view != null ? view.getOrganizePhotoGuideView() : null;
    }

    private static boolean hasPhotos(FileCopyResult result) {
        return result != null && result.getFileList() != null && !result.getFileList().isEmpty();
    }
}
