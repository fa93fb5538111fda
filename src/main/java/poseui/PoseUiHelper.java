package poseui;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * UI switches of the pose photo editor, shared by its window and its helpers: the editor's
 * bottom bar (its tabs and their panels), its swipe-back gesture, and the member state shown in
 * it. The editor window attaches itself and its bottom bar when it is built.
 */
public final class PoseUiHelper {

    private static WeakReference<AbsWindow> sWindow = new WeakReference<>(null);
    private static List<WeakReference<View>> sBottomBarViews = new ArrayList<>();

    private PoseUiHelper() {
    }

    public static void attach(AbsWindow window, View... bottomBar) {
        sWindow = new WeakReference<>(window);
        List<WeakReference<View>> refs = new ArrayList<>();
        if (bottomBar != null) {
            for (View view : bottomBar) {
                refs.add(new WeakReference<>(view));
            }
        }
        sBottomBarViews = refs;
    }

    public static void setBottomBarVisibility(int visibility) {
        for (WeakReference<View> ref : sBottomBarViews) {
            View view = ref.get();
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setSwipeEnabled(boolean enabled) {
        AbsWindow window = sWindow.get();
        if (window != null) {
            window.setEnableSwipeGesture(enabled);
        }
    }

    public static void showToast(@Nullable String message) {
        ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT);
    }

    /** Reads the member info again, so the editor shows the member state after a purchase. */
    public static void refreshVipState() {
        MemberModel.getInstance().refreshMemberInfo();
    }
}
