package photoselect;

import com.alrivik.filepicker.model.FileData;

/**
 * Told when the user checks or unchecks a photo in the preview window.
 */
public interface PhotoSelectListener {
    void onSelectChanged(FileData data, boolean selected);
}
