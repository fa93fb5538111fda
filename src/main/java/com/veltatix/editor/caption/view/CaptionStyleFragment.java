/*
 * Shows bold, italic, underline and spell toggles plus a colour selector for either a caption or,
 * when the "is_water_caption" argument is set, a watermark caption. getLayoutId reads that
 * argument and picks the layout, bindViews finds the views, wires the click and colour listeners
 * and marks the views ready, and updateViews copies the engine's current style into the toggles. A
 * click flips a toggle locally, then sends the new selected state through the CaptionEditFragment
 * reached via the style listener and asks that fragment's presenter to refresh. Colour callbacks
 * from the panel go through the same listener.
 */
package com.veltatix.editor.caption.view;

import android.os.BaseBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.mvp2.MvpFragment;
import app.caption.edit.CaptionAssetPresenter;

import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.veltatix.engine.bean.CaptionEditData;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectFx;
import com.bririlin.browser.R;

/**
 * Each toggle's state is its layout's selected flag; onClick reads that flag after toggling to
 * decide the value it sends.
 */
public class CaptionStyleFragment extends MvpFragment<CaptionAssetPresenter> implements View.OnClickListener {
    private ColorMultiSelectLayout colorSelectLayout;
    private TextView boldText;
    private TextView spellText;
    private TextView italicText;
    private TextView underlineText;
    private ImageView boldIcon;
    private ImageView spellIcon;
    private ImageView italicIcon;
    private ImageView underlineIcon;
    private View boldLayout;
    private View spellLayout;
    private View italicLayout;
    private View underlineLayout;
    /**
     * Package-visible so the inner ColorPickListener can use them; colorPanel must be set before
     * onColorApplied runs, because that method calls setColor on it.
     */
    ColorPanelLayout colorPanel;
    ColorPickListener colorPickListener;
    /**
     * Every use casts this to StyleListenerImpl to reach its CaptionEditFragment; while it is
     * null, clicks and colour events only change the local views.
     */
    StyleListener styleListener;
    /**
     * Set in getLayoutId from the arguments; it selects both the layout and whether updateViews
     * reads watermark data or the current caption.
     */
    private boolean isWaterCaption;
    /**
     * Read only by updateViews, so a change made through setEditable shows only after the next
     * updateViews call.
     */
    private boolean editable = true;
    /**
     * Set at the end of bindViews so updateViews does nothing until every view field has been
     * found.
     */
    private boolean viewReady = false;

    /**
     * Hides the color panel if it is shown and notifies the caption editor.
     */
    static void hideColorPanel(CaptionStyleFragment fragment) {
        // Only a shown panel is hidden, and only then is the edit fragment's menu made visible
        // again.
        if (fragment.colorSelectLayout.isPanelShown()) {
            fragment.colorSelectLayout.showPanel(false);
            StyleListener listener = fragment.styleListener;
            if (listener != null) {
                // Assumes the listener is a StyleListenerImpl; its fragment field gives access to
                // the caption edit listener.
                CaptionEditFragment editFragment = ((StyleListenerImpl) listener).fragment;
                if (editFragment.captionEditListener != null) {
                    editFragment.captionEditListener.setMenuVisible(true);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Side effect: isWaterCaption is assigned here, before the views exist; with no arguments
        // it stays false and the plain caption layout is used.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            isWaterCaption = arguments.getBoolean("is_water_caption");
        }
        if (isWaterCaption) {
            return R.layout.fragment_watermark_caption_style;
        } else {
            return R.layout.fragment_caption_style;
        }
    }

    @Override
    protected void bindViews(View view) {
        colorSelectLayout = view.findViewById(R.id.color_select_layout);
        boldText = view.findViewById(R.id.tv_bold);
        spellText = view.findViewById(R.id.tv_spell);
        italicText = view.findViewById(R.id.tv_italic);
        underlineText = view.findViewById(R.id.tv_underline);
        boldIcon = view.findViewById(R.id.iv_bold);
        spellIcon = view.findViewById(R.id.iv_spell);
        italicIcon = view.findViewById(R.id.iv_italic);
        underlineIcon = view.findViewById(R.id.iv_underline);
        boldLayout = view.findViewById(R.id.cl_bold);
        spellLayout = view.findViewById(R.id.cl_spell);
        italicLayout = view.findViewById(R.id.cl_italic);
        underlineLayout = view.findViewById(R.id.cl_underline);
        boldLayout.setOnClickListener(this);
        // spellLayout is null-checked in this class because a layout may lack cl_spell; the other
        // views are used without checks.
        if (spellLayout != null) {
            spellLayout.setOnClickListener(this);
        }
        italicLayout.setOnClickListener(this);
        underlineLayout.setOnClickListener(this);

        // Colour selector events go to a StyleColorListener built around this fragment.
        colorSelectLayout.setOnEventChangedListener(new StyleColorListener(this));

        viewReady = true;
    }

    @Override
    protected void updateViews() {
        // Skips the update when the fragment is detached or bindViews has not run yet.
        if (!isAdded() || !viewReady) {
            return;
        }
        if (spellLayout != null) {
            // The spell row is hidden for watermark captions.
            if (isWaterCaption) {
                spellLayout.setVisibility(View.GONE);
            } else {
                spellLayout.setVisibility(View.VISIBLE);
            }
        }
        if (editable) {
            boldLayout.setClickable(true);
            italicLayout.setClickable(true);
            underlineLayout.setClickable(true);
            if (spellLayout != null) {
                spellLayout.setClickable(true);
                // Each item is reset to unselected before toggling, because toggleStyleItem flips
                // the current state; if bold were still selected from an earlier pass and the
                // engine also said bold, toggling alone would clear it.
                resetStyleItem(spellLayout, spellText, spellIcon);
            }
            colorSelectLayout.setEditAble(true);
            resetStyleItem(boldLayout, boldText, boldIcon);
            resetStyleItem(italicLayout, italicText, italicIcon);
            resetStyleItem(underlineLayout, underlineText, underlineIcon);
            boolean bold = false;
            // Watermark style comes from the first entry of textStyles on the "water_mark"
            // attachment of the "workMark" fx; a missing fx, another attachment type, or a null or
            // empty array leaves the flag false.
            if (isWaterCaption) {
                EffectFx effectFx = EffectEditorManager.getInstance().getEditor().getFx("workMark");
                if (effectFx != null) {
                    Object object = effectFx.getAttachment("water_mark");
                    if (object instanceof WorkMarkData) {
                        CaptionEditData[] captionEditDataList = ((WorkMarkData)object).textStyles;
                        if(captionEditDataList != null && captionEditDataList.length > 0){
                            bold = captionEditDataList[0].bold;
                        }
                    }
                }
            } else {
                EffectCaption effectCaption = EffectEditorManager.getInstance().getEditor().getCurrentCaption();
                if(effectCaption != null){
                    bold = effectCaption.isBold();
                }
            }
            if (bold) {
                toggleStyleItem(boldLayout, boldText, boldIcon);
            }
            boolean italic = false;
            if (isWaterCaption) {
                EffectFx effectFx = EffectEditorManager.getInstance().getEditor().getFx("workMark");
                if (effectFx != null) {
                    Object object = effectFx.getAttachment("water_mark");
                    if (object instanceof WorkMarkData) {
                        CaptionEditData[] captionEditDataList = ((WorkMarkData)object).textStyles;
                        if(captionEditDataList != null && captionEditDataList.length > 0){
                            italic = captionEditDataList[0].italic;
                        }
                    }
                }
            } else {
                EffectCaption effectCaption = EffectEditorManager.getInstance().getEditor().getCurrentCaption();
                if(effectCaption != null){
                    italic = effectCaption.isItalic();
                }
            }
            if (italic) {
                toggleStyleItem(italicLayout, italicText, italicIcon);
            }
            boolean underline = false;
            if (isWaterCaption) {
                EffectFx effectFx = EffectEditorManager.getInstance().getEditor().getFx("workMark");
                if (effectFx != null) {
                    Object object = effectFx.getAttachment("water_mark");
                    if (object instanceof WorkMarkData) {
                        CaptionEditData[] captionEditDataList = ((WorkMarkData)object).textStyles;
                        if(captionEditDataList != null && captionEditDataList.length > 0){
                            underline = captionEditDataList[0].underline;
                        }
                    }
                }
            } else {
                EffectCaption effectCaption = EffectEditorManager.getInstance().getEditor().getCurrentCaption();
                if(effectCaption != null){
                    underline = effectCaption.isUnderline();
                }
            }
            if (underline) {
                toggleStyleItem(underlineLayout, underlineText, underlineIcon);
            }

            boolean spell = false;
            // Spell state is always read from the current caption, even for a watermark, where the
            // spell row is hidden.
            EffectCaption spellCaption = EffectEditorManager.getInstance().getEditor().getCurrentCaption();
            if (spellCaption != null) {
                spell = spellCaption.isSpelled();
            }
            if (spell) {
                if (spellLayout != null) {
                    toggleStyleItem(spellLayout, spellText, spellIcon);
                }
            }

            EffectColor effectColor = null;
            if (isWaterCaption) {
                EffectFx effectFx = EffectEditorManager.getInstance().getEditor().getFx("workMark");
                if (effectFx != null) {
                    Object object = effectFx.getAttachment("water_mark");
                    if (object instanceof WorkMarkData) {
                        CaptionEditData[] captionEditDataList = ((WorkMarkData)object).textStyles;
                        if(captionEditDataList != null && captionEditDataList.length > 0){
                            effectColor = captionEditDataList[0].color;
                        }
                    }
                }
            } else {
                EffectCaption effectCaption = EffectEditorManager.getInstance().getEditor().getCurrentCaption();
                if(effectCaption != null){
                    effectColor = effectCaption.getTextColor();
                }
            }
            // The selection is cleared first, so when no colour is found, no colour stays
            // selected.
            colorSelectLayout.setSelect(null);
            if (effectColor != null) {
                colorSelectLayout.setSelect(effectColor);
            }
        } else {
            // When not editable, every control is disabled and shown unselected, whatever the
            // engine holds.
            colorSelectLayout.setEditAble(false);
            boldLayout.setClickable(false);
            italicLayout.setClickable(false);
            underlineLayout.setClickable(false);
            if (spellLayout != null) {
                spellLayout.setClickable(false);
                resetStyleItem(spellLayout, spellText, spellIcon);
            }
            resetStyleItem(boldLayout, boldText, boldIcon);
            resetStyleItem(italicLayout, italicText, italicIcon);
            resetStyleItem(underlineLayout, underlineText, underlineIcon);
        }
    }

    /**
     * Shows or hides the colour panel; before bindViews it does nothing.
     */
    public void setColorEditable(boolean editable) {
        if (colorSelectLayout != null) {
            colorSelectLayout.showPanel(editable);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The item is toggled first, so isSelected afterwards gives the new state; for example,
        // clicking an unselected bold sends setBold(true).
        if (id == R.id.cl_bold) {
            toggleStyleItem(boldLayout, boldText, boldIcon);
            if (styleListener != null) {
                boolean selected = boldLayout.isSelected();
                CaptionEditFragment editFragment = ((StyleListenerImpl) styleListener).fragment;
                if (editFragment.captionEditListener != null) {
                    editFragment.captionEditListener.setBold(selected);
                }
                // The presenter is refreshed even when no caption edit listener is set.
                editFragment.presenter.refresh();
            }
        } else if (id == R.id.cl_italic) {
            toggleStyleItem(italicLayout, italicText, italicIcon);
            if (styleListener != null) {
                boolean selected = italicLayout.isSelected();
                CaptionEditFragment editFragment = ((StyleListenerImpl) styleListener).fragment;
                if (editFragment.captionEditListener != null) {
                    editFragment.captionEditListener.setItalic(selected);
                }
                editFragment.presenter.refresh();
            }
        } else if (id == R.id.cl_underline) {
            toggleStyleItem(underlineLayout, underlineText, underlineIcon);
            if (styleListener != null) {
                boolean selected = underlineLayout.isSelected();
                CaptionEditFragment editFragment = ((StyleListenerImpl) styleListener).fragment;
                if (editFragment.captionEditListener != null) {
                    editFragment.captionEditListener.setUnderline(selected);
                }
                editFragment.presenter.refresh();
            }
        } else if (id == R.id.cl_spell) {
            // Only reachable when spellLayout exists, since the click listener is registered only
            // then.
            toggleStyleItem(spellLayout, spellText, spellIcon);
            if (styleListener != null) {
                boolean selected = spellLayout.isSelected();
                CaptionEditFragment editFragment = ((StyleListenerImpl) styleListener).fragment;
                if (editFragment.captionEditListener != null) {
                    editFragment.captionEditListener.setSpell(selected);
                }
                editFragment.presenter.refresh();
            }
        }
    }

    public void setStyleListener(StyleListener styleListener) {
        this.styleListener = styleListener;
    }

    protected void resetStyleItem(View vg, TextView tv, ImageView iv) {
        // Always gives the unselected look: the lighter background and full alpha.
        vg.setSelected(false);
        vg.setBackgroundResource(R.drawable.bg_rectangle_round_1affffff_d8);
        tv.setAlpha(1.0f);
        iv.setAlpha(1.0f);
    }

    protected void toggleStyleItem(View vg, TextView tv, ImageView iv) {
        // Selected items get the other background and 0.6 alpha on text and icon; unselected items
        // return to the reset look.
        if (vg.isSelected()) {
            vg.setSelected(false);
            vg.setBackgroundResource(R.drawable.bg_rectangle_round_1affffff_d8);
            tv.setAlpha(1.0f);
            iv.setAlpha(1.0f);
        } else {
            vg.setSelected(true);
            vg.setBackgroundResource(R.drawable.bg_rectangle_round_4dffffff_d8);
            tv.setAlpha(0.6f);
            iv.setAlpha(0.6f);
        }
    }

    public void setSelectedColor(EffectColor color) {
        // Does nothing before bindViews has found the selector.
        if (colorSelectLayout != null) {
            colorSelectLayout.selectColor(color);
        }
    }

    /**
     * Panel callbacks pass colour as a, r, g, b; they are passed on as r, g, b, a.
     */
    class ColorPickListener implements ColorPanelLayout.ColorPanelListener {

        @Override
        public void onColorPreview(float a, float r, float g, float b) {
            if (styleListener != null) {
                ((StyleListenerImpl) styleListener).onColorChanged(r, g, b, a);
            }
            // A previewed colour may match no swatch, so the selector's highlighted colour is
            // cleared.
            colorSelectLayout.setSelect(null);
        }

        @Override
        public void onColorApplied(float a, float r, float g, float b) {
            // The applied colour is stored in the panel, sent to the caption, the panel reset, and
            // then the selector cleared and pointed at this colour.
            final EffectColor color = new EffectColor(r, g, b, a);
            colorPanel.setColor(color);
            if (styleListener != null) {
                ((StyleListenerImpl) styleListener).onColorChanged(r, g, b, a);
            }
            colorSelectLayout.resetPanel();
            colorSelectLayout.setSelect(null);
            setSelectedColor(color);
        }

        @Override
        public void onPanelClosed() {
            // Closing the panel only refreshes the edit fragment's presenter; no colour is sent.
            if (styleListener != null){
                ((StyleListenerImpl) styleListener).fragment.presenter.refresh();
            }
        }

        @Override
        public void onColorDragged(float a, float r, float g, float b) {
            // Dragging calls the caption edit listener's onColorDragged directly rather than
            // onColorChanged.
            if (styleListener != null) {
                CaptionEditFragment editFragment = ((StyleListenerImpl) styleListener).fragment;
                if (editFragment.captionEditListener != null) {
                    editFragment.captionEditListener.onColorDragged(r, g, b, a);
                }
            }
            colorSelectLayout.setSelect(null);
        }
    }

    /**
     * Declares no methods; handlers get their behaviour by casting to StyleListenerImpl.
     */
    public interface StyleListener {
    }
}
