/*
 * Configures the shared PhotoEditEngine once per process, then starts a photo flow on the current
 * activity with the given listener on every call. The first call sets the permission checker, crop
 * directory, debug flag and maximum photo size before init. Later calls find the flag set and go
 * straight to startFlow.
 */
package permission.photoedit;

import android.content.Context;

import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.ReleaseConfig;

import java.io.File;

import appcontext.AppContextHolder;
import photoflow.PhotoEditEngine;

public class PhotoEditInitializer {
    private static volatile boolean hasInit = false;

    public static void initialize(IFlowProcessListener listener) {
        Context context = AppContextHolder.getContext();
        // 设置初始化参数
        if (!hasInit) {
            hasInit = true;
            PhotoEditEngine.Config config = new PhotoEditEngine.Config(context);
            config.setPermissionChecker(new PermissionCheckerImpl());
            config.setCropDir(FreePathConfig.getExternalAppSubDirPath("uapp_crop") + File.separator);
            config.setDebug(ReleaseConfig.isDevRelease());
            // The max size is read as a string and parsed with Integer.valueOf, so the configured
            // value must be a decimal integer or a NumberFormatException is thrown.
            config.setMaxPhotoSize(Integer.valueOf(CDParamsService.getInstance().getString("ddlearn_photo_max_size", "2560")));
            PhotoEditEngine.getInstance().init(config);
        }
        PhotoEditEngine.getInstance().startFlow(AppContextHolder.getActivity(), listener);
    }
}
