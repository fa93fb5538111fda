/*
 * Builds the whole signature window in its constructor: a white vertical layout holding the
 * writing pad on top and a button bar below it. The clear button only wipes the pad. The confirm
 * button takes the pad's bitmap and hands it to the presenter only when something was written. The
 * window registers itself with the presenter as the constructor's last step, after all its views
 * exist.
 */
package com.alrivik.feature.study.edit.sign.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import study.sign.SignWritePathCallback;
import study.sign.SignWriteNamePresenter;

/**
 * The window a signature is written in: a writing pad with a clear and a confirm button. Confirm
 * hands the written signature to the presenter, which saves it and closes the window; an empty pad
 * is not confirmed.
 */
public class SignWriteNameWindow extends AbsWindow {

    @NonNull
    private final SignWriteNamePresenter presenter;
    @NonNull
    private final SignWritePathView pathView;
    @NonNull
    private final TextView confirmButton;

    public SignWriteNameWindow(@NonNull Context context, @NonNull SignWriteNamePresenter presenter) {
        super(context);
        this.presenter = presenter;
        // Density turns the dp sizes below into pixels; at density 2.0 the 16 dp padding becomes
        // 32 px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        pathView = new SignWritePathView(context);
        // The path callback is given this window, so the pad's start and written/empty events can
        // reach it.
        pathView.setPathListener(new SignWritePathCallback(this));
        // A height of 0 with weight 1 lets the pad take all the height the bar below does not use.
        root.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons sit at the right end of the bar, centred vertically.
        bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int padding = (int) (16 * density);
        bar.setPadding(padding, padding, padding, padding);

        TextView clearButton = createButton(context, "重写", Color.parseColor("#222222"));
        clearButton.setOnClickListener(v -> pathView.clear());
        bar.addView(clearButton);

        confirmButton = createButton(context, "完成", Color.parseColor("#4C7DFF"));
        confirmButton.setOnClickListener(v -> confirm());
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin keeps confirm apart from clear by the same gap as the bar's padding.
        confirmParams.leftMargin = padding;
        bar.addView(confirmButton, confirmParams);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The layout fills the window's whole area.
        addLayer(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        presenter.setNameWindow(this);
    }

    private static TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private void confirm() {
        Bitmap signature = pathView.getSignatureBitmap();
        // getSignatureBitmap returns null for an empty pad, so tapping confirm then does nothing
        // and the window stays open.
        if (signature != null) {
            presenter.onSignatureCaptured(signature);
        }
    }
}
