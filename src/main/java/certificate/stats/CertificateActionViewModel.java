/*
 * The fields are final and each getter returns that same instance, so every object that holds this
 * view model observes and posts to shared holders. LiveData fields hold state that a new observer
 * receives at once. ClickCallback fields carry one-shot events whose type argument is their
 * payload: Void events carry none, Boolean events carry a flag. The class holds no logic of its
 * own and overrides no CameraMainLifecycle method here.
 */
package certificate.stats;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraMainLifecycle;

import liveevent.ClickCallback;

/**
 * The certificate tab's UI state and one-shot events, shared by the tab manager, the controller
 * and the certificate views: the size menu, the tips, the mask and the guide, and the events the
 * views send (size picked, all sizes asked for, take photo, ...).
 */
public class CertificateActionViewModel implements CameraMainLifecycle {

    /** Extra of a size-select event that holds the picked PhotoSizeModel. */
    public static final String SIZE_MODEL_KEY = "certificate_size_model";

    /**
     * Only guideShowing and panelVisible start with false; the other LiveData fields start empty,
     * so their observers receive nothing until a first value is set.
     */
    private final MutableLiveData<Boolean> guideShowing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> panelVisible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> backPressed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showSizeMenu = new MutableLiveData<>();
    private final MutableLiveData<Boolean> expandSizeMenu = new MutableLiveData<>();
    private final MutableLiveData<Boolean> maskVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showTips = new MutableLiveData<>();

    /**
     * Void events only signal that something happened; observers must not expect data from them.
     */
    private final ClickCallback<Void> guideHiddenEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> frontCameraEvent = new ClickCallback<>();
    private final ClickCallback<Void> enterEvent = new ClickCallback<>();
    private final ClickCallback<Void> exposeEvent = new ClickCallback<>();
    private final ClickCallback<Void> clickEvent = new ClickCallback<>();
    /**
     * Its payload holds the picked PhotoSizeModel under SIZE_MODEL_KEY, which the reader must cast
     * back to that type.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> sizeSelectEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> allSizesEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> closeEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> loadedEvent = new ClickCallback<>();
    private final ClickCallback<Void> showMaskEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> showSecondTipsEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> triggerEvent = new ClickCallback<>();
    private final ClickCallback<Void> closeTipsEvent = new ClickCallback<>();
    private final ClickCallback<Void> takeSelfEvent = new ClickCallback<>();
    private final ClickCallback<Void> takeOtherEvent = new ClickCallback<>();

    /**
     * The mutable holder itself is returned, so any caller can write it; views and the controller
     * have to agree on which side sets each value.
     */
    public MutableLiveData<Boolean> getGuideShowing() {
        return guideShowing;
    }

    public MutableLiveData<Boolean> getPanelVisible() {
        return panelVisible;
    }

    public MutableLiveData<Boolean> getBackPressed() {
        return backPressed;
    }

    public MutableLiveData<Boolean> getShowSizeMenu() {
        return showSizeMenu;
    }

    public MutableLiveData<Boolean> getExpandSizeMenu() {
        return expandSizeMenu;
    }

    public MutableLiveData<Boolean> getMaskVisible() {
        return maskVisible;
    }

    public MutableLiveData<Boolean> getShowTips() {
        return showTips;
    }

    /**
     * Fired when the guide goes away; guideShowing holds the lasting state, while this event only
     * marks the change.
     */
    public ClickCallback<Void> getGuideHiddenEvent() {
        return guideHiddenEvent;
    }

    public ClickCallback<Boolean> getFrontCameraEvent() {
        return frontCameraEvent;
    }

    public ClickCallback<Void> getEnterEvent() {
        return enterEvent;
    }

    public ClickCallback<Void> getExposeEvent() {
        return exposeEvent;
    }

    public ClickCallback<Void> getClickEvent() {
        return clickEvent;
    }

    /** A size was picked; the event holds it under {@link #SIZE_MODEL_KEY}. */
    public ClickCallback<CameraEventHub.StudyMainEvent> getSizeSelectEvent() {
        return sizeSelectEvent;
    }

    /** The page with all sizes is asked for (the size button or the "more" item). */
    public ClickCallback<Boolean> getAllSizesEvent() {
        return allSizesEvent;
    }

    public ClickCallback<Boolean> getCloseEvent() {
        return closeEvent;
    }

    public ClickCallback<Boolean> getLoadedEvent() {
        return loadedEvent;
    }

    public ClickCallback<Void> getShowMaskEvent() {
        return showMaskEvent;
    }

    public ClickCallback<Boolean> getShowSecondTipsEvent() {
        return showSecondTipsEvent;
    }

    /**
     * The Boolean payload of this and the other flag events is free for the sender to choose;
     * nothing here checks it.
     */
    public ClickCallback<Boolean> getTriggerEvent() {
        return triggerEvent;
    }

    public ClickCallback<Void> getCloseTipsEvent() {
        return closeTipsEvent;
    }

    /**
     * Two separate events for the two shooting choices, so an observer subscribes only to the one
     * it handles.
     */
    public ClickCallback<Void> getTakeSelfEvent() {
        return takeSelfEvent;
    }

    public ClickCallback<Void> getTakeOtherEvent() {
        return takeOtherEvent;
    }
}
