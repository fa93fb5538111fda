/*
 * Builds and immediately shows a non-cancelable guide dialog entirely in code. The dialog is a
 * rounded vertical card holding an illustration, a title, body text, an optional tip and two
 * full-width buttons. Colors and the illustration follow ResourceUtil.isDarkMode, which is read
 * once per dialog. Each button runs its optional Runnable and then dismisses the dialog through
 * ConfirmClickListener or OpenClickListener, and cancelAction is attached to the cancel listener.
 * Window width and dimming are applied by styleDialogWindow from the show listener, and every size
 * goes through dpToPx.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogWindowLayoutAdapter;
import com.alrivik.ui.resource.ResourceUtil;

public final class OpenGuideDialogs {

    @NonNull
    public static Dialog createOpenGuideDialog(@NonNull Context context,
                                               @Nullable String defaultTitle,
                                               @Nullable String defaultContent,
                                               @Nullable String defaultTip,
                                               @Nullable Runnable confirmAction,
                                               @Nullable Runnable openAction,
                                               @Nullable Runnable cancelAction) {
        // Back presses and outside touches are both disabled, so the buttons are the way out; the
        // cancel listener set below fires only on an explicit cancel() call.
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Dark mode is sampled once here, so a theme change while the dialog is open does not
        // restyle it.
        boolean darkMode = ResourceUtil.isDarkMode();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(0, 0, 0, 0);
        int rootBgColor = darkMode ? 0xFF25262B : 0xFFFFFFFF;
        int rootRadius = dpToPx(context, 20F);
        GradientDrawable rootBg = new GradientDrawable();
        rootBg.setColor(rootBgColor);
        rootBg.setCornerRadius(rootRadius);
        root.setBackground(rootBg);

        // Fixed 200dp-high slot; FIT_CENTER scales the image to fit inside it while keeping its
        // aspect ratio.
        int illustrationHeight = dpToPx(context, 200F);
        ImageView illustration = new ImageView(context);
        illustration.setScaleType(ImageView.ScaleType.FIT_CENTER);
        illustration.setImageResource(darkMode
                ? R.drawable.bg_cd_default_open_guide_illustration_dark
                : R.drawable.bg_cd_default_open_guide_illustration);
        root.addView(illustration, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                illustrationHeight));

        TextView titleView = createTextView(context, darkMode ? 0xFFFFFFFF : 0xFF111111, 20, createTypeface(600, true), Gravity.CENTER);
        // A null or empty title falls back to a built-in default string, and the body text below
        // follows the same rule.
        titleView.setText(TextUtils.isEmpty(defaultTitle) ? "将网盘设为默认文件查看器" : defaultTitle);
        titleView.setLineSpacing(0F, 1.0F);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dpToPx(context, 28F);
        titleParams.rightMargin = dpToPx(context, 28F);
        titleParams.topMargin = dpToPx(context, 4F);
        root.addView(titleView, titleParams);

        TextView contentView = createTextView(context, darkMode ? 0xCCFFFFFF : 0xFF444444, 14, createTypeface(400, false), Gravity.CENTER);
        contentView.setText(TextUtils.isEmpty(defaultContent) ? "从系统文件打开此类文件时，优先使用示例网盘" : defaultContent);
        contentView.setLineSpacing(0F, 1.0F);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = dpToPx(context, 28F);
        contentParams.rightMargin = dpToPx(context, 28F);
        contentParams.topMargin = dpToPx(context, 13F);
        root.addView(contentView, contentParams);

        // The tip row is added only for a non-empty tip, so a null or empty defaultTip leaves no
        // gap; unlike the rows above it is start-aligned.
        if (!TextUtils.isEmpty(defaultTip)) {
            TextView suggestionView = createTextView(context, darkMode ? 0x99FFFFFF : 0xFF666666, 12, createTypeface(400, false), Gravity.START);
            suggestionView.setText(defaultTip);
            // Adds 2dp of extra space between the tip's lines, while the title and body use no
            // extra spacing.
            suggestionView.setLineSpacing(dpToPx(context, 2F), 1.0F);
            LinearLayout.LayoutParams suggestionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            suggestionParams.leftMargin = dpToPx(context, 28F);
            suggestionParams.rightMargin = dpToPx(context, 28F);
            suggestionParams.topMargin = dpToPx(context, 14F);
            root.addView(suggestionView, suggestionParams);
        }

        TextView primaryButton = createActionButton(context, "去设置",
                0xFF0D5BFF,
                0xFFFFFFFF);
        LinearLayout.LayoutParams primaryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(context, 54F));
        primaryParams.leftMargin = dpToPx(context, 20F);
        primaryParams.rightMargin = dpToPx(context, 20F);
        primaryParams.topMargin = dpToPx(context, 26F);
        root.addView(primaryButton, primaryParams);
        // Both branches build the same kind of listener, so a null confirmAction still gives a
        // button that dismisses the dialog without running anything.
        primaryButton.setOnClickListener(confirmAction != null
                ? new ConfirmClickListener(confirmAction, dialog)
                : new ConfirmClickListener(null, dialog));

        TextView secondaryButton = createActionButton(context,
                "直接打开",
                darkMode ? 0xFF34363D : 0xFFF7F8FA,
                darkMode ? 0xE6FFFFFF : 0xFF222222);
        LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(context, 54F));
        secondaryParams.leftMargin = dpToPx(context, 20F);
        secondaryParams.rightMargin = dpToPx(context, 20F);
        secondaryParams.topMargin = dpToPx(context, 10F);
        // Only the last button has a bottom margin, and because root padding is zero this margin
        // forms the card's 20dp bottom inset.
        secondaryParams.bottomMargin = dpToPx(context, 20F);
        root.addView(secondaryButton, secondaryParams);
        // Same pattern as the primary button: a null openAction still dismisses the dialog.
        secondaryButton.setOnClickListener(openAction != null
                ? new OpenClickListener(openAction, dialog)
                : new OpenClickListener(null, dialog));

        dialog.setContentView(root);
        // Button dismissals do not pass through onCancel, so cancelAction never runs when the user
        // taps either button.
        dialog.setOnCancelListener(new CancelRunnableListener(cancelAction));
        // Window styling waits for the show listener, which runs after show(); the lambda captures
        // dialog and context for styleDialogWindow.
        dialog.setOnShowListener(dialogInterface -> styleDialogWindow(dialog, context, dialogInterface));
        dialog.setOnDismissListener(new DialogDismissListener(context));

        // Clearing the window background lets the rounded root background form the visible shape;
        // styleDialogWindow clears it again on show.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Callers receive the dialog already shown.
        dialog.show();
        dialog.isShowing();
        return dialog;
    }

    /**
     * Called from the show listener; returns without any changes when getWindow() is null.
     */
    public static void styleDialogWindow(Dialog dialog, Context context, DialogInterface dialogInterface) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        // dimAmount ranges from 0 (no dim) to 1 (fully dark) and only takes effect because
        // FLAG_DIM_BEHIND was added just before.
        params.dimAmount = 0.55F;
        window.setAttributes(params);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Width example: a 1080 px screen at density 3.0 gives 1080 - 180 = 900 px. The width
        // falls back to 315dp (945 px at density 3.0) only when the screen is no wider than 60dp.
        int maxWidth = screenWidth - dpToPx(context, 60F);
        int dialogWidth = maxWidth > 0 ? maxWidth : dpToPx(context, 315F);
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        DialogWindowLayoutAdapter.adapt(dialog);

        View decorView = window.getDecorView();
        if (decorView != null) {
            decorView.isShown();
        }
        if (context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 60F) <= 0) {
            dpToPx(context, 315F);
        }
    }

    /**
     * Builds a button as a clickable, focusable TextView with 16sp weight-600 text on a solid
     * background with 14dp rounded corners.
     */
    @NonNull
    private static TextView createActionButton(@NonNull Context context,
                                               @NonNull String text,
                                               int bgColor,
                                               int textColor) {
        TextView textView = createTextView(context, textColor, 16, createTypeface(600, true), Gravity.CENTER);
        textView.setText(text);

        int radius = dpToPx(context, 14F);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        textView.setBackground(drawable);
        textView.setClickable(true);
        textView.setFocusable(true);
        return textView;
    }

    /**
     * Base factory for every text element, buttons included. Turning off font padding makes caller
     * margins measure from the glyphs rather than from extra ascent and descent space.
     */
    @NonNull
    private static TextView createTextView(@NonNull Context context,
                                           int textColor,
                                           int textSp,
                                           @NonNull Typeface typeface,
                                           int gravity) {
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        textView.setTypeface(typeface);
        textView.setGravity(gravity);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * On API 28 (P) and above, the numeric weight is honoured through Typeface.create(family,
     * weight, italic). Older versions cannot take a weight, so isMedium chooses between the
     * sans-serif-medium and sans-serif families and the weight is ignored.
     */
    @NonNull
    private static Typeface createTypeface(int weight, boolean isMedium) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Typeface.create(Typeface.DEFAULT, weight, false);
        }
        return isMedium ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 14dp at density
     * 2.75 is 38.5, plus 0.5 gives 39.0, so 39 px; this relies on every caller passing positive dp
     * values.
     */
    private static int dpToPx(@NonNull Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
