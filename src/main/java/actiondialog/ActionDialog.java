package actiondialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;
import com.uc.framework.resources.ThemeResources;

import basedialog.BaseDialog;
import dialog.NovelDialog;
import dialogevent.DialogEvents;
import quark.novel.util.ThemeDrawables;

/**
 * A themed action panel: its content layout holds a default root area that subclasses fill, and,
 * once asked for, a button area below a divider line. Every action of the panel (its button, the
 * rows a subclass adds) goes to {@link #listener} with the clicked view and the action's data.
 */
public class ActionDialog extends BaseDialog {

    /** Id of the panel's button, so a caller can look it up with findViewById. */
    public static final int ID_BUTTON = 1002;

    /** Told about an action of the panel: the clicked view and the data of the action. */
    public interface OnActionListener {
        void onAction(View view, Object data);
    }

    protected final Context dialogContext;
    protected final ThemeResources themeResources;
    /** The default area of the panel, the first child of the content layout. */
    protected final LinearLayout rootView;
    /** Hears the panel's actions; null when nobody listens. */
    public OnActionListener listener;

    private View buttonDivider;
    private TextView button;

    public ActionDialog(Context context) {
        super(context);
        dialogContext = context;
        themeResources = ThemeManager.getInstance().getTheme();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) themeResources.getDimension(R.dimen.novel_common_margin_24);
        rootView.setPadding(padding, padding, padding, padding);
        contentLayout.addView(rootView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds the divider line that separates the button area from the rows above it, once. */
    protected void prepareButtonArea() {
        if (buttonDivider != null) {
            return;
        }
        buttonDivider = new View(dialogContext);
        contentLayout.addView(buttonDivider, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ThemeDrawables.dpToPx(0.5f)));
    }

    /** Sets the text and click handler of the panel's single button, adding the button on first use. */
    protected void setButton(String text, View.OnClickListener clickListener) {
        prepareButtonArea();
        if (button == null) {
            button = new TextView(dialogContext);
            button.setId(ID_BUTTON);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    themeResources.getDimension(R.dimen.novel_common_text_size_16));
            contentLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) themeResources.getDimension(R.dimen.novel_book_long_press_item_height)));
        }
        button.setText(text);
        button.setOnClickListener(clickListener);
    }

    /** Hands the panel's actions to a dialog click listener (view and action data). */
    public void setMenuListener(final DialogEvents.OnDialogClickListener menuListener) {
        listener = menuListener == null ? null : menuListener::onClick;
    }

    /** Hands the panel's actions to a dialog callback (view and action data). */
    public void setDialogClickListener(final NovelDialog.OnClickCallback callback) {
        listener = callback == null ? null : callback::onClick;
    }

    @Override
    public void onThemeChange() {
        contentLayout.setBackgroundColor(themeResources.getColor("novel_common_dialog_bg_color"));
        if (buttonDivider != null) {
            buttonDivider.setBackgroundColor(themeResources.getColor("novel_common_dialog_line_color"));
        }
        if (button != null) {
            button.setTextColor(themeResources.getColor("novel_common_dialog_positive_button_color"));
        }
    }
}
