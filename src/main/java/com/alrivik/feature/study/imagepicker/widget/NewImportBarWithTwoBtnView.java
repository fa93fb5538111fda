/*
 * Builds a horizontal import bar of two weighted, rounded buttons with an 11dp spacer between
 * them. The first is a wechat button, and the second is a local-file, image or storage button,
 * depending on whether the constructor's type is 0, 1 or 2. createButton builds every button and
 * registers this view as its click listener, so all taps arrive in onClick and are routed to the
 * ImportBarClickListener given to setOnClickListener. The constructor ends by calling
 * setWechatVisible, which hides the wechat button and the spacer, so the second button fills the
 * bar. The constructor and each method first ask $surgeonFlag whether it supports that method's
 * key; if it does, the call is handed over with its arguments and the local body is skipped.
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
public class NewImportBarWithTwoBtnView extends LinearLayout implements View.OnClickListener {
    /**
     * Checked under a separate string key by the constructor and each method, for example "1" for
     * the constructor and "8" for onClick; a supported key diverts the whole call.
     */
    private static transient ISurgeon $surgeonFlag;
    private FrameLayout firstButton;
    private FrameLayout currentButton;

    /**
     * The mapping from button to callback lives in onClick: wechat goes to onRightButtonClick,
     * local file to onLeftButtonClick, image to onCloseClick and storage to onExtraClick.
     */
    public interface ImportBarClickListener {

        void onLeftButtonClick();

        void onRightButtonClick();

        void onExtraClick();

        void onCloseClick();
    }

    /**
     * Null until setOnClickListener is called, and onClick drops every tap while it is null.
     */
    private ImportBarClickListener listener;

    /**
     * wechatButton is created for every type, but at most one of the other three is created. The
     * rest stay null, and the null checks in setLocalFileVisible and the identity checks in
     * onClick rely on that.
     */
    private FrameLayout wechatButton;
    private FrameLayout localFileButton;
    private FrameLayout imageButton;
    private FrameLayout storageButton;
    private View divider;

    public NewImportBarWithTwoBtnView(Context context, int type) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, type});
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        wechatButton = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_459ae160), ResourceUtil.getDrawable(R.drawable.icon_album_wechat));
        // A width of 0 with weight 1 makes the two buttons share what is left after the 11dp
        // spacer. On a 371dp bar each gets (371 - 11) / 2 = 180dp. Once the wechat button and
        // spacer are GONE they take no space, and the second button gets the full width.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, DimenUtil.dpToPx(66));
        layoutParams.weight = 1;
        addView(wechatButton, layoutParams);
        firstButton = wechatButton;
        divider = new View(getContext());
        addView(divider, new LayoutParams(DimenUtil.dpToPx(11), DimenUtil.dpToPx(66)));
        // A type other than 0, 1 or 2 adds no second button, which leaves currentButton null and
        // the bar holding only the hidden wechat button.
        if (type == 0) {
            localFileButton = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_e3c9a545), ResourceUtil.getDrawable(R.drawable.icon_album_local_file));
            LinearLayout.LayoutParams layoutParams1 = new LayoutParams(0, DimenUtil.dpToPx(66));
            layoutParams1.weight = 1;
            addView(localFileButton, layoutParams1);
            currentButton = localFileButton;
        } else if (type == 1) {
            imageButton = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_0b84ae77), ResourceUtil.getDrawable(R.drawable.q_file_picker_image));
            LinearLayout.LayoutParams layoutParams1 = new LayoutParams(0, DimenUtil.dpToPx(66));
            layoutParams1.weight = 1;
            addView(imageButton, layoutParams1);
            currentButton = imageButton;
        } else if (type == 2) {
            storageButton = createButton(ResourceUtil.getString(R.string.ImportBarWithTwoBtnView_a623354a), ResourceUtil.getDrawable(R.drawable.q_file_picker_file_storage));
            LinearLayout.LayoutParams layoutParams1 = new LayoutParams(0, DimenUtil.dpToPx(66));
            layoutParams1.weight = 1;
            addView(storageButton, layoutParams1);
            currentButton = storageButton;
        }
        setWechatVisible(false);
    }

    /**
     * Returns a rounded light-grey card holding a centred vertical column: a 24dp icon above 10dp
     * bold text, 4dp apart. The caller supplies the card's layout params. Registering this view as
     * the card's listener is what routes its taps into onClick.
     */
    private FrameLayout createButton(String text, Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (FrameLayout) surgeon.surgeon$dispatch("2", new Object[]{this, text, drawable});
        }
        Context context = getContext();
        FrameLayout buttonLayout = new FrameLayout(context);
        int density = ResourceUtil.sDensity;
        buttonLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xFFFAFAFA));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        buttonLayout.addView(linearLayout, layoutParams);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)));
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DimenUtil.dpToPx(4);
        linearLayout.addView(textView, textLayoutParams);
        buttonLayout.setOnClickListener(this);
        return buttonLayout;
    }

    /**
     * Has no effect unless the bar was built with type 0, because localFileButton is created only
     * for that type. The spacer is toggled along with it, and it is the same spacer that sits
     * beside the wechat button.
     */
    public void setLocalFileVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, visible});
            return;
        }
        if (localFileButton == null) {
            return;
        }
        if (visible) {
            localFileButton.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            localFileButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    public void setWechatVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, visible});
            return;
        }
        if (wechatButton == null) {
            return;
        }
        wechatButton.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, v});
            return;
        }
        if (listener == null) {
            return;
        }
        // Views are matched by identity, and buttons that were never created are null, so they
        // never match.
        if (v == wechatButton) {
            listener.onRightButtonClick();
        } else if (v == localFileButton) {
            listener.onLeftButtonClick();
        } else if (v == imageButton) {
            listener.onCloseClick();
        } else if (v == storageButton) {
            listener.onExtraClick();
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type. It does not replace the
     * View.OnClickListener that createButton set on each card. Passing null makes onClick ignore
     * taps.
     */
    public void setOnClickListener(ImportBarClickListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }
}
