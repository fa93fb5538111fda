package permission;

import android.webkit.ValueCallback;

import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;

/**
 * Where the modules ask for storage access without knowing the permission screens: the host sets
 * a {@link Delegate} at start (MainController) and every request goes to it. A request made while
 * no delegate is set is answered "not granted".
 */
public final class PermissionHandler {

    /** Shows the permission requests and answers them through the callback. */
    public interface Delegate {

        void requestStoragePermission(ValueCallback<Boolean> valueCallback, boolean showRationale, String title,
                                      StorageScene storageScene, String source);

        void requestManageAllFilesPermission(ValueCallback<Boolean> valueCallback, boolean showRationale,
                                             String title, boolean showGuide, String guideTitle,
                                             String guideContent, ManageAllFileScene scene, String source);
    }

    private static final PermissionHandler INSTANCE = new PermissionHandler();

    private static volatile Delegate sDelegate;

    private PermissionHandler() {
    }

    public static PermissionHandler getInstance() {
        return INSTANCE;
    }

    public static void setDelegate(Delegate delegate) {
        sDelegate = delegate;
    }

    public void requestStoragePermission(ValueCallback<Boolean> valueCallback, boolean showRationale, String title,
                                         StorageScene storageScene, String source) {
        Delegate delegate = sDelegate;
        if (delegate != null) {
            delegate.requestStoragePermission(valueCallback, showRationale, title, storageScene, source);
        } else if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }

    public void requestManageAllFilesPermission(ValueCallback<Boolean> valueCallback, boolean showRationale,
                                                String title, boolean showGuide, String guideTitle,
                                                String guideContent, ManageAllFileScene scene, String source) {
        Delegate delegate = sDelegate;
        if (delegate != null) {
            delegate.requestManageAllFilesPermission(valueCallback, showRationale, title, showGuide, guideTitle,
                    guideContent, scene, source);
        } else if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
