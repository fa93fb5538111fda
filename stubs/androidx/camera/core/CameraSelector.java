/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Picks cameras by lens facing. */
public final class CameraSelector {

    /** The front cameras (lens facing 0). */
    public static final CameraSelector b = new CameraSelector(0);
    /** The back cameras (lens facing 1). */
    public static final CameraSelector c = new CameraSelector(1);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** The cameras of the list whose lens faces this selector's way, in list order. */
    @NonNull
    public List<CameraInfo> b(@NonNull List<CameraInfo> cameraInfos) {
        List<CameraInfo> selected = new ArrayList<>();
        for (CameraInfo info : cameraInfos) {
            if (info.d() == lensFacing) {
                selected.add(info);
            }
        }
        return selected;
    }
}
