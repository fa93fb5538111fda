package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/** dp to pixels for view sizes, and the small view steps the views repeat: show, hide, detach, margins. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPxInt(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void visible(View view) {
        setVisible(view);
    }

    public static void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void gone(View view) {
        setGone(view);
    }

    public static void setInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /** Takes the view out of its parent, when it has one. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void detach(View view) {
        removeFromParent(view);
    }

    /** The activity the view's context belongs to, or null. */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Sets the view's margins in pixels, when its layout params have margins. */
    public static void applyMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /** Sets the view's padding in pixels. */
    public static void applyPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /** Whether the device's display can show HDR content. */
    public static boolean isHdrSupported() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return display.isHdr();
        }
        Display.HdrCapabilities caps = display.getHdrCapabilities();
        return caps != null && caps.getSupportedHdrTypes().length > 0;
    }
}
