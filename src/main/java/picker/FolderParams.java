package picker;

import android.text.TextUtils;

import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.filepicker.model.FileFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the image picker hands to the folder picker window (sent with MSG_OPEN_IAMGE_FOLDER_PICKER):
 * the folders to list, the picker's options (for the stats), the folder now shown, the picker's
 * theme ("dark" opens the dark window), the callback of a picked folder, whether the picker
 * selects several images, and the picker's extra parameters. Setters return this.
 */
public class FolderParams {

    public static final String THEME_DARK = "dark";

    private List<FileFolder> folders = new ArrayList<>();
    private PickerOptions pickerOptions;
    private String currentFolderId;
    private String pickerTheme;
    private FolderClickListener folderCallback;
    private boolean multiSelect;
    private Map<String, String> pickerExtra;
    private boolean animated = true;

    public FolderParams setFolders(List<FileFolder> folders) {
        this.folders = folders != null ? folders : new ArrayList<>();
        return this;
    }

    public List<FileFolder> getFolders() {
        return folders;
    }

    public FolderParams setOptions(PickerOptions options) {
        this.pickerOptions = options;
        return this;
    }

    public PickerOptions getPickerOptions() {
        return pickerOptions;
    }

    public FolderParams setCurrentFolderId(String currentFolderId) {
        this.currentFolderId = currentFolderId;
        return this;
    }

    public String getCurrentFolderId() {
        return currentFolderId;
    }

    public FolderParams setPickerTheme(String pickerTheme) {
        this.pickerTheme = pickerTheme;
        return this;
    }

    public String getPickerTheme() {
        return pickerTheme;
    }

    public FolderParams setOnFolderSelected(FolderClickListener callback) {
        this.folderCallback = callback;
        return this;
    }

    /** The callback of a picked folder, or null. */
    public FolderClickListener getFolderCallback() {
        return folderCallback;
    }

    public FolderParams setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public FolderParams setPickerExtra(Map<String, String> pickerExtra) {
        this.pickerExtra = pickerExtra;
        return this;
    }

    public Map<String, String> getPickerExtra() {
        return pickerExtra;
    }

    public FolderParams setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /** Whether the window slides in and out; true unless turned off. */
    public boolean isAnimated() {
        return animated;
    }

    /** Whether the picker uses the dark theme, which opens the dark folder window. */
    public boolean isDarkMode() {
        return THEME_DARK.equalsIgnoreCase(pickerTheme);
    }

    /** Folder covers get a thin line border on the light window only. */
    public boolean isShowBorder() {
        return !isDarkMode();
    }

    /** The title of the window: the name of the folder now shown, else the default folder's. */
    public String getTitle() {
        if (currentFolderId != null) {
            for (FileFolder folder : folders) {
                if (folder != null && TextUtils.equals(currentFolderId, folder.getFolderId())
                        && !TextUtils.isEmpty(folder.getName())) {
                    return folder.getName();
                }
            }
        }
        return ImagePickerStrings.DEFAULT_FOLDER_TITLE;
    }
}
