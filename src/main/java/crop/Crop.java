package crop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

/**
 * Names the business of a camera tab for the crop and detection steps.
 */
public final class Crop {

    private Crop() {
    }

    /** The business (the camera tab) of the sub tab with this unique id; empty when none has it. */
    @NonNull
    public static String getBizTypeByCameraNameTab(@Nullable String uniqueTabId) {
        CameraSubTabID tabId = CameraSubTabID.get(uniqueTabId);
        return tabId != null && tabId.getTab() != null ? tabId.getTab() : "";
    }
}
