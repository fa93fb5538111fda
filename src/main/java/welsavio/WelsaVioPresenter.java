/*
 * Drives the crop screen. It exposes LiveData flags to the UI, owns the current crop view model,
 * and turns user actions into view model calls, WelsaVioMode reports and changes to window
 * visibility. The constructor seeds the flags from the config and builds the view model through a
 * CropModelFactory. It wires size and rotation changes to recompute the previous and next flags.
 * The config's callback gets a result either from confirmCrop or, with changed false, from the
 * lifecycle observer when the owner is destroyed unconfirmed.
 */
package welsavio;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.welsavio.WelsaVioConfig;
import com.alrivik.feature.study.edit.welsavio.WelsaVioMode;
import com.alrivik.feature.study.edit.welsavio.WelsaVioViewModel;
import com.alrivik.feature.study.result.ResultLifecycleOwner;

import cropmodel.CropModelFactory;

import cropresult.ChangeSet;
import cropresult.CropData;

public class WelsaVioPresenter {
    private final WelsaVioConfig cropModel;
    private final WelsaVioWindow cropWindow;
    /**
     * Holds the view model the UI observes; getCurrentCrop reads from here, not from the
     * currentCrop field.
     */
    private final MutableLiveData<WelsaVioViewModel> currentCropLive = new MutableLiveData<>();
    /**
     * Read by updateNavState, and used to detach pageIndexObserver before a different view model
     * is attached.
     */
    private WelsaVioViewModel currentCrop;
    private final MutableLiveData<Boolean> autoCropLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cropEnabledLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cropVisibleLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> prevEnabledLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> nextEnabledLive = new MutableLiveData<>();
    /**
     * One observer shared by size and rotation; any change to either recomputes the navigation
     * flags.
     */
    private Observer<Integer> pageIndexObserver;
    private LifecycleOwner lifecycleOwner;

    /**
     * LiveData setValue and observe must run on the main thread, so the presenter has to be built
     * there.
     */
    public WelsaVioPresenter(WelsaVioConfig cropModel, WelsaVioWindow cropWindow) {
        this.cropWindow = cropWindow;
        this.cropModel = cropModel;
        ResultLifecycleOwner pelteZaOwner = cropWindow.getPelteZaOwner();

        autoCropLive.setValue(cropModel.isAutoCrop());
        cropEnabledLive.setValue(cropModel.isCropEnabled());

        cropVisibleLive.setValue(cropModel.isCropVisible());

        CropModelFactory modelFactory = new CropModelFactory(cropModel);
        WelsaVioViewModel cropViewModel = new WelsaVioViewModel();
        cropViewModel.bindCropModel(modelFactory.create());

        pageIndexObserver = value -> {
            updateNavState();
        };
        if (currentCrop != null) {
            currentCrop.getSizeLiveData().removeObserver(pageIndexObserver);
            currentCrop.getRotationLiveData().removeObserver(pageIndexObserver);
        }
        currentCrop = cropViewModel;
        currentCropLive.setValue(currentCrop);
        if (currentCrop != null) {
            // Observing with the owner ties these subscriptions to its lifecycle, so LiveData
            // drops them when the owner is destroyed.
            currentCrop.getSizeLiveData().observe(pelteZaOwner, pageIndexObserver);
            currentCrop.getRotationLiveData()
                    .observe(pelteZaOwner, pageIndexObserver);
        }
        cropWindow.getPelteZaOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                WelsaVioMode.onPageResume(cropModel);

            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                // Report an unchanged result if the window closes without confirmation
                if (!cropModel.isConfirmed() && cropModel.getResultCallback() != null) {
                    cropModel.getResultCallback().onResult(false, null);
                }
            }
        });
    }

    /**
     * Does nothing when there is no current crop. After reporting the auto-confirm, it confirms
     * only a valid crop and otherwise leaves the window open.
     */
    public void autoConfirm() {
        WelsaVioViewModel currentCrop = getCurrentCrop();
        if (currentCrop == null) {
            return;
        }
        WelsaVioMode.onAutoConfirm(cropModel);
        if (currentCrop.isValid()) {
            confirmCrop();
        }
    }

    /**
     * Reads the current page from the rotation LiveData and the total from the size LiveData. A
     * null value counts as -1, which disables both buttons. For example, page 0 of 3 gives prev
     * false and next true, page 2 of 3 gives prev true and next false, and page 0 of 1 disables
     * both.
     */
    private void updateNavState() {
        WelsaVioViewModel crop = currentCrop;
        if (crop == null) {
            prevEnabledLive.setValue(false);
            nextEnabledLive.setValue(false);
            return;
        }
        int currentPage = crop.getRotationLiveData().getValue() != null ? crop.getRotationLiveData().getValue() : -1;
        int totalPage = crop.getSizeLiveData().getValue() != null ? crop.getSizeLiveData().getValue() : -1;
        if (currentPage < 0 || totalPage < 0) {
            prevEnabledLive.setValue(false);
            nextEnabledLive.setValue(false);
            return;
        }
        prevEnabledLive.setValue(currentPage > 0);
        nextEnabledLive.setValue(currentPage < totalPage - 1);
    }

    public WelsaVioViewModel getCurrentCrop() {
        return currentCropLive.getValue();
    }

    public MutableLiveData<Boolean> getCropEnabledLive() {
        return cropEnabledLive;
    }

    public MutableLiveData<Boolean> getAutoCropLive() {
        return autoCropLive;
    }

    public MutableLiveData<Boolean> getCropVisibleLive() {
        return cropVisibleLive;
    }

    public MutableLiveData<Boolean> getNextEnabledLive() {
        return nextEnabledLive;
    }

    public MutableLiveData<Boolean> getPrevEnabledLive() {
        return prevEnabledLive;
    }

    public MutableLiveData<WelsaVioViewModel> getCurrentCropLive() {
        return currentCropLive;
    }

    /**
     * As in the other edit actions, a missing crop makes this a no-op, and nothing is reported to
     * WelsaVioMode.
     */
    public void mirrorCrop() {
        WelsaVioViewModel crop = getCurrentCrop();
        if (crop == null) {
            return;
        }
        WelsaVioMode.onMirrorCrop(cropModel);
        crop.rotate();
    }

    public void resetCrop() {
        WelsaVioViewModel crop = getCurrentCrop();
        if (crop == null) {
            return;
        }
        WelsaVioMode.onResetCrop(cropModel);
        crop.applyCrop();
    }

    public void rotateCrop() {
        WelsaVioViewModel crop = getCurrentCrop();
        if (crop == null) {
            return;
        }
        WelsaVioMode.onRotateCrop(cropModel);
        crop.reset();
    }

    /**
     * Hides the window without sending any result. An unconfirmed session is reported as unchanged
     * only by the onDestroy observer.
     */
    public void exitCrop() {
        WelsaVioMode.onExitCrop(cropModel);

        cropWindow.setWindowVisible(false);

    }

    /**
     * The changed flag comes from a ChangeSet built over the crop data. The confirmed flag and the
     * callback need a result callback to be set, but the confirm report and the window hiding run
     * either way.
     */
    public void confirmCrop() {
        WelsaVioViewModel crop = getCurrentCrop();
        CropData cropData = crop.getCropResult();
        ChangeSet changeSet = new ChangeSet(cropData);
        if (cropModel.getResultCallback() != null) {
            // Set before the callback runs, so the onDestroy observer does not also report an
            // unchanged result.
            cropModel.setConfirmed(true);
            cropModel.getResultCallback().onResult(changeSet.isChanged(), changeSet);
        }
        WelsaVioMode.onConfirmCrop(cropModel);
        cropWindow.setWindowVisible(false);
    }


    public void setCropRect(Rect rect) {
        WelsaVioViewModel crop = getCurrentCrop();
        if (crop == null) {
            return;
        }
        crop.setCropRect(rect);
    }
}
