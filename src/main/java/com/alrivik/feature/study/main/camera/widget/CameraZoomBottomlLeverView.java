/*
 * Shows a horizontal row of tappable zoom presets and keeps one of them marked for the live zoom
 * ratio. rebuildItems picks preset ratios from the zoom range, creates one ZoomItemView per ratio
 * and marks the current one. onZoomChanged and item taps re-run the same selection walk, and a tap
 * also reports the preset's ratio to the listener set by setOnAdjustZoomListener. Orientation and
 * expand changes only animate item rotation and the bar's vertical offset. Each method other than
 * ZoomItemView.setSelected first offers its call to the static ISurgeon hook under a numeric id
 * and skips its own body when the hook takes it.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.widget.BackupDevice;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class CameraZoomBottomlLeverView extends LinearLayout implements ThemeAware, View.OnClickListener {

    /**
     * Checked at the top of each method; when InstrumentAPI.support accepts it for that method's
     * id, surgeon$dispatch runs in place of the method body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Items in ascending ratio order, matching the child view order; updateSelection relies on
     * this order to find the largest preset not above the live ratio.
     */
    private final List<ZoomItemView> zoomItemViews = new ArrayList<>();
    /**
     * Receives a tapped preset's ratio; while it is null, taps on items change nothing at all.
     */
    private ValueCallback<Float> zoomCallback;
    /**
     * Last value passed to setOrientation; it starts at 0, so the constructor's setOrientation(0)
     * returns without rotating anything.
     */
    private int orientation = 0;
    /**
     * Starts true because the bar begins at translationY 0; setExpand compares against it to skip
     * repeated animations.
     */
    private boolean expanded = true;

    public CameraZoomBottomlLeverView(@NonNull Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // The override never calls super.setOrientation, so the LinearLayout keeps its default
            // horizontal layout and this call only syncs item rotation, which does nothing here.
            setOrientation(0);
            // Clicks on the bar background reach onClick but are ignored there because the bar is
            // not a ZoomItemView.
            setOnClickListener(this);
        }
        // Runs even when the hook handled the constructor, so the rounded background is always
        // applied.
        onThemeChanged();
    }

    private void rotateItems(float rotate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, rotate});
            return;
        }
        // Each item turns in place over 200 ms while the row itself stays horizontal; null entries
        // are skipped.
        for (ZoomItemView itemView : zoomItemViews) {
            if (itemView != null) {
                itemView.animate().rotation(rotate).setDuration(200).start();
            }
        }
    }

    public void rebuildItems(float maxZoom, float minZoom, float curZoom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, maxZoom, minZoom, curZoom});
            return;
        }
        // Views and list are both cleared so stale presets neither stay on screen nor take part in
        // selection.
        removeAllViews();
        zoomItemViews.clear();
        float[] zoom = getZoomArray(maxZoom, minZoom, curZoom);
        for (float ratio : zoom) {
            // createZoomItem already adds the view as a child, so list order and child order both
            // follow the ascending array.
            zoomItemViews.add(createZoomItem(ratio));
        }
        // Marks the preset for curZoom right away, before any zoom update arrives.
        updateSelection(curZoom);
    }

    private ZoomItemView createZoomItem(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ZoomItemView) surgeon.surgeon$dispatch("8", new Object[]{this, ratio});
        }
        ZoomItemView lever = new ZoomItemView(getContext(), ratio);
        // Each item is a 32 dp square; the 24 dp indicator inside scales by 1.334 when selected,
        // which fills the square.
        LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(4);
        lp.rightMargin = DimenUtil.dpToPx(4);
        addView(lever, lp);
        lever.setOnClickListener(this);
        return lever;
    }

    public void onZoomChanged(float cur, float min, float max) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, cur, min, max});
            return;
        }
        // The range is not re-read here, so a changed zoom range needs rebuildItems.
        updateSelection(cur);
    }

    public void updateSelection(float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, ratio});
            return;
        }
        boolean findSelected = false;
        // Walks from the largest preset down, so the first preset with ratio <= the live ratio is
        // the one marked. For example, with presets {1, 2, 3, 5, 20} and ratio 4.2 it skips 20 and
        // 5 and selects 3, which then reads 4.2×, while a ratio of 0.8 selects none.
        for (int i = zoomItemViews.size() - 1; i >= 0; i--) {
            ZoomItemView view = zoomItemViews.get(i);
            if (!findSelected && ratio >= view.ratio) {
                // setSelected runs before setCurrentRatio because it sets useTimesSuffix, which
                // decides the label format.
                view.setSelected(true);
                view.setCurrentRatio(ratio);
                findSelected = true;
            } else {
                view.setSelected(false);
                // Unselected items go back to showing their own preset value.
                view.setCurrentRatio(view.ratio);
            }
        }
    }

    @Override
    public void onClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, view});
            return;
        }
        // The listener gets the value first and the selection is then updated locally, so the
        // highlight moves without waiting for onZoomChanged.
        if (view instanceof ZoomItemView && zoomCallback != null) {
            ZoomItemView v = (ZoomItemView) view;
            zoomCallback.onReceiveValue(v.ratio);
            updateSelection(v.ratio);
        }
    }

    @Override
    public void onThemeChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Uses a 12 dp corner radius with a translucent black fill of alpha 0x24.
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), 0x24000000));
    }

    public void setExpand(boolean expand) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, expand});
            return;
        }
        // Skips repeated calls so a slide already in flight is not restarted.
        if (expanded == expand) {
            return;
        }
        if (expand) {
            animate().translationY(DimenUtil.dpToPx(0)).setDuration(200).start();
        } else {
            // Collapsing slides the bar 50 dp down; expanding returns it to its laid-out position.
            animate().translationY(DimenUtil.dpToPx(50)).setDuration(200).start();
        }
        expanded = expand;
    }

    // 档位由最大、最小倍率决定，最大档位不超过20
    private float[] getZoomArray(float maxZoom, float minZoom, float curZoom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (float[]) surgeon.surgeon$dispatch("5", new Object[]{this, maxZoom, minZoom, curZoom});
        }
        float[] array;
        if (maxZoom <= 3f) {
            array = new float[]{1, 2, 3};
        } else if (maxZoom <= 5f) {
            array = new float[]{1, 2, 3, 4, 5};
        } else {
            // Larger ranges get five presets ending at the capped max. maxZoom 8 with minZoom 0.5
            // gives {0.5, 1, 2, 3, 8}, and maxZoom 30 with minZoom 1 gives {1, 2, 3, 5, 20}; both
            // stay ascending because maxZoom is above 5 here.
            if (maxZoom >= 20) {
                maxZoom = 20;
            }
            array = new float[5];
            if (minZoom < 1) {
                array[0] = minZoom;
                array[1] = 1;
                array[2] = 2;
                array[3] = 3;
                array[4] = maxZoom;
            } else {
                array[0] = 1;
                array[1] = 2;
                array[2] = 3;
                array[3] = 5;
                array[4] = maxZoom;
            }
        }
        return array;
    }

    public void setOnAdjustZoomListener(ValueCallback<Float> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, callback});
            return;
        }
        // Replaces any earlier listener; passing null turns off tap handling.
        zoomCallback = callback;
    }

    @Override
    public void setOrientation(int orientation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, orientation});
            return;
        }
        // Unchanged values return early so items are not re-animated.
        if (this.orientation == orientation) {
            return;
        }
        // A value of 1 turns items 90 degrees, 2 turns them -90, and any other value sets them
        // upright.
        if (orientation == 1) {
            rotateItems(90);
        } else if (orientation == 2) {
            rotateItems(-90);
        } else {
            rotateItems(0);
        }
        this.orientation = orientation;
    }

    /**
     * A single preset, drawn as a 24 dp indicator behind a centered label; its selected state is
     * kept in useTimesSuffix.
     */
    public static class ZoomItemView extends FrameLayout implements ThemeAware {

        private static transient ISurgeon $surgeonFlag;

        private View indicator;
        private TextView label;
        /**
         * Preset value this item stands for, set in the constructor and read by the bar for
         * selection and taps.
         */
        public float ratio;
        /**
         * Doubles as the selected flag: setSelected toggles it, and setCurrentRatio reads it to
         * choose between the plain and × formats.
         */
        public boolean useTimesSuffix = false;

        public ZoomItemView(Context context, float ratio) {
            super(context);
            // Assigned before the hook check so the ratio is set even when the hook builds the
            // children.
            this.ratio = ratio;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
            } else {
                indicator = new View(getContext());
                LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                lp.gravity = Gravity.CENTER;
                addView(indicator, lp);

                label = new TextView(getContext());
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
                label.setSingleLine();
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                addView(label, lp);
            }

            onThemeChanged();
            // The first label uses the unselected format, e.g. 2.0 shows "2" and 0.6 shows ".6".
            setCurrentRatio(ratio);
        }

        @Override
        public void onThemeChanged() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            // The label is always white and the indicator a translucent black rounded square,
            // whatever the theme.
            label.setTextColor(0xffffffff);
            indicator.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), 0x26000000));
        }

        public void setCurrentRatio(float curRatio) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this, curRatio});
                return;
            }
            // Size is reset first so an earlier shrink to 11 dp does not carry over.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            if (!useTimesSuffix) {
                // Unselected below 1: the pattern has no integer digit and rounds down, so 0.56
                // shows ".5".
                if (curRatio < 1) {
                    try {
                        DecimalFormat decimalFormat = new DecimalFormat(".0");
                        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                        label.setText(decimalFormat.format(curRatio));
                    } catch (Exception e) {
                        //nothing
                    }
                } else {
                    // Unselected at 1 and above: the cast truncates, so 2.7 shows "2".
                    label.setText(String.format("%d", (int) curRatio));
                }
            } else {
                //保留一位小数，格式化时向下取整
                if (curRatio % 1f == 0) {
                    // Whole ratios get no decimal, so 3.0 shows "3×", and whole values such as 20
                    // keep the 14 dp size.
                    label.setText(String.format("%d", (int) curRatio) + "×");
                } else {
                    try {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                        label.setText(decimalFormat.format(curRatio) + "×");
                    } catch (Exception e) {
                        //nothing
                    }
                    // Fractional ratios above 10 drop to 11 dp, e.g. 12.57 shows a smaller
                    // "12.5×", while 4.27 shows "4.2×" at 14 dp.
                    if (curRatio > 10) {
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11));
                    }
                }
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // Returns early when nothing changes so the 200 ms scale animation is not restarted;
            // super.setSelected is never called, so the View's own selected state is left as it
            // was.
            if (useTimesSuffix == selected) {
                return;
            }
            useTimesSuffix = selected;
            if (selected) {
                indicator.setBackgroundDrawable(new BackupDevice(DimenUtil.dpToPx(8), Color.BLACK, DimenUtil.dpToPx(1.5f), Color.WHITE, 0x26, 0xff));
                // A scale of 1.334 grows the 24 dp indicator to about 32 dp, the size of the item.
                indicator.animate().scaleX(1.334f).scaleY(1.334f).setDuration(200).start();
                label.getPaint().setFakeBoldText(true);
            } else {
                indicator.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), 0x26000000));
                indicator.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                label.getPaint().setFakeBoldText(false);
            }
        }
    }
}
