/*
 * Builds a sheet with one centred row of two buttons; each has zero width and weight 1, so they
 * split the row evenly. A click is matched to a button by its generated id and passed to the
 * listener. With no listener set, a click does nothing. The handler returns false for every click.
 */
package jp1;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;

import viewid.IdGenerator;

/**
 * The actions of one converted video: open it in another app, or see its details. The listener
 * decides what each does (and dismisses the sheet).
 */
public class ActionSheetDialog extends BaseProDialog {

    public interface Listener {
        void onOpenClick();

        void onDetailClick();
    }

    /**
     * These ids are static, so they are generated once and shared by every sheet; the click
     * handler compares against them.
     */
    private static final int BUTTON_OPEN = IdGenerator.generateViewId();
    private static final int BUTTON_DETAIL = IdGenerator.generateViewId();

    private Listener listener;

    public ActionSheetDialog(Context context) {
        super(context);
        addNewRow(Gravity.CENTER);
        DialogButton open = createButton(ResourceUtil.getString(R.string.m3u8_action_open), BUTTON_OPEN);
        addView(open, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        DialogButton detail = createButton(ResourceUtil.getString(R.string.m3u8_action_detail), BUTTON_DETAIL);
        addView(detail, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The listener is read when a click arrives, not here, so setListener may be called after
        // the sheet is built.
        setOnClickListener((dialog, id, data) -> {
            if (listener == null) {
                return false;
            }
            if (id == BUTTON_OPEN) {
                listener.onOpenClick();
            } else if (id == BUTTON_DETAIL) {
                listener.onDetailClick();
            }
            return false;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
