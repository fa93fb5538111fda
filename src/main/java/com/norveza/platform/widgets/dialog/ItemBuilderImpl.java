/*
 * Supplies the concrete views DialogFactory asks for: text blocks, images, a single-line input,
 * element cells and scrolling rows, and one- or two-button bars. Most of them have 20dp side
 * margins. Text colours are not set while the views are built. Each method instead appends a skin
 * step to the caller's pendingActions, and colours appear only once the caller runs that list.
 * Layout and background shape follow the inherited gravity and dimRatio. ActionDialogContent
 * reuses all of it unchanged.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the dialog's parts in the platform style. Every colour is applied by a Runnable added to
 * pendingActions, so the dialog can run them again when the skin changes.
 */
public class ItemBuilderImpl extends DialogFactory {

    public ItemBuilderImpl(Context context) {
        super(context);
    }

    /**
     * Every margined part goes through here: the given width and height, plus 20dp on the left and
     * the right.
     */
    private LinearLayout.LayoutParams sideMarginParams(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = DensityUtils.dpToPx(context, 20);
        params.rightMargin = DensityUtils.dpToPx(context, 20);
        return params;
    }

    /** The message text (PlatformDialog.Builder puts the message here). */
    @Override
    public TextView createTitleView(List<Runnable> pendingActions) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Centred text only in centre alignment; top and bottom dialogs keep the text
        // start-aligned.
        textView.setGravity(isCenterMode() ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        textView.setLayoutParams(sideMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The colour is looked up from resources each time this step runs, not when the view is
        // built.
        pendingActions.add(() -> textView.setTextColor(context.getResources().getColor(R.color.CO2)));
        return textView;
    }

    @Override
    public ImageWidget createHeaderImage(List<Runnable> pendingActions) {
        ImageWidget imageWidget = new ImageWidget(context);
        // adjustViewBounds with a wrap-content height makes the image take the height its aspect
        // ratio gives for the full width. No skin step is added.
        imageWidget.setAdjustViewBounds(true);
        imageWidget.setLayoutParams(sideMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageWidget;
    }

    /** The bold title text (PlatformDialog.Builder puts the title here). */
    @Override
    public TextView createMessageView(List<Runnable> pendingActions) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(isCenterMode() ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        textView.setLayoutParams(sideMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pendingActions.add(() -> textView.setTextColor(context.getResources().getColor(R.color.CO1)));
        return textView;
    }

    /**
     * The first argument is the input's maximum length (PlatformDialog.Builder passes
     * inputMaxLength). The EditText is its own view to add.
     */
    @Override
    public Pair<EditText, View> createInputView(int maxLength, List<Runnable> pendingActions) {
        EditText editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setSingleLine(true);
        // LengthFilter caps typed and pasted text alike; a maxLength of 0 allows no text at all.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        int padding = DensityUtils.dpToPx(context, 12);
        editText.setPadding(padding, 0, padding, 0);
        editText.setLayoutParams(sideMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 44)));
        pendingActions.add(new EditTextSkinUpdater(this, editText));
        // Both halves of the pair are the same EditText, since there is no wrapping container.
        return new Pair<>(editText, editText);
    }

    /**
     * A single element becomes one icon-and-label cell; a RowGroup becomes a horizontally
     * scrolling row of such cells. Other elements (and null) add no view.
     */
    @Override
    public List<View> createElements(List<DialogElement> elements, DialogElement2.ElementClickListener listener, List<Runnable> pendingActions) {
        List<View> views = new ArrayList<>();
        // A null entry matches neither instanceof test and adds nothing; other element types are
        // skipped the same way.
        for (DialogElement element : elements) {
            if (element instanceof DialogElement2) {
                View cell = createElementCell((DialogElement2) element, listener, pendingActions);
                cell.setLayoutParams(sideMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                views.add(cell);
            } else if (element instanceof RowGroup && !((RowGroup) element).isEmpty()) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (DialogElement2 item : ((RowGroup) element).getRows()) {
                    View cell = createElementCell(item, listener, pendingActions);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each cell in a row gets only a left margin, so the row starts 20dp in and
                    // cells sit 20dp apart, with no margin after the last cell.
                    params.leftMargin = DensityUtils.dpToPx(context, 20);
                    row.addView(cell, params);
                }
                HorizontalScrollView scrollView = new HorizontalScrollView(context);
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.addView(row);
                // The scroll view spans the dialog width without side margins, so cells can scroll
                // to the edge.
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                views.add(scrollView);
            }
        }
        return views;
    }

    private View createElementCell(DialogElement2 element, DialogElement2.ElementClickListener listener, List<Runnable> pendingActions) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageWidget icon = new ImageWidget(context);
        int iconSize = DensityUtils.dpToPx(context, 48);
        // A 48dp icon with 12dp padding on every side leaves a 24dp area for the image itself.
        int iconPadding = DensityUtils.dpToPx(context, 12);
        icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setText(element.getKey());
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = DensityUtils.dpToPx(context, 6);
        cell.addView(label, labelParams);
        // Android skips click handling on touch while a view is disabled, so a disabled element's
        // cell does not fire its listener.
        cell.setEnabled(element.isEnabled());
        cell.setOnClickListener(new ElementClickHandler(listener, element));
        // Icon and label styling is not done here; it comes from a pending step bound to the
        // element and both views.
        pendingActions.add(new DeleteButtonVisibilityListener(this, element, icon, label));
        return cell;
    }

    /**
     * The style code's thousands digit is the number of buttons (2202: cancel and confirm side by
     * side, 1003: one confirm button). Returns null for any other count.
     */
    @Override
    public ItemViews createButtons(int buttonStyle, List<Runnable> pendingActions) {
        // Integer division: 2202 / 1000 = 2 and 1003 / 1000 = 1; the lower digits are not read.
        // Codes below 1000 or from 3000 up give null.
        int count = buttonStyle / 1000;
        int height = DensityUtils.dpToPx(context, 44);
        if (count == 1) {
            TextView positive = createButtonText();
            LinearLayout.LayoutParams params = sideMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.topMargin = DensityUtils.dpToPx(context, 20);
            params.bottomMargin = DensityUtils.dpToPx(context, 20);
            positive.setLayoutParams(params);
            pendingActions.add(new TextViewSkinUpdater(this, positive));
            List<View> views = new ArrayList<>();
            views.add(positive);
            // With a single button the negative slot is null.
            return new ItemViews(views, positive, null);
        } else if (count == 2) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView negative = createButtonText();
            TextView positive = createButtonText();
            // Both buttons have zero width and weight 1, so they split the row width equally after
            // the 12dp gap before the confirm button.
            LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0, height, 1);
            LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(0, height, 1);
            positiveParams.leftMargin = DensityUtils.dpToPx(context, 12);
            row.addView(negative, negativeParams);
            row.addView(positive, positiveParams);
            LinearLayout.LayoutParams rowParams = sideMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = DensityUtils.dpToPx(context, 20);
            rowParams.bottomMargin = DensityUtils.dpToPx(context, 20);
            row.setLayoutParams(rowParams);
            // One step styles both buttons.
            pendingActions.add(new TextViewsSkinUpdater(this, positive, negative));
            List<View> views = new ArrayList<>();
            views.add(row);
            // The views list holds only the row; the two buttons are returned on their own as
            // well, so the caller can reach each one.
            return new ItemViews(views, positive, negative);
        }
        return null;
    }

    private TextView createButtonText() {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    @Override
    public ImageWidget createFooterImage(List<Runnable> pendingActions) {
        ImageWidget imageWidget = new ImageWidget(context);
        imageWidget.setAdjustViewBounds(true);
        // Unlike the header image, the footer has no side margins and spans the full width.
        imageWidget.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageWidget;
    }

    /**
     * Placed by gravity (PlatformDialog.DialogAlignment): top, center with the given side margin,
     * or bottom. dimRatio, when set, is the share of the screen height the box may take.
     */
    @Override
    protected RelativeLayout.LayoutParams createContentParams(int margin) {
        // A null dimRatio means the full height, 1.0.
        float heightRatio = dimRatio != null ? dimRatio : 1.0f;
        if (gravity == PlatformDialog.DialogAlignment.ALIGN_TOP) {
            return createTopParams(heightRatio);
        } else if (gravity == PlatformDialog.DialogAlignment.ALIGN_CENTER) {
            return createCenterParams(margin, heightRatio);
        }
        // Any gravity other than top and centre gives the bottom placement.
        return createBottomParams(heightRatio);
    }

    @Override
    public boolean isCenterMode() {
        return gravity == PlatformDialog.DialogAlignment.ALIGN_CENTER;
    }

    /** The top margin above the title when the title is the first child. */
    @Override
    public int getLayoutType() {
        // The value is in pixels: 24dp converted with the screen density.
        return DensityUtils.dpToPx(context, 24);
    }

    /**
     * The content background: the given colour (white when none), 16dp corners on the sides that
     * do not touch the screen edge.
     */
    @Override
    public Drawable createIcon(Integer color, int style) {
        // Without a given colour the fill comes from a colour resource; the style argument is not
        // read.
        int fill = color != null ? color : context.getResources().getColor(R.color.CO25);
        int radius = DensityUtils.dpToPx(context, 16);
        if (isCenterMode()) {
            return SkinHelper.createRoundRectDrawable(fill, radius, radius, radius, radius);
        } else if (gravity == PlatformDialog.DialogAlignment.ALIGN_TOP) {
            return SkinHelper.createRoundRectDrawable(fill, 0, 0, radius, radius);
        }
        return SkinHelper.createRoundRectDrawable(fill, radius, radius, 0, 0);
    }

    /** The status bar colour used in full screen: the given colour, else transparent. */
    @Override
    public int resolveSpacing(Integer color, int style) {
        // A null colour gives a transparent status bar.
        return color != null ? color : Color.TRANSPARENT;
    }
}
