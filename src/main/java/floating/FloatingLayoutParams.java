package floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import floatwindow.FloatPermissionChecker;

/**
 * Window parameters of a floating player window: an overlay over other apps when the app may draw
 * over them, else a window over the app only; placed from the top-left corner and never taking the
 * input focus.
 */
public final class FloatingLayoutParams {

    private FloatingLayoutParams() {
    }

    public static WindowManager.LayoutParams create(Context context, int x, int y, int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = FloatPermissionChecker.hasPermission(context)
                ? FloatPermissionChecker.getWindowType()
                : WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        return params;
    }
}
