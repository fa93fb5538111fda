/*
 * A mutable holder of the picker's settings. The cloud drive switch, the selection limit and the
 * validator are fixed by the constructor, and every other field has a setter. singleMode starts
 * out derived from the limit, and a later setSingleMode call overrides it. setSelectedList keeps
 * the list it is given and also rebuilds the pre-selected paths from the String items in it. Some
 * getters are second names for the same field (getMaxCount, getSelectedPaths, and getExtraParams,
 * which setSelectParams fills). No setter checks its value.
 */
package picker;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * How the image picker window is opened: how many pictures may be picked and who accepts them,
 * which tabs it shows (the phone album, the cloud drive, samples, history), what the album
 * offers (camera, crop, original size, local PDFs, videos), its colours and margins, and values
 * passed through to the page that asked for the pictures.
 */
public class ImagePickerOptions {

    /**
     * These three are set only by the constructor and have no setter, so a different limit or
     * validator needs a new options object.
     */
    private final boolean hideCloudDrive;
    private final int maxSelectCount;
    private final SelectionValidator validator;

    /**
     * Null until setContext is called; the object keeps whatever context it is given.
     */
    private Context context;
    private Object extraParams;
    private String agentId;
    private String resourceId;
    /**
     * This default tab name stays until setAlbumTabName replaces it; a null passed there is stored
     * as it is.
     */
    private String albumTabName = "相册";
    /**
     * Starts empty, and setSelectedList always puts a new list here, so this field is never null.
     */
    private List<String> preSelectedPaths = new ArrayList<>();
    /**
     * The list exactly as passed, which may hold items that are not Strings; only its String items
     * become preSelectedPaths.
     */
    private List<?> selectedList;
    private View.OnClickListener fileClickListener;
    private Function1<Object, Object> sampleClickCallback;
    /**
     * From here down, closeOnSelect, fullScreen, enableCrop, showOriginal, enablePickLocalImage,
     * useNativeAlbum, showTopBar, enableTakePhoto and statEnabled start true, the constructor sets
     * singleMode, and every other flag starts false.
     */
    private boolean creator;
    private boolean roleChecked;
    private boolean closeOnSelect = true;
    /**
     * halfScreen and fullScreen are separate flags: setting one does not clear the other.
     */
    private boolean halfScreen;
    private boolean fullScreen = true;
    private boolean showCamera;
    private boolean enableCrop = true;
    private boolean singleMode;
    private boolean showOriginal = true;
    private boolean enablePickLocalImage = true;
    private boolean useLocalMixMedia;
    /** The phone album tab is the picker's plain tab; its callers open it without asking. */
    private boolean useNativeAlbum = true;
    private boolean showCreateHistory;
    private boolean showSampleTab;
    private boolean showTopBar = true;
    private boolean enableTakePhoto = true;
    private boolean enableLocalPdf;
    private boolean onlySelectVideo;
    private boolean onlyPickImage;
    private boolean useIndicatorStyle;
    private boolean boldOnlyOnSelected;
    private boolean statEnabled = true;
    /**
     * Colours are ARGB ints; the leading FF byte makes them fully opaque, and the status bar and
     * page default to white.
     */
    private int statusBarColor = 0xFFFFFFFF;
    private int pageBgColor = 0xFFFFFFFF;
    private int buttonBgColor = 0xFF0D53FF;
    /**
     * Both margins are zero until setMargins sets them together.
     */
    private int leftMargin;
    private int rightMargin;

    /**
     * @param hideCloudDrive the cloud drive's photos are not offered
     * @param maxSelectCount how many pictures may be picked
     * @param validator accepts (or refuses) the picked pictures
     */
    public ImagePickerOptions(boolean hideCloudDrive, int maxSelectCount, SelectionValidator validator) {
        this.hideCloudDrive = hideCloudDrive;
        this.maxSelectCount = maxSelectCount;
        this.validator = validator;
        // Derived from the limit: maxSelectCount 1 gives true, while 9 or 0 gives false.
        // setSingleMode can change it later without touching maxSelectCount.
        this.singleMode = maxSelectCount == 1;
    }

    public SelectionValidator getValidator() {
        return validator;
    }

    public boolean isHideCloudDrive() {
        return hideCloudDrive;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * Returns the same field as getMaxSelectCount, so the two names always agree.
     */
    public int getMaxCount() {
        return maxSelectCount;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Values passed through to the page that asked (an AI template's selection ...). */
    public Object getExtraParams() {
        return extraParams;
    }

    /**
     * This is the only writer of extraParams, the field getExtraParams returns.
     */
    public void setSelectParams(Object selectParams) {
        this.extraParams = selectParams;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getAlbumTabName() {
        return albumTabName;
    }

    public void setAlbumTabName(String albumTabName) {
        this.albumTabName = albumTabName;
    }

    /** Paths shown as already picked when the picker opens. */
    public List<String> getPreSelectedPaths() {
        return preSelectedPaths;
    }

    /**
     * Returns the same list object as getPreSelectedPaths, not the raw list given to
     * setSelectedList.
     */
    public List<String> getSelectedPaths() {
        return preSelectedPaths;
    }

    /**
     * Builds the paths from the String items only. For example ["a.jpg", 5, null, "b.jpg"] gives
     * ["a.jpg", "b.jpg"], because instanceof is false for null and for the 5. A null list gives an
     * empty path list.
     */
    public void setSelectedList(List<?> selectedList) {
        this.selectedList = selectedList;
        List<String> paths = new ArrayList<>();
        if (selectedList != null) {
            for (Object item : selectedList) {
                if (item instanceof String) {
                    paths.add((String) item);
                }
            }
        }
        // The paths are copied once, here. Items added to the raw list after this call do not
        // reach preSelectedPaths, and a path list returned earlier is no longer the one held.
        this.preSelectedPaths = paths;
    }

    public List<?> getSelectedList() {
        return selectedList;
    }

    public View.OnClickListener getFileClickListener() {
        return fileClickListener;
    }

    public void setFileClickListener(View.OnClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    public Function1<Object, Object> getSampleClickCallback() {
        return sampleClickCallback;
    }

    public void setSampleClickCallback(Function1<Object, Object> sampleClickCallback) {
        this.sampleClickCallback = sampleClickCallback;
    }

    public boolean isCreator() {
        return creator;
    }

    public void setIsCreator(boolean creator) {
        this.creator = creator;
    }

    public boolean isRoleChecked() {
        return roleChecked;
    }

    public void setRoleChecked(boolean roleChecked) {
        this.roleChecked = roleChecked;
    }

    public boolean isCloseOnSelect() {
        return closeOnSelect;
    }

    public void setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
    }

    public boolean isHalfScreen() {
        return halfScreen;
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    /**
     * Overrides the value the constructor derived from maxSelectCount; the limit itself stays as
     * it was.
     */
    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public boolean isEnablePickLocalImage() {
        return enablePickLocalImage;
    }

    public void setEnablePickLocalImage(boolean enablePickLocalImage) {
        this.enablePickLocalImage = enablePickLocalImage;
    }

    public boolean isUseLocalMixMedia() {
        return useLocalMixMedia;
    }

    public void setUseLocalMixMedia(boolean useLocalMixMedia) {
        this.useLocalMixMedia = useLocalMixMedia;
    }

    public boolean isUseNativeAlbum() {
        return useNativeAlbum;
    }

    public void setUseNativeAlbum(boolean useNativeAlbum) {
        this.useNativeAlbum = useNativeAlbum;
    }

    public boolean isShowCreateHistory() {
        return showCreateHistory;
    }

    public void setShowCreateHistory(boolean showCreateHistory) {
        this.showCreateHistory = showCreateHistory;
    }

    public boolean isShowSampleTab() {
        return showSampleTab;
    }

    public void setShowSampleTab(boolean showSampleTab) {
        this.showSampleTab = showSampleTab;
    }

    public boolean isShowTopBar() {
        return showTopBar;
    }

    public void setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
    }

    public boolean isEnableTakePhoto() {
        return enableTakePhoto;
    }

    public void setEnableTakePhoto(boolean enableTakePhoto) {
        this.enableTakePhoto = enableTakePhoto;
    }

    public boolean isEnableLocalPdf() {
        return enableLocalPdf;
    }

    public void setEnableLocalPdf(boolean enableLocalPdf) {
        this.enableLocalPdf = enableLocalPdf;
    }

    public boolean isOnlySelectVideo() {
        return onlySelectVideo;
    }

    /**
     * Nothing here links this flag to onlyPickImage; the two are set independently.
     */
    public void setOnlySelectVideo(boolean onlySelectVideo) {
        this.onlySelectVideo = onlySelectVideo;
    }

    /** Only pictures (no videos) may be picked. */
    public boolean onlyPickImage() {
        return onlyPickImage;
    }

    /**
     * Independent of onlySelectVideo, so both flags can be true at once.
     */
    public void setOnlyPickImage(boolean onlyPickImage) {
        this.onlyPickImage = onlyPickImage;
    }

    public boolean isUseIndicatorStyle() {
        return useIndicatorStyle;
    }

    public void setUseIndicatorStyle(boolean useIndicatorStyle) {
        this.useIndicatorStyle = useIndicatorStyle;
    }

    public boolean isBoldOnlyOnSelected() {
        return boldOnlyOnSelected;
    }

    public void setBoldOnlyOnSelected(boolean boldOnlyOnSelected) {
        this.boldOnlyOnSelected = boldOnlyOnSelected;
    }

    public boolean isStatEnabled() {
        return statEnabled;
    }

    /**
     * Defaults to true; false is stored as it is, with no other field changed.
     */
    public void setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public int getPageBgColor() {
        return pageBgColor;
    }

    public void setPageBgColor(int pageBgColor) {
        this.pageBgColor = pageBgColor;
    }

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(int buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    /**
     * The only way to set the margins, so both must be given even when one of them is to stay the
     * same.
     */
    public void setMargins(int leftMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }
}
