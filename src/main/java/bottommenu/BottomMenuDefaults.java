/*
 * Builds the camera bottom menu's long-press view. getStyle tells the factory's caller it serves
 * LONG_CLICK, and createView makes a LongClickMenuView bound to the chat context's
 * BottomMenuVModel. The view reads its hint item and its on/off switch from that model at touch
 * time and writes start and stop events back to it, so the model is the only state the button
 * shares.
 */
package bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.rttranslation.view.LongClickBottomMenu;
import com.alrivik.feature.study.main.tab.view.BottomMenuViewFactory;
import com.alrivik.feature.study.main.tab.view.ThumbnailViewProvider;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.ChatContext2;
import dimen.DimenUtil;

/**
 * The long-press style of the camera's bottom menu (ViewStyle.LONG_CLICK): one round button that
 * sends the menu event "start" when pressed and "stop" when released, showing the hints of the
 * current {@link LongClickBottomMenu.MenuItemBuilder}. One shared instance.
 */
public final class BottomMenuDefaults implements BottomMenuViewFactory {

    private static final BottomMenuDefaults INSTANCE = new BottomMenuDefaults();

    private BottomMenuDefaults() {
    }

    public static BottomMenuDefaults getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public BottomMenuVModel.ViewStyle getStyle() {
        return BottomMenuVModel.ViewStyle.LONG_CLICK;
    }

    @Override
    public ThumbnailViewProvider createView(@NonNull Context context, @NonNull ChatContext2 chatContext) {
        // Each call makes a new view; only the factory is shared.
        return new LongClickMenuView(context, chatContext.getViewModel(BottomMenuVModel.class));
    }

    /** The press-and-hold button of the long-press menu. */
    @SuppressLint("ViewConstructor")
    static final class LongClickMenuView extends FrameLayout implements ThumbnailViewProvider {
        private final TextView button;
        private final BottomMenuVModel menuVModel;

        @SuppressLint("ClickableViewAccessibility")
        LongClickMenuView(Context context, BottomMenuVModel menuVModel) {
            super(context);
            this.menuVModel = menuVModel;
            button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setTextSize(14);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            // ARGB with alpha 0x66 (102 of 255, about 40%), so the circle's white fill is
            // translucent.
            background.setColor(0x66FFFFFF);
            background.setStroke(DimenUtil.dpToPx(4), Color.WHITE);
            button.setBackground(background);
            int size = DimenUtil.dpToPx(72);
            LayoutParams lp = new LayoutParams(size, size);
            lp.gravity = Gravity.CENTER;
            addView(button, lp);
            // Sets the idle hint before any touch; with no menu item yet the text stays empty.
            showHint(false);
            button.setOnTouchListener((v, event) -> {
                // Only a FALSE value turns the button off, and a null one leaves it on. Returning
                // false leaves the touch unconsumed.
                if (menuVModel.getLongClickEnabled().getValue() == Boolean.FALSE) {
                    return false;
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    showHint(true);
                    menuVModel.getMenuEvent().setEvent(new CameraEventHub.StudyMainEvent("start"));
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    showHint(false);
                    menuVModel.getMenuEvent().setEvent(new CameraEventHub.StudyMainEvent("stop"));
                }
                // Consuming from DOWN on is what lets the later UP or CANCEL reach this listener.
                return true;
            });
        }

        /**
         * The item is read anew on each call, so a builder set later shows on the next press or
         * release: the release hint while pressed, the press hint otherwise.
         */
        private void showHint(boolean pressed) {
            LongClickBottomMenu.MenuItemBuilder item = menuVModel.getLongClickMenu().getValue();
            if (item == null) {
                button.setText(null);
                return;
            }
            button.setText(pressed ? item.getReleaseHint() : item.getPressHint());
        }

        @NonNull
        @Override
        public View getView() {
            return this;
        }
    }
}
