/*
 * Opens the two file-conversion windows in response to messages. For the conversion window, it
 * first clears any existing one, then asks for storage permission under the camera scene. Only on
 * a grant does it build a presenter from the request in message.obj, link presenter and window in
 * both directions, push the window and mark the convert manager as showing. The edit window is
 * built from a map payload with a listener linked both ways and is pushed without any permission
 * check. Notifications are ignored.
 */
package com.alrivik.feature.filepicker.fileconvert;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.feature.deeplink.handler.FileConvertRequest;
import com.alrivik.feature.filepicker.camera.CameraWindowHelper;
import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresenter;
import com.alrivik.feature.filepicker.fileconvert.present.FileConvertWindowListener;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.Map;

import convertinit.ConvertModuleInit;
import convert.ConvertManager;

public class FileConvertController extends BaseController {
    private static final String WINDOW_TAG_QUARK_FILE_CONVERT = "quark_file_convert";

    @Override
    protected void onCreate(WindowEnvironment environment) {
        super.onCreate(environment);
        ConvertModuleInit.init(this.getContext());
    }

    @Override
    public void onMessage(int what, Message message) {
        // Dispatch reads message.what; the separate what argument is not consulted.
        int i = message.what;
        if (i == MessageDef.MSG_OPEN_FILE_CONVERT_WINDOW) {
            // Runs before the permission check, so an earlier FileConvertWindow is cleared even
            // when permission is then denied and nothing new is shown.
            CameraWindowHelper.removeExistingWindow(this.getWindowManager(), FileConvertWindow.class);
            ValueCallback<Boolean> callback = granted -> {
                if (granted) {
                    // The payload is read only inside the callback, after the permission answer,
                    // and must be a FileConvertRequest or the cast fails.
                    FileConvertRequest request = (FileConvertRequest) message.obj;
                    WindowManager2 wm = this.getWindowManager();
                    FileConvertPresenter presenter = new FileConvertPresenter(wm, request);
                    FileConvertWindow fileConvertWindow = new FileConvertWindow(this.getContext(), presenter);
                    // The presenter both receives the window's callbacks and holds the window, so
                    // both links are set before the push.
                    fileConvertWindow.setWindowCallBacks(presenter);
                    fileConvertWindow.setTag("quark_file_convert");
                    presenter.bindWindow(fileConvertWindow);
                    wm.pushWindow(fileConvertWindow, true);
                    // The showing flag is raised only after the push, and only on the granted
                    // path.
                    ConvertManager.getInstance().setWindowShowing(true);
                }
            };
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            // Auto-request lets the helper prompt the user instead of just reporting the current
            // state; the source string labels where the request came from.
            builder.setAutoRequest(true);
            builder.setSource("Camera_FilePicker");
            PermissionsUtil.checkAndRequest(callback, new PermissionRequest2(builder), StorageScene.CAMERA);
        } else if (i == MessageDef.MSG_OPEN_FILE_CONVERT_EDIT_WINDOW) {
            WindowManager2 wm = this.getWindowManager();
            FileConvertWindowListener listener = new FileConvertWindowListener(wm);
            // The map is cast without checks; a null map is accepted because the window treats
            // null extras as an empty file list.
            FileConvertEditWindow fileConvertEditWindow = new FileConvertEditWindow(this.getContext(), listener, wm, (Map<String, Object>)message.obj);
            listener.setWindow(fileConvertEditWindow);
            fileConvertEditWindow.setWindowCallBacks(listener);
            // Both conversion windows share this tag.
            fileConvertEditWindow.setTag("quark_file_convert");
            wm.pushWindow(fileConvertEditWindow, true);
        }
    }

    @Override
    public void onNotification(int what, Message message) {
    }


}
