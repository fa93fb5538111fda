/*
 * The Builder's setters only record values. create() turns them into a vertical LinearLayout
 * holding an optional close mark, the message and a row or column of buttons, then sets that
 * layout as the dialog's content. It applies cancelability and window gravity, and shows the
 * dialog unless the activity is finishing. The close mark and every button dismiss the dialog
 * before running their listener, and all sizes go through dp(), so they scale with screen density.
 */
package listendialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The listening pages' message dialog: a message, an optional close mark at the top and up to two
 * buttons, in the colours and background of the reader skin. It is built by {@link Builder}.
 */
public class ListenDialog extends Dialog {

    /**
     * The title bar is removed here, before create() sets any content, because
     * requestWindowFeature must come before setContentView.
     */
    protected ListenDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Collects the dialog's parts; create() builds the dialog and shows it. */
    public static class Builder {
        private final Activity activity;
        /**
         * True by default; create() applies this one flag to both the back key and a touch outside
         * the dialog.
         */
        private boolean cancelable = true;
        private int gravity = Gravity.CENTER;
        /**
         * False by default, so the close mark appears only when asked for.
         */
        private boolean closeVisible;
        private Drawable background;
        private int titleColor = Color.BLACK;
        private int messageColor = Color.DKGRAY;
        private int buttonColor = Color.BLACK;
        private String message;
        private int style;
        private View.OnClickListener closeListener;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Where the dialog sits in the window (a Gravity value). */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /** The colour of the close mark at the top. */
        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setButtonColor(int color) {
            this.buttonColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** The button layout: styles of 5 and above stack the buttons, lower ones put them side by side. */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /** A button; an empty text leaves it out. */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ListenDialog create() {
            final ListenDialog dialog = new ListenDialog(activity);
            // With pad = dp(20), the root gets 20dp at the sides and 10dp at top and bottom; at
            // density 2 that is 40 px and 20 px.
            int pad = dp(20);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad / 2, pad, pad / 2);
            if (background != null) {
                root.setBackground(background);
            }
            if (closeVisible) {
                TextView close = new TextView(activity);
                close.setText("\u00d7");
                close.setTextColor(titleColor);
                close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                close.setGravity(Gravity.END);
                // The dialog is already dismissed when the close listener runs, so the listener
                // does not need to dismiss it.
                close.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                });
                root.addView(close, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A null or empty message adds no text view, leaving only the close mark and the
            // buttons.
            if (!TextUtils.isEmpty(message)) {
                TextView text = new TextView(activity);
                text.setText(message);
                text.setTextColor(messageColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, pad / 2, 0, pad);
                root.addView(text, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout buttons = new LinearLayout(activity);
            // With style 5 each button takes a full line; with style 4 the buttons share one row.
            buttons.setOrientation(style >= 5 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            // The negative button is added first, so it leads the row or tops the column;
            // addButton skips a button whose text is empty.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // When both button texts are empty, no button container is added, so the dialog can
            // show only a message.
            if (buttons.getChildCount() > 0) {
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(root);
            // The one cancelable flag drives both the back key and outside touches, so the builder
            // cannot set them apart.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(gravity);
            }
            // On a finishing activity the dialog is still returned but not shown, so a caller that
            // needs to know can check isShowing().
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return dialog;
        }

        private void addButton(final ListenDialog dialog, LinearLayout parent, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TextView button = new TextView(activity);
            button.setText(text);
            button.setTextColor(buttonColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp(12), 0, dp(12));
            // As with the close mark, the dialog is dismissed first. The listener then gets the
            // dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, like an AlertDialog button.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            });
            // In a column each button is full width. In a row, width 0 with weight 1 splits the
            // space evenly, so two buttons get half each and a single one gets the whole row.
            boolean vertical = parent.getOrientation() == LinearLayout.VERTICAL;
            LinearLayout.LayoutParams params = vertical
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            parent.addView(button, params);
        }

        /**
         * Converts dp to pixels by the activity's display density and truncates the result: dp(12)
         * at density 2.625 is 31.5, which becomes 31 px.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    activity.getResources().getDisplayMetrics());
        }
    }
}
