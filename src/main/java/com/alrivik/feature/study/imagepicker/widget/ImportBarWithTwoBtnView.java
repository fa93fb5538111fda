/*
 * Horizontal import bar built entirely in code: a wechat button, a 7dp divider and one option
 * button whose kind comes from type (0 pdf, 1 image, 2 file storage; any other value adds none).
 * The buttons split the width by equal weight at 54dp high and all use this view as click
 * listener, so onClick maps the tapped view by reference to the matching ImportBarListener
 * callback. Construction ends with the wechat button and divider hidden. Each visibility setter
 * toggles its own button together with the one shared divider, so the last setter called decides
 * whether the divider shows.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class ImportBarWithTwoBtnView extends LinearLayout implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Callbacks for the four button kinds; a bar built by setupButtons holds the wechat button
     * plus at most one other, so only those two callbacks can fire from a tap.
     */
    public interface ImportBarListener {

        void onWechatClick();

        void onPdfClick();

        void onImageClick();

        void onFileStorageClick();
    }

    /**
     * Only the option field matching the constructor's type is assigned; the others stay null,
     * which the visibility setters and onClick check.
     */
    private FrameLayout wechatButton;
    private FrameLayout pdfButton;
    private FrameLayout imageButton;
    private FrameLayout fileStorageButton;
    private FrameLayout optionButton;
    private FrameLayout firstButton;

    /**
     * The single divider between the wechat and option buttons, shown and hidden by every
     * visibility setter.
     */
    private View divider;

    /**
     * Read by createButton and createPdfButton while setupButtons runs, so it must be assigned
     * before setupButtons; the two-argument constructor leaves it false.
     */
    private boolean darkMode;

    /**
     * Null until setOnClickListener(ImportBarListener) is called; taps before then are dropped in
     * onClick.
     */
    private ImportBarListener clickListener;

    public ImportBarWithTwoBtnView(Context context, int type, boolean darkMode) {
        super(context);
        this.darkMode = darkMode;
        setupButtons(type);
    }

    public ImportBarWithTwoBtnView(Context context, int btnType) {
        super(context);
        setupButtons(btnType);
    }


    // icon 是一个 正方形的width只是 height = width
    private FrameLayout createButton(String text, int icon) {
        // Builds one button: a rounded background (12dp radius and 0xFFfafafa in dark mode, 6dp
        // and 0xFFffffff otherwise), holding a centred wrap-content row with the icon from
        // resource id icon and a bold 14dip #222222 label padded 8dp from it.
        ISurgeon surgeon = $surgeonFlag;
        // When the ISurgeon supports key "9", the button it returns is used as is and none is
        // built here.
        if (InstrumentAPI.support(surgeon, "9")) {
            return (FrameLayout) surgeon.surgeon$dispatch("9", new Object[]{this, text, Integer.valueOf(icon)});
        }
        FrameLayout button = new FrameLayout(getContext());
        if (darkMode) {
            Drawable buttonBackground = new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0xFFfafafa);
            button.setBackgroundDrawable(buttonBackground);
        } else {
            Drawable buttonBackground = new RoundRectDrawable(DimenUtil.dpToPx(6.0F), 0xFFffffff);
            button.setBackgroundDrawable(buttonBackground);
        }

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        button.addView(content, contentParams);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(icon);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(28.0F), DimenUtil.dpToPx(28.0F));
        content.addView(iconView, iconLayoutParams);

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DimenUtil.dpToPx(8.0F), 0, 0, 0);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(textView, textParams);

        // The bar listens to every button itself so onClick can tell them apart by reference;
        // without it no ImportBarListener callback fires.
        button.setOnClickListener(this);

        return button;
    }

    /**
     * Lays out the bar once, from the constructor. Each button has width 0 and weight 1, so
     * visible buttons share what the divider leaves: on a 360px bar with a 21px divider, two
     * visible buttons get 169.5px each, while a lone option button takes the full 360px once the
     * wechat button and divider are hidden.
     */
    private void setupButtons(int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(0xFFF4F5FA);

        wechatButton = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_459ae160), R.drawable.q_file_picker_wechat);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(54.0F));
        layoutParams.weight = 1;
        addView(wechatButton, layoutParams);
        firstButton = wechatButton;

        divider = new View(getContext());
        LayoutParams dividerParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(7.0F), DimenUtil.dpToPx(54.0F));
        addView(divider, dividerParams);

        if (type == 0) {
            // Unlike the other buttons, the pdf icon is looked up by asset name through
            // createPdfButton rather than by drawable resource id.
            pdfButton = createPdfButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_e3c9a545), "fileicon_pdf.png");
            LayoutParams pdfButtonParams = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(54.0F));
            pdfButtonParams.weight = 1;
            addView(pdfButton, pdfButtonParams);
            optionButton = pdfButton;
        } else if (type == 1) {
            imageButton = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_0b84ae77), R.drawable.q_file_picker_image);
            LayoutParams imageButtonParams = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(54.0F));
            imageButtonParams.weight = 1;
            addView(imageButton, imageButtonParams);
            optionButton = imageButton;
        } else if (type == 2) {
            fileStorageButton = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_a623354a), R.drawable.q_file_picker_file_storage);
            LayoutParams imageButtonParams = new LayoutParams(0, DimenUtil.dpToPx(54.0F));
            imageButtonParams.weight = 1;
            addView(fileStorageButton, imageButtonParams);
            optionButton = fileStorageButton;
        }

        // Runs last, so the bar starts with only the option button showing; the divider returns
        // only when a setter is called with true.
        setWechatVisible(false);
    }

    /**
     * Same layout, background and label styling as createButton, except that the icon drawable is
     * fetched by name through ResourceUtil.getDrawable and sized from iconSize.
     */
    private FrameLayout createPdfButton(String text, String drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (FrameLayout) surgeon.surgeon$dispatch("2", new Object[]{this, text, drawable});
        }
        FrameLayout button = new FrameLayout(getContext());
        int iconSize = DimenUtil.dpToPx(28.0F);
        if (darkMode) {
            Drawable buttonBackground = new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0xFFfafafa);
            button.setBackgroundDrawable(buttonBackground);
        } else {
            Drawable buttonBackground = new RoundRectDrawable(DimenUtil.dpToPx(6.0F), 0xFFffffff);
            button.setBackgroundDrawable(buttonBackground);
        }

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        button.addView(content, contentParams);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getDrawable(drawable));
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);

        content.addView(iconView, iconLayoutParams);

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DimenUtil.dpToPx(8.0F), 0, 0, 0);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(textView, textParams);

        button.setOnClickListener(this);

        return button;
    }

    /**
     * Acts only on a bar built with type 2; showing the button also shows the shared divider, and
     * hiding it hides the divider.
     */
    public void setFileStorageVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        if (fileStorageButton == null) {
            return;
        }
        if (visible) {
            fileStorageButton.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            fileStorageButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    /**
     * Acts only on a bar built with type 1 and, like the other setters, drives the shared divider
     * together with the button.
     */
    public void setImageVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        if (imageButton == null) {
            return;
        }
        if (visible) {
            imageButton.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            imageButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    /**
     * Acts only on a bar built with type 0. Example: on a type-0 bar, setPdfVisible(false)
     * followed by setImageVisible(true) leaves the divider hidden, because the second call returns
     * at its null check.
     */
    public void setPdfVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        if (pdfButton == null) {
            return;
        }
        if (visible) {
            pdfButton.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            pdfButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    // the WeChat button is always hidden, whatever is passed
    public void setWechatVisible(boolean visible) {
        // Hides the divider as well, so calling this after setPdfVisible(true) or a similar setter
        // hides the divider again.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        if (wechatButton == null) {
            return;
        }
        wechatButton.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    /**
     * Compares the tapped view by reference against the button fields; a view matching none of
     * them triggers no callback, and nothing happens while no listener is set.
     */
    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, v});
            return;
        }
        if (clickListener == null) {
            return;
        }
        if (v == this.wechatButton) {
            clickListener.onWechatClick();
        } else if (v == pdfButton) {
            clickListener.onPdfClick();
        } else if (v == imageButton) {
            clickListener.onImageClick();
        } else if (v == fileStorageButton) {
            clickListener.onFileStorageClick();
        }
    }

    /**
     * This overload takes an ImportBarListener and does not call View.setOnClickListener, so it
     * puts no click handler on the bar itself; passing null stops all callbacks.
     */
    public void setOnClickListener(ImportBarListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, listener});
            return;
        }
        this.clickListener = listener;
    }
}
