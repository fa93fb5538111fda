package imageedit;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;

import java.util.List;

/**
 * A request to open the image editor (MSG_OPEN_IMAGE_EDITOR): the image to edit (its path and,
 * when already decoded, its bitmap), the source the editor page is entered from, the edit modes
 * it opens in, whether it edits a single image and shows the AI entry, and the callback that
 * receives the edit result. The modes are the editor's edit modes (QIEditUIMode values).
 */
public class ImageEditorParams {
    @Nullable
    private final ValueCallback2 callback;
    private String imagePath;
    private String source;
    @Nullable
    private Bitmap bitmap;
    @Nullable
    private List<?> modes;
    private boolean singleImage;
    private boolean showAiEntry;

    public ImageEditorParams(String imagePath, String source) {
        this.callback = null;
        this.imagePath = imagePath;
        this.source = source;
    }

    public ImageEditorParams(@Nullable ValueCallback2 callback) {
        this.callback = callback;
    }

    @Nullable
    public ValueCallback2 getCallback() {
        return callback;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Nullable
    public List<?> getModes() {
        return modes;
    }

    public void setModes(@Nullable List<?> modes) {
        this.modes = modes;
    }

    public boolean isSingleImage() {
        return singleImage;
    }

    public void setSingleImage(boolean singleImage) {
        this.singleImage = singleImage;
    }

    public boolean isShowAiEntry() {
        return showAiEntry;
    }

    public void setShowAiEntry(boolean showAiEntry) {
        this.showAiEntry = showAiEntry;
    }
}
