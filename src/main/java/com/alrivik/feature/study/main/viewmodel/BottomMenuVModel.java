/*
 * A view-model that the camera's bottom menu views share with the tab managers that drive them. It
 * holds the menu's lasting state as MutableLiveData values and its one-off actions as
 * ClickCallback channels; producers write through a getter and consumers observe the object that
 * getter returns. Most older getters first ask InstrumentAPI whether the static $surgeonFlag patch
 * handles their method id, and return the patch's result if it does; newer getters and the aliases
 * do not check. Aliases forward to a hooked getter, so every name for a channel hands out the same
 * object. The constructor takes several starting values from StudyCameraWindowConfig. MenuItemData
 * carries one item of the menu, and onReset clears the dismiss channel by emitting null.
 */
package com.alrivik.feature.study.main.viewmodel;

import android.graphics.Bitmap;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.PhotoTransformAnimationLayer;
import com.alrivik.feature.study.main.AppBarOffsetListener;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.cyretra.CyreTraState;
import com.alrivik.feature.study.main.rttranslation.view.LongClickBottomMenu;
import com.alrivik.feature.study.main.tab.view.BottomMenuViewFactory;
import com.alrivik.feature.study.main.tab.view.HomeCameraMenuFactory;
import com.alrivik.feature.study.main.tab.view.TabItem;
import com.alrivik.brivanix.cache.CacheEntry2;
import liveevent.ClickCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Of the AppBarOffsetListener callbacks, only onReset does any work; onCreate, onStart and
 * onDestroy are empty, so registering this model as a listener has no other effect.
 */
public class BottomMenuVModel implements AppBarOffsetListener {
    // Hotfix hook: when a patch supports a method id, the call is dispatched to the patch instead
    private static transient ISurgeon $surgeonFlag;

    public enum ViewStyle {
        NORMAL,
        PREVIEW_IMMERSE,
        LONG_CLICK,
        QUEST_EDIT,
    }

    /**
     * The layout of the thumbnail area, held by thumbnailStyle; NONE is its starting value.
     */
    public enum ThumbnailViewStyle {
        NONE,
        SPLIT,
    }

    /**
     * How the menu items are arranged; the starting value comes from the window config's bottom
     * menu item style in the constructor.
     */
    public enum ItemStyle {
        PDF_LEFT_IMAGE_RIGHT,
        ALL_RIGHT,
    }

    public enum PreviewImagePhotoTakeAnimationState {
        START,
        FINISH,
    }

    /**
     * Starts at NONE, so an observer that registers before any tab changes it receives NONE at
     * once; it is read through getThumbnailStyle or its alias getThumbnailViewStyle.
     */
    private final MutableLiveData<ThumbnailViewStyle> thumbnailStyle = new MutableLiveData<>(ThumbnailViewStyle.NONE);

    private final ClickCallback<CameraEventHub.StudyMainEvent> quickEntryClickEvent;


    /**
     * Set to true in the constructor, so it always holds a value.
     */
    private final MutableLiveData<Boolean> feedbackFlag;

    private final MutableLiveData<Boolean> addressSelectedFlag;

    private final ClickCallback<CameraEventHub.StudyMainEvent> appBarClickEvent;

    private final ClickCallback<CameraEventHub.StudyMainEvent> titleClickEvent;

    private final ClickCallback<CameraEventHub.StudyMainEvent> cameraClickEvent;


    private final ClickCallback<CameraEventHub.StudyMainEvent> answerClickEvent;

    private final ClickCallback<CameraEventHub.StudyMainEvent> practiceClickEvent;
    /** A click on the paper-scan item of the question practice menu. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> paperScanClickEvent = new ClickCallback<>();

    private final ClickCallback<Boolean> flagEvent;

    /**
     * menuShown and menuExpanded are both set to true in the constructor, so the menu starts shown
     * and expanded; getMenuVisible returns menuShown as well.
     */
    private final MutableLiveData<Boolean> menuShown;

    private final MutableLiveData<Boolean> menuExpanded;

    /**
     * This field is public and is also handed out by getBitmapEvent and its aliases; reading the
     * field directly skips the patch hook that the getter applies, so code that must follow a
     * patch has to use a getter.
     */
    public final ClickCallback<CacheEntry2.CacheEntry> bitmapEvent;

    /**
     * Public like bitmapEvent; when no patch steps in, getCandidateList, getImportImagesEvent and
     * getImageList all return this same instance.
     */
    public final ClickCallback<List<CacheEntry2.CacheEntry>> candidateList;

    private final ClickCallback<List<CacheEntry2.CacheEntry>> splitList;

    private final ClickCallback<Boolean> splitEvent;

    private final ClickCallback<CyreTraState> cyreTraEvent;

    /**
     * No starting value: getValue returns null and observers receive nothing until a tab item is
     * set.
     */
    private final MutableLiveData<TabItem> tabData = new MutableLiveData<>();

    /**
     * Filled in the constructor from the config's grid setting, so it holds a value from the
     * start.
     */
    private final MutableLiveData<Boolean> hasPages = new MutableLiveData<>();

    private final ClickCallback<CameraEventHub.StudyMainEvent> backClickEvent;

    /**
     * Starts true, so the album icon flag is on until someone clears it.
     */
    private final MutableLiveData<Boolean> albumIconFlag = new MutableLiveData<>(true);

    /** Whether the bottom menu shows the entry to the tab's history. */
    private final MutableLiveData<Boolean> historyEntryVisible = new MutableLiveData<>();

    private final MutableLiveData<LongClickBottomMenu.MenuItemBuilder> longClickMenu = new MutableLiveData<>();

    /**
     * A plain int, not LiveData. Changes made through setCurrentIndex notify no one and do not
     * touch indexLiveData, which keeps its own value. It starts at 1.
     */
    private int currentIndex = 1;

    /**
     * HomeCameraMenuFactory.getInstance() runs once, when the model is built, so that factory is
     * the style until another is set.
     */
    private final MutableLiveData<BottomMenuViewFactory> tabStyle = new MutableLiveData<>(HomeCameraMenuFactory.getInstance());

    private final ClickCallback<CameraEventHub.StudyMainEvent> menuActionEvent;

    private final ClickCallback<CameraEventHub.StudyMainEvent> pageStateEvent;

    /**
     * Carries a string and an integer per click; thumbnailClickEvent and cardSelectEvent use the
     * same pair shape but are separate channels.
     */
    private final ClickCallback<Pair<String, Integer>> translateClickEvent;

    private final MutableLiveData<Boolean> hintFlag;
    /**
     * animFlag starts false, while hintFlag has no value, so observers of hintFlag hear nothing
     * until it is set.
     */
    private final MutableLiveData<Boolean> animFlag;

    private final ClickCallback<Boolean> previewUpdateEvent;

    private final MutableLiveData<Boolean> previewFlag;

    private final MutableLiveData<Boolean> refreshFlag;

    private final MutableLiveData<Boolean> loadingData;

    private final MutableLiveData<String> title;

    /**
     * Returned by getVisibleFlag; it has no starting value.
     */
    private final MutableLiveData<Boolean> visibleState;

    private final MutableLiveData<Boolean> selectedFlag;

    /**
     * An observable index kept apart from the plain currentIndex field; setCurrentIndex does not
     * write it.
     */
    private final MutableLiveData<Integer> indexLiveData;

    /**
     * cameraCompatMode, detectorDisabled and itemStyle are copied from the config once, in the
     * constructor; a later change in the config does not reach them unless someone sets them here.
     */
    private final MutableLiveData<Boolean> cameraCompatMode;

    private final MutableLiveData<Boolean> detectorDisabled;

    /**
     * defaultFlag and saveFlag both start false.
     */
    private final MutableLiveData<Boolean> defaultFlag = new MutableLiveData<>(false);

    private final MutableLiveData<ItemStyle> itemStyle;

    private final MutableLiveData<Boolean> saveFlag = new MutableLiveData<>(false);

    /**
     * Starts true; getShowPdfImport returns this same object through getPdfFlag.
     */
    private final MutableLiveData<Boolean> pdfFlag;

    /**
     * Besides ordinary dismissals, onReset emits null here, so every observer must accept a null
     * item.
     */
    private final ClickCallback<MenuItemData> dismissEvent = new ClickCallback<>();
    /**
     * The pair holds a string and a map of attributes. previewResult has the same shape but is a
     * separate channel, so an emit on one never reaches observers of the other.
     */
    private final ClickCallback<Pair<String, HashMap<String, Object>>> shareEvent = new ClickCallback<>();

    /** The user tapped the thumbnail of the last shot in the bottom menu. */
    private final ClickCallback<Pair<String, Integer>> thumbnailClickEvent = new ClickCallback<>();

    private final ClickCallback<CameraEventHub.StudyMainEvent> mentionClickEvent;

    private final ClickCallback<CameraEventHub.StudyMainEvent> tagClickEvent;

    private final ClickCallback<CameraEventHub.StudyMainEvent> tildeClickEvent;
    /**
     * A plain field, read and written only through isMultiSelect and setMultiSelect. It is not
     * observable, so a view must read it at the moment it needs the value.
     */
    private boolean multiSelect = false;

    private final ClickCallback<String> textEvent;

    /** The logo of the home camera's top bar was tapped on the AI tab; the tabs stop their work. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> eventB = new ClickCallback<>();

    /**
     * Two enabled flags of the bottom menu that the camera tabs set (off while a tab is busy, for
     * example while privacy mode starts). No view of the tree reads them yet, so they only hold the
     * tabs' last value.
     */
    private final MutableLiveData<Boolean> eventL = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> eventM = new MutableLiveData<>(true);

    /** Whether the camera's setting view shows; nothing sets it yet, so the view keeps its state. */
    private final MutableLiveData<Boolean> settingVisible = new MutableLiveData<>();

    /**
     * Shows the shape of every hooked method here. If the patch in $surgeonFlag supports this id,
     * its result is cast and returned and the field is never read; otherwise the field is
     * returned. Each hooked method of the outer class has its own id string, so a new hooked
     * method needs an id that none of the others use. A patch that returns an object of another
     * type makes the raw cast throw ClassCastException.
     */
    public MutableLiveData<LongClickBottomMenu.MenuItemBuilder> getLongClickMenu() {
        if (InstrumentAPI.support($surgeonFlag, "53")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("53", new Object[]{this});
        }
        return longClickMenu;
    }

    /**
     * The config must not be null: its getters supply four starting values, so a null config
     * throws NullPointerException before the model is built.
     */
    public BottomMenuVModel(@NonNull StudyCameraWindowConfig config) {
        new MutableLiveData<>();
        quickEntryClickEvent = new ClickCallback<>();
        addressSelectedFlag = new MutableLiveData<>();
        appBarClickEvent = new ClickCallback<>();
        titleClickEvent = new ClickCallback<>();
        cameraClickEvent = new ClickCallback<>();
        answerClickEvent = new ClickCallback<>();
        practiceClickEvent = new ClickCallback<>();
        flagEvent = new ClickCallback<>();
        menuShown = new MutableLiveData<>();
        menuExpanded = new MutableLiveData<>();
        // setValue, unlike the LiveData constructor that takes a value, must run on the main
        // thread, so this constructor has to be called there; the grid flag set at the end has the
        // same need.
        menuShown.setValue(true);
        menuExpanded.setValue(true);
        bitmapEvent = new ClickCallback<>();
        candidateList = new ClickCallback<>();
        splitList = new ClickCallback<>();
        splitEvent = new ClickCallback<>();
        cyreTraEvent = new ClickCallback<>();
        new MutableLiveData<>(0);
        backClickEvent = new ClickCallback<>();
        indexLiveData = new MutableLiveData<>();
        menuActionEvent = new ClickCallback<>();
        pageStateEvent = new ClickCallback<>();
        visibleState = new MutableLiveData<>();
        hintFlag = new MutableLiveData<>();
        animFlag = new MutableLiveData<>(false);
        new MutableLiveData<>();
        selectedFlag = new MutableLiveData<>();
        title = new MutableLiveData<>();
        translateClickEvent = new ClickCallback<>();
        previewUpdateEvent = new ClickCallback<>();
        previewFlag = new MutableLiveData<>();
        refreshFlag = new MutableLiveData<>();
        loadingData = new MutableLiveData<>();
        // Each config value is read once here. For example, a config whose compat mode is true
        // makes getCameraCompatMode().getValue() return true from the start.
        cameraCompatMode = new MutableLiveData<>(config.isCameraCompatMode());
        detectorDisabled = new MutableLiveData<>(config.isDetectorDisabled());
        itemStyle = new MutableLiveData<>(config.getBottomMenuItemStyle());
        // pdfFlag and feedbackFlag start true, while the other flags created in this constructor
        // without a value start empty.
        pdfFlag = new MutableLiveData<>(true);
        mentionClickEvent = new ClickCallback<>();
        tagClickEvent = new ClickCallback<>();
        tildeClickEvent = new ClickCallback<>();
        feedbackFlag = new MutableLiveData<>(true);
        textEvent = new ClickCallback<>();
        hasPages.setValue(config.isGridEnabled());
    }


    public ClickCallback<CameraEventHub.StudyMainEvent> getMentionClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        return mentionClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getTagClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
        return tagClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getTildeClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        return tildeClickEvent;
    }

    public ClickCallback<List<CacheEntry2.CacheEntry>> getSplitList() {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
        }
        return splitList;
    }

    /**
     * getMenuEvent forwards here, so a patch on this id changes what both names return.
     */
    public ClickCallback<CameraEventHub.StudyMainEvent> getMenuActionEvent() {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
        }
        return menuActionEvent;
    }

    /**
     * getImportImagesEvent and getImageList forward here, so a patch on this id redirects all
     * three names.
     */
    public ClickCallback<List<CacheEntry2.CacheEntry>> getCandidateList() {
        if (InstrumentAPI.support($surgeonFlag, "39")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("39", new Object[]{this});
        }
        return candidateList;
    }

    /**
     * All six bitmap aliases forward here: getSelectedImage, getPhotoSelectedEvent,
     * getPickedImage, getPhotoResultEvent, getImportImageEvent and getSingleImage. A patch on this
     * id therefore changes every one of them.
     */
    public ClickCallback<CacheEntry2.CacheEntry> getBitmapEvent() {
        if (InstrumentAPI.support($surgeonFlag, "38")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("38", new Object[]{this});
        }
        return bitmapEvent;
    }

    public MutableLiveData<Boolean> getMenuExpanded() {
        if (InstrumentAPI.support($surgeonFlag, "37")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("37", new Object[]{this});
        }
        return menuExpanded;
    }

    /**
     * getMenuVisible forwards here.
     */
    public MutableLiveData<Boolean> getMenuShown() {
        if (InstrumentAPI.support($surgeonFlag, "36")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("36", new Object[]{this});
        }
        return menuShown;
    }

    public ClickCallback<Boolean> getSplitEvent() {
        if (InstrumentAPI.support($surgeonFlag, "35")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("35", new Object[]{this});
        }
        return splitEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPracticeClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "34")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("34", new Object[]{this});
        }
        return practiceClickEvent;
    }

    /**
     * Has no patch hook, unlike the getters around it, so it always returns the field.
     */
    public ClickCallback<CameraEventHub.StudyMainEvent> getPaperScanClickEvent() {
        return paperScanClickEvent;
    }

    public ClickCallback<Boolean> getFlagEvent() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        return flagEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAnswerClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "33")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("33", new Object[]{this});
        }
        return answerClickEvent;
    }

    /**
     * Returns cameraClickEvent; the getter and the field have different names, so search for both
     * when tracing a shot.
     */
    public ClickCallback<CameraEventHub.StudyMainEvent> getShootEvent() {
        if (InstrumentAPI.support($surgeonFlag, "32")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("32", new Object[]{this});
        }
        return cameraClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getTitleClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "31")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("31", new Object[]{this});
        }
        return titleClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAppBarClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "30")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("30", new Object[]{this});
        }
        return appBarClickEvent;
    }

    public ClickCallback<Pair<String, Integer>> getTranslateClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "29")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("29", new Object[]{this});
        }
        return translateClickEvent;
    }

    /**
     * No patch hook and no starting value, so observers see nothing until a value is set.
     */
    public MutableLiveData<Boolean> getHistoryEntryVisible() {
        return historyEntryVisible;
    }

    /**
     * Returns visibleState.
     */
    public MutableLiveData<Boolean> getVisibleFlag() {
        if (InstrumentAPI.support($surgeonFlag, "28")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("28", new Object[]{this});
        }
        return visibleState;
    }

    public MutableLiveData<Boolean> getAnimFlag() {
        if (InstrumentAPI.support($surgeonFlag, "26")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("26", new Object[]{this});
        }
        return animFlag;
    }

    public MutableLiveData<Boolean> getHintFlag() {
        if (InstrumentAPI.support($surgeonFlag, "27")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("27", new Object[]{this});
        }
        return hintFlag;
    }

    public ClickCallback<String> getTextEvent() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return textEvent;
    }

    public MutableLiveData<Boolean> getFeedbackFlag() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return feedbackFlag;
    }

    /**
     * getShowPdfImport forwards here, so both names share one flag that starts true.
     */
    public MutableLiveData<Boolean> getPdfFlag() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return pdfFlag;
    }

    /**
     * Returns loadingData, which has no starting value.
     */
    public MutableLiveData<Boolean> getLoadingFlag() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        }
        return loadingData;
    }

    public MutableLiveData<Boolean> getAddressSelectedFlag() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        }
        return addressSelectedFlag;
    }

    /**
     * getPreviewClickEvent forwards here.
     */
    public ClickCallback<Boolean> getPreviewUpdateEvent() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        }
        return previewUpdateEvent;
    }

    /**
     * getBackEvent forwards here.
     */
    public ClickCallback<CameraEventHub.StudyMainEvent> getBackClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "51")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("51", new Object[]{this});
        }
        return backClickEvent;
    }

    public MutableLiveData<Boolean> getRefreshFlag() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
        }
        return refreshFlag;
    }

    public MutableLiveData<Boolean> getPreviewFlag() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("10", new Object[]{this});
        }
        return previewFlag;
    }

    /**
     * Starts true from the field's initializer.
     */
    public MutableLiveData<Boolean> getAlbumIconFlag() {
        if (InstrumentAPI.support($surgeonFlag, "52")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("52", new Object[]{this});
        }
        return albumIconFlag;
    }

    // Callers reach some channels under a second name; these forward to the getter above that
    // owns the field, so the patch hook of that getter still applies.

    /** The bottom menu's back item; same channel as getBackClickEvent. */
    public ClickCallback<CameraEventHub.StudyMainEvent> getBackEvent() {
        // Forwards instead of reading the field, so a patched getBackClickEvent also changes what
        // this method returns.
        return getBackClickEvent();
    }

    /** Whether the bottom menu is shown; same value as getMenuShown. */
    public MutableLiveData<Boolean> getMenuVisible() {
        return getMenuShown();
    }

    /** Actions picked in the bottom menu; same channel as getMenuActionEvent. */
    public ClickCallback<CameraEventHub.StudyMainEvent> getMenuEvent() {
        return getMenuActionEvent();
    }

    /** The image picked from the album (null when the pick gave none); same as getBitmapEvent. */
    public ClickCallback<CacheEntry2.CacheEntry> getSelectedImage() {
        // getSelectedImage, getPhotoSelectedEvent, getPickedImage and getPhotoResultEvent all
        // return what getBitmapEvent returns. An emit made through any one of these names reaches
        // observers registered through any other.
        return getBitmapEvent();
    }

    /** Same channel as getBitmapEvent. */
    public ClickCallback<CacheEntry2.CacheEntry> getPhotoSelectedEvent() {
        return getBitmapEvent();
    }

    /** Same channel as getBitmapEvent. */
    public ClickCallback<CacheEntry2.CacheEntry> getPickedImage() {
        return getBitmapEvent();
    }

    /** Same channel as getBitmapEvent. */
    public ClickCallback<CacheEntry2.CacheEntry> getPhotoResultEvent() {
        return getBitmapEvent();
    }

    /**
     * Whether the PDF import item shows; the tab's menu config writes it through getPdfFlag and
     * the menu view reads it here.
     */
    public MutableLiveData<Boolean> getShowPdfImport() {
        // This returns the same object as getPdfFlag, so it starts true.
        return getPdfFlag();
    }

    /** The split/none style of the thumbnail; same value as getThumbnailStyle. */
    public MutableLiveData<ThumbnailViewStyle> getThumbnailViewStyle() {
        return getThumbnailStyle();
    }

    /** State changes of the CyreTra flow; same channel as getCyreTraEvent. */
    public ClickCallback<CyreTraState> getCyreTraState() {
        return getCyreTraEvent();
    }

    // State and click channels of the home camera menu (HomeCameraMenuView) and the tab managers
    // that drive it. Like historyEntryVisible and paperScanClickEvent they have no patch hook.

    /** Whether the shutter takes a photo; starts true, null counts as disabled. */
    private final MutableLiveData<Boolean> shutterEnabled = new MutableLiveData<>(true);

    /** Whether the sub-tab strip shows; starts true and is cleared for a config with one tab. */
    private final MutableLiveData<Boolean> tabLayoutVisible = new MutableLiveData<>(true);

    /** Whether the left entries (recent scan, all tools) may show. */
    private final MutableLiveData<Boolean> leftEntryVisible = new MutableLiveData<>();

    /** True while a tab that is neither a study nor an AI tab is selected. */
    private final MutableLiveData<Boolean> generalTabSelected = new MutableLiveData<>();

    /** Whether the floating search item may show on study tool tabs. */
    private final MutableLiveData<Boolean> floatSearchEnable = new MutableLiveData<>();

    /** Whether the back item shows. */
    private final MutableLiveData<Boolean> backVisible = new MutableLiveData<>();

    /** Whether the switch-camera item shows. */
    private final MutableLiveData<Boolean> showSwitchCamera = new MutableLiveData<>();

    /** The menu's background color; the view keeps its own default until this is set. */
    private final MutableLiveData<Integer> backgroundColor = new MutableLiveData<>();

    /**
     * These eight click channels start empty and have no patch hook; each getter below returns its
     * field directly.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> switchCameraClick = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> pickAlbumClick = new ClickCallback<>();
    /**
     * Typed Boolean, unlike its neighbours, which carry StudyMainEvent.
     */
    private final ClickCallback<Boolean> pickFileClick = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> allToolsClick = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> studyToolsClick = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> studyHistoryClick = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> aiHistoryClick = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> recentScanClick = new ClickCallback<>();

    public MutableLiveData<Boolean> getShutterEnabled() {
        return shutterEnabled;
    }

    public MutableLiveData<Boolean> getTabLayoutVisible() {
        return tabLayoutVisible;
    }

    public MutableLiveData<Boolean> getLeftEntryVisible() {
        return leftEntryVisible;
    }

    public MutableLiveData<Boolean> getGeneralTabSelected() {
        return generalTabSelected;
    }

    public MutableLiveData<Boolean> getFloatSearchEnable() {
        return floatSearchEnable;
    }

    public MutableLiveData<Boolean> getBackVisible() {
        return backVisible;
    }

    public MutableLiveData<Boolean> getShowSwitchCamera() {
        return showSwitchCamera;
    }

    public MutableLiveData<Integer> getBackgroundColor() {
        return backgroundColor;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSwitchCameraClick() {
        return switchCameraClick;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPickAlbumClick() {
        return pickAlbumClick;
    }

    /** A click on the file (PDF) import item; carries true. */
    public ClickCallback<Boolean> getPickFileClick() {
        return pickFileClick;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAllToolsClick() {
        return allToolsClick;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getStudyToolsClick() {
        return studyToolsClick;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getStudyHistoryClick() {
        return studyHistoryClick;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAiHistoryClick() {
        return aiHistoryClick;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRecentScanClick() {
        return recentScanClick;
    }

    /**
     * One item that the menu shows or dismisses. It holds either an id or a thumbnail, plus check
     * and selection state, an optional label, a page number and a selection callback. Its own
     * $surgeonFlag hooks its four methods; those ids are separate from the outer class's ids even
     * where the strings match.
     */
    public static class MenuItemData {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Null when the item is built from a thumbnail; only the id constructor passes a value.
         */
        public final String id;
        /**
         * Set only by the thumbnail-and-endpoint constructor; it is null otherwise.
         */
        public final PhotoTransformAnimationLayer.TransitionEndpoint animationLayer;
        public boolean checked;
        /**
         * No constructor sets it, so it starts false, and invokeCallback does not write it either.
         */
        public boolean selected;
        public Bitmap thumbnail;
        /**
         * Stays 0 until a caller assigns it; nothing in this class updates it.
         */
        public long timestamp = 0L;

        public String label;
        /**
         * pageNumber starts at 0 and label starts null; the chaining setters below set them.
         */
        public int pageNumber;

        /**
         * An id item: thumbnail and endpoint are both null.
         */
        public MenuItemData(String id, boolean checked) {
            this(null, id, checked, null);
        }

        /**
         * A thumbnail item: id stays null.
         */
        public MenuItemData(Bitmap thumbnail, boolean checked) {
            this(thumbnail, null, checked, null);
        }

        /**
         * Always checked, because true is passed on.
         */
        public MenuItemData(Bitmap thumbnail, PhotoTransformAnimationLayer.TransitionEndpoint transitionEndpoint) {
            this(thumbnail, null, true, transitionEndpoint);
        }

        /**
         * Every public constructor ends here; label, pageNumber, callback, selected and timestamp
         * keep their defaults.
         */
        private MenuItemData(Bitmap thumbnail, String id, boolean checked, PhotoTransformAnimationLayer.TransitionEndpoint transitionEndpoint) {
            this.thumbnail = thumbnail;
            this.id = id;
            this.checked = checked;
            this.animationLayer = transitionEndpoint;
        }

        /**
         * Null until setCallback is called; until then invokeCallback does nothing.
         */
        private ValueCallback<Boolean> callback;

        /**
         * Returns this so that setters can chain. For example, new MenuItemData(bitmap,
         * true).setLabel(label).setPageNumber(2).setCallback(cb) gives one item with all three
         * set. A second call replaces the earlier callback.
         */
        public MenuItemData setCallback(ValueCallback<Boolean> callback) {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (MenuItemData) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, callback});
            }
            this.callback = callback;
            return this;
        }

        public MenuItemData setPageNumber(int pageNumber) {
            // The int is boxed into the argument array that goes to the patch.
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                return (MenuItemData) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, pageNumber});
            }
            this.pageNumber = pageNumber;
            return this;
        }

        public MenuItemData setLabel(String label) {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (MenuItemData) $surgeonFlag.surgeon$dispatch("3", new Object[]{this, label});
            }
            this.label = label;
            return this;
        }

        /**
         * Passes the argument to the callback unchanged. The item's own selected field is not
         * written, so a caller that wants both must set the field itself.
         */
        public void invokeCallback(boolean selected) {
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, selected});
                return;
            }
            // The null check lets an item without a callback be invoked without error.
            if (callback != null) {
                callback.onReceiveValue(selected);
            }
        }
    }

    public ClickCallback<MenuItemData> getDismissEvent() {
        if (InstrumentAPI.support($surgeonFlag, "44")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("44", new Object[]{this});
        }
        return dismissEvent;
    }

    public ClickCallback<Pair<String, HashMap<String, Object>>> getShareEvent() {
        if (InstrumentAPI.support($surgeonFlag, "45")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("45", new Object[]{this});
        }
        return shareEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getQuickEntryClickEvent() {
        if (InstrumentAPI.support($surgeonFlag, "43")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("43", new Object[]{this});
        }
        return quickEntryClickEvent;
    }

    public MutableLiveData<TabItem> getTabData() {
        if (InstrumentAPI.support($surgeonFlag, "49")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("49", new Object[]{this});
        }
        return tabData;
    }

    /**
     * getCyreTraState forwards here.
     */
    public ClickCallback<CyreTraState> getCyreTraEvent() {
        if (InstrumentAPI.support($surgeonFlag, "40")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("40", new Object[]{this});
        }
        return cyreTraEvent;
    }

    public ClickCallback<Pair<String, Integer>> getThumbnailClickEvent() {
        return thumbnailClickEvent;
    }

    /**
     * getThumbnailViewStyle forwards here.
     */
    public MutableLiveData<ThumbnailViewStyle> getThumbnailStyle() {
        if (InstrumentAPI.support($surgeonFlag, "48")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("48", new Object[]{this});
        }
        return thumbnailStyle;
    }

    /**
     * When patched, the result is cast to Integer and unboxed, so a patch that returns null throws
     * NullPointerException here.
     */
    public int getCurrentIndex() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
        }
        return currentIndex;
    }

    public MutableLiveData<BottomMenuViewFactory> getTabStyle() {
        if (InstrumentAPI.support($surgeonFlag, "41")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("41", new Object[]{this});
        }
        return tabStyle;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPageStateEvent() {
        if (InstrumentAPI.support($surgeonFlag, "22")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("22", new Object[]{this});
        }
        return pageStateEvent;
    }

    public MutableLiveData<Boolean> getSelectedFlag() {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("20", new Object[]{this});
        }
        return selectedFlag;
    }

    public MutableLiveData<String> getTitle() {
        if (InstrumentAPI.support($surgeonFlag, "19")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("19", new Object[]{this});
        }
        return title;
    }

    public MutableLiveData<Integer> getIndexLiveData() {
        if (InstrumentAPI.support($surgeonFlag, "21")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("21", new Object[]{this});
        }
        return indexLiveData;
    }

    /**
     * Unboxes the patch's Boolean just as getCurrentIndex unboxes its Integer, so a null result
     * throws NullPointerException.
     */
    public boolean isMultiSelect() {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
        }
        return multiSelect;
    }

    /**
     * Writes only the plain field, so observers of getIndexLiveData are not told. For example,
     * after setCurrentIndex(3), getCurrentIndex() returns 3 while getIndexLiveData().getValue() is
     * unchanged.
     */
    public void setCurrentIndex(int currentIndex) {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this, Integer.valueOf(currentIndex)});
            return;
        }
        this.currentIndex = currentIndex;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            $surgeonFlag.surgeon$dispatch("18", new Object[]{this, Boolean.valueOf(isMultiSelect)});
            return;
        }
        this.multiSelect = isMultiSelect;
    }

    public MutableLiveData<ItemStyle> getItemStyle() {
        if (InstrumentAPI.support($surgeonFlag, "47")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("47", new Object[]{this});
        }
        return itemStyle;
    }

    public MutableLiveData<Boolean> getSaveFlag() {
        if (InstrumentAPI.support($surgeonFlag, "55")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("55", new Object[]{this});
        }
        return saveFlag;
    }

    public MutableLiveData<Boolean> getDefaultFlag() {
        if (InstrumentAPI.support($surgeonFlag, "54")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("54", new Object[]{this});
        }
        return defaultFlag;
    }

    public MutableLiveData<Boolean> getCameraCompatMode() {
        if (InstrumentAPI.support($surgeonFlag, "23")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("23", new Object[]{this});
        }
        return cameraCompatMode;
    }

    public MutableLiveData<Boolean> getDetectorDisabled() {
        if (InstrumentAPI.support($surgeonFlag, "24")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("24", new Object[]{this});
        }
        return detectorDisabled;
    }

    public MutableLiveData<Boolean> getHasPages() {
        if (InstrumentAPI.support($surgeonFlag, "50")) {
            return (MutableLiveData) $surgeonFlag.surgeon$dispatch("50", new Object[]{this});
        }
        return hasPages;
    }

    /**
     * These three lifecycle callbacks are empty, so nothing is set up or released with the
     * lifecycle; every channel lives as long as this model.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * A reset emits on the dismiss channel. When a patch handles this id, the patch runs instead
     * and nothing is emitted here.
     */
    @Override
    public void onReset() {
        if (InstrumentAPI.support($surgeonFlag, "56")) {
            $surgeonFlag.surgeon$dispatch("56", new Object[]{this});
            return;
        }
        // A reset reaches dismissEvent observers as a null item, not as a MenuItemData.
        dismissEvent.emit(null);
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getEventB() {
        return eventB;
    }

    /** Dismissal of the home float search label. */
    private final observable.ObservableValue<Boolean> eventA = new observable.ObservableValue<>();

    /**
     * Typed ObservableValue rather than MutableLiveData, unlike the other state here, so its
     * observers use that type's own API.
     */
    public observable.ObservableValue<Boolean> getEventA() {
        return eventA;
    }

    /** Visibility of the home camera tab (true while shown). */
    private final MutableLiveData<Boolean> pauseFlag = new MutableLiveData<>();

    public MutableLiveData<Boolean> getPauseFlag() {
        return pauseFlag;
    }

    public MutableLiveData<Boolean> getEventL() {
        return eventL;
    }

    public MutableLiveData<Boolean> getEventM() {
        return eventM;
    }

    public MutableLiveData<Boolean> getSettingVisible() {
        return settingVisible;
    }

    // Channels of the paper-scan tabs (BasePaperScanTabManager): the complete item, the shot
    // counter and the visibility of the shoot, import and complete items.
    private final ClickCallback<CameraEventHub.StudyMainEvent> completeClickEvent = new ClickCallback<>();
    /**
     * Starts at 1, the same as maxCount, so the shot counter and getMaxCount agree before any
     * updateCount call.
     */
    private final MutableLiveData<Integer> shootCount = new MutableLiveData<>(1);
    private final MutableLiveData<Boolean> shootButtonVisible = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> importButtonVisible = new MutableLiveData<>(true);
    /**
     * Starts false while the shoot and import flags start true, so at first only the complete flag
     * is off.
     */
    private final MutableLiveData<Boolean> completeButtonVisible = new MutableLiveData<>(false);

    public ClickCallback<CameraEventHub.StudyMainEvent> getCompleteClickEvent() {
        return completeClickEvent;
    }

    /** A click on the preview thumbnail; same channel as getPreviewUpdateEvent. */
    public ClickCallback<Boolean> getPreviewClickEvent() {
        return getPreviewUpdateEvent();
    }

    /** One imported image; same channel as getBitmapEvent. */
    public ClickCallback<CacheEntry2.CacheEntry> getImportImageEvent() {
        return getBitmapEvent();
    }

    /** Several imported images; same channel as getCandidateList. */
    public ClickCallback<List<CacheEntry2.CacheEntry>> getImportImagesEvent() {
        return getCandidateList();
    }

    /** The files the common file picker hands back (its "callback"), before they go to the bitmap event or candidate list. */
    private final ClickCallback<List<CacheEntry2.CacheEntry>> pickResultCallback = new ClickCallback<>();

    /**
     * No patch hook; getPdfPageList returns this same object.
     */
    public ClickCallback<List<CacheEntry2.CacheEntry>> getPickResultCallback() {
        return pickResultCallback;
    }

    /**
     * volatile because updateCount may run on any thread while getMaxCount is read on another; a
     * read sees the last value written.
     */
    private volatile int maxCount = 1;

    /** The count the shot counter shows; posted, so any thread may call this. */
    public void updateCount(int count) {
        // Written before the post, so getMaxCount already returns the new count when observers
        // receive it. postValue keeps only the latest pending value: updateCount(2) followed
        // quickly by updateCount(3) may deliver only 3 to observers, and maxCount ends at 3. There
        // is no range check, so zero or a negative count is stored and posted as given.
        maxCount = count;
        shootCount.postValue(count);
    }

    // The book-scan tab's preview (ScanBookPreviewController): the thumbnail of the last shot, the
    // right entry and the result of the preview step (label and attributes such as "count").
    private final ClickCallback<MenuItemData> thumbnailData = new ClickCallback<>();
    /**
     * No starting value, so observers hear nothing until it is set.
     */
    private final MutableLiveData<Boolean> rightEntryVisible = new MutableLiveData<>();
    private final ClickCallback<Pair<String, HashMap<String, Object>>> previewResult = new ClickCallback<>();

    public ClickCallback<MenuItemData> getThumbnailData() {
        return thumbnailData;
    }

    public MutableLiveData<Boolean> getRightEntryVisible() {
        return rightEntryVisible;
    }

    public ClickCallback<Pair<String, HashMap<String, Object>>> getPreviewResult() {
        return previewResult;
    }

    // The study-topic tab's state of the menu: the guide it asks for, its three toggles (all off
    // in pure chat mode) and whether the tab's toggle is active.
    private final GuideModel guideModel = new GuideModel();
    /**
     * The three toggles start true; activeToggle has no value until it is set.
     */
    private final MutableLiveData<Boolean> primaryToggle = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> secondaryToggle = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> tertiaryToggle = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> activeToggle = new MutableLiveData<>();

    /** A guide of the bottom menu, asked for by its key (e.g. "pati_question"). */
    public static class GuideModel {
        private final ClickCallback<String> guideEvent = new ClickCallback<>();

        /**
         * Posts the key as given; this method filters no key, null or unknown.
         */
        public void showGuide(String key) {
            guideEvent.post(key);
        }

        public ClickCallback<String> getGuideEvent() {
            return guideEvent;
        }
    }

    /**
     * Returns the one GuideModel created with this model, so everyone holding the model shares its
     * guide channel.
     */
    public GuideModel getGuideModel() {
        return guideModel;
    }

    public MutableLiveData<Boolean> getPrimaryToggle() {
        return primaryToggle;
    }

    public MutableLiveData<Boolean> getSecondaryToggle() {
        return secondaryToggle;
    }

    public MutableLiveData<Boolean> getTertiaryToggle() {
        return tertiaryToggle;
    }

    public MutableLiveData<Boolean> getActiveToggle() {
        return activeToggle;
    }

    /** A result handed back to the tab (the book-scan tab resumes its flow on it). */
    private final ClickCallback<Object> resultEvent = new ClickCallback<>();

    /**
     * The payload is typed Object, so observers must check or cast what they receive.
     */
    public ClickCallback<Object> getResultEvent() {
        return resultEvent;
    }

    /** Whether a shoot tab is active; set by the tab once its activation has run. */
    private final MutableLiveData<Boolean> tabActive = new MutableLiveData<>();

    public MutableLiveData<Boolean> getTabActive() {
        return tabActive;
    }

    /** Whether the long-press menu takes presses; on unless a tab turns it off. */
    private final MutableLiveData<Boolean> longClickEnabled = new MutableLiveData<>(true);

    public MutableLiveData<Boolean> getLongClickEnabled() {
        return longClickEnabled;
    }

    /** The count set last through updateCount (the tab's max count while it lives); 1 before. */
    public int getMaxCount() {
        return maxCount;
    }

    // Local files imported into the camera (BelmeViaHelper): one image, several images, or the
    // pages of a document. They take the ways of picked files: one image is the bitmap event,
    // several the candidate list, and document pages the file picker's result.
    public ClickCallback<CacheEntry2.CacheEntry> getSingleImage() {
        // getSingleImage and getImageList go through hooked getters, while getPdfPageList returns
        // the unhooked pickResultCallback.
        return getBitmapEvent();
    }

    public ClickCallback<List<CacheEntry2.CacheEntry>> getImageList() {
        return getCandidateList();
    }

    public ClickCallback<List<CacheEntry2.CacheEntry>> getPdfPageList() {
        return getPickResultCallback();
    }

    public MutableLiveData<Boolean> getShootButtonVisible() {
        return shootButtonVisible;
    }

    public MutableLiveData<Boolean> getImportButtonVisible() {
        return importButtonVisible;
    }

    public MutableLiveData<Boolean> getCompleteButtonVisible() {
        return completeButtonVisible;
    }

    // The bottom menu flags a camera tab's menu config sets (StudyTabStateBinder): the edit entry
    // and the two optional settings, and whether the volume keys take a shot.
    private final MutableLiveData<Boolean> editFlag = new MutableLiveData<>(false);
    /**
     * editFlag starts false, while settingO, settingN and volumeKeyShootEnabled have no value
     * until set, so their observers hear nothing before that.
     */
    private final MutableLiveData<Boolean> settingO = new MutableLiveData<>();
    private final MutableLiveData<Boolean> settingN = new MutableLiveData<>();
    private final MutableLiveData<Boolean> volumeKeyShootEnabled = new MutableLiveData<>();

    public MutableLiveData<Boolean> getEditFlag() {
        return editFlag;
    }

    public MutableLiveData<Boolean> getSettingO() {
        return settingO;
    }

    public MutableLiveData<Boolean> getSettingN() {
        return settingN;
    }

    public MutableLiveData<Boolean> getVolumeKeyShootEnabled() {
        return volumeKeyShootEnabled;
    }

    /** Whether the bottom menu offers the file picker and the image picker (the window's params). */
    private final MutableLiveData<Boolean> enableFilePicker = new MutableLiveData<>(false);
    /**
     * The image picker starts enabled and the file picker disabled.
     */
    private final MutableLiveData<Boolean> enableImagePicker = new MutableLiveData<>(true);

    public MutableLiveData<Boolean> getEnableFilePicker() {
        return enableFilePicker;
    }

    public MutableLiveData<Boolean> getEnableImagePicker() {
        return enableImagePicker;
    }

    /** A shot or pick failed; the value is the message to show (may be empty). */
    private final ClickCallback<String> failureEvent = new ClickCallback<>();

    public ClickCallback<String> getFailureEvent() {
        return failureEvent;
    }

    /** A license card picked in the bottom menu: its id and its position. */
    private final ClickCallback<Pair<String, Integer>> cardSelectEvent = new ClickCallback<>();

    public ClickCallback<Pair<String, Integer>> getCardSelectEvent() {
        return cardSelectEvent;
    }
}
