package drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.uc.sdk.cms.CMSService;

import dimenutil.DimenUtil;

/**
 * Drags a result sheet up and down by the touches its children leave: past the touch slop the
 * sheet follows the finger from where it was touched (the callback's drag offset, a raw Y),
 * through the callback's translation setter. Dragging is a remote switch, on by default.
 */
public class DragHelper {
    private static final float DRAG_TOP_OFFSET_DP = 24f;

    /** The sheet being dragged. */
    public interface DragCallback {
        void onDragStart();

        void onDragEnd();

        /** The raw Y where the current touch went down. */
        float getDragOffset();

        void setTranslationY(float translationY);
    }

    private final View view;
    private final DragCallback callback;
    private final int touchSlop;
    private float startTranslationY;
    private boolean dragging;

    @SuppressLint("ClickableViewAccessibility")
    public DragHelper(Context context, View view, DragCallback callback) {
        this.view = view;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener((v, event) -> onTouch(event));
    }

    public static boolean isDragEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("camera_result_sheet_drag_enable", "1"));
    }

    /** The height of the drag bar on top of the sheet. */
    public float getDragTopOffset() {
        return DimenUtil.dpToPx(DRAG_TOP_OFFSET_DP);
    }

    private boolean onTouch(MotionEvent event) {
        if (!isDragEnabled()) {
            return false;
        }
        float dy = event.getRawY() - callback.getDragOffset();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTranslationY = view.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    callback.onDragStart();
                }
                if (dragging) {
                    callback.setTranslationY(Math.max(0f, startTranslationY + dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    callback.onDragEnd();
                }
                return true;
            default:
                return false;
        }
    }
}
