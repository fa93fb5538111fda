package bridge;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.HashMap;

import camerarecord.CameraRecord;

/**
 * Page-level actions, stored in BridgeRegistry under WebPageBridge.class. BridgeRegistry.init
 * asserts that one is set.
 */
public interface WebPageBridge extends Bridge {
    /**
     * WebPageBridgeBase reads data without a null check, so callers must pass a map.
     */
    boolean openFile(String url, HashMap<String, Object> data);

    void showWindow(WebWindowParams params, boolean animation);

    void showCameraPage(String name);

    void openEditWindow(@NonNull CameraRecord.CameraRecordInfo cameraRecordInfo);

    String getCmsValue();

    void handleAccount(AccountDefine.LoginSource loginSource, @NonNull ValueCallback<Boolean> callback);

    void selectDirectory(String type, String extraParams, ValueCallback<String> callback);

    void checkAccount(ValueCallback<Boolean> callback);

    Drawable getDrawable(String name);

    void dismiss();

    void refresh();

    /** Opens the scan home's convention page (its url comes from CMS). */
    void openConvention();

    /** Keeps the city picked on the scan home for the city-bound pages. */
    void selectCity(String city);

    /** Whether the scan home (the camera assets home page) is in the navigation. */
    void checkNaviState(ValueCallback<Boolean> callback);

}
