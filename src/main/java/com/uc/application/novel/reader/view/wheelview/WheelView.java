/*
 * Horizontal picker of integer values built on a RecyclerView, plus add and decrease buttons.
 * bindValues must run first: it creates the adapter, a centering layout manager and a
 * PagerSnapHelper, and wires the scroll and click handlers. While scrolling, items are scaled and
 * faded by their distance from the center. When scrolling settles, the snapped position is passed
 * to the selection listener, which the code casts to QuarkBottomSettingSecondViewFont. The
 * background and icon tints are rebuilt from skin colors at construction and whenever the skin
 * changes while attached.
 */
package com.uc.application.novel.reader.view.wheelview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.reader.view.QuarkBottomSettingSecondViewFont;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import java.util.List;

import wheel.ClickAware;
import wheel.WheelAdapter;
import wheel.WheelItemDecoration;

public class WheelView extends ConstraintLayout implements SkinAware {
    public static final int DEFAULT_INDEX = 0;

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Both are null until bindValues, so getMiddlePosition and the button handlers depend on it
     * having run.
     */
    CenterLayoutManager layoutManager;
    WheelAdapter adapter;
    PagerSnapHelper snapHelper;
    ConstraintLayout addButton;
    ConstraintLayout decreaseButton;
    private ImageView addIcon;
    private ImageView decreaseIcon;
    /**
     * Every callback casts this to QuarkBottomSettingSecondViewFont, so a listener of another
     * ClickAware type would fail at the cast.
     */
    private ClickAware selectionListener;

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates with this as the parent, so the child views are looked up inside this layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_wheel, this);
        recyclerView = inflate.findViewById(R.id.rv_text_size_list);
        addButton = inflate.findViewById(R.id.cl_add);
        decreaseButton = inflate.findViewById(R.id.cl_decrease);
        addIcon = inflate.findViewById(R.id.iv_add);
        decreaseIcon = inflate.findViewById(R.id.iv_decrease);
        refreshSkin();
    }

    /**
     * The item the snap helper treats as centered, or NO_POSITION (-1) when no child is laid out.
     */
    private int getMiddlePosition() {
        View snapView = snapHelper.findSnapView(layoutManager);
        return (snapView == null) ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(snapView);
    }

    public void bindValues(List<Integer> values) {
        // Returns without binding if the inflated layout lacks any expected view.
        if (recyclerView == null || addButton == null || decreaseButton == null
                || addIcon == null || decreaseIcon == null) {
            return;
        }
        adapter = new WheelAdapter(context, values);
        recyclerView.setAdapter(adapter);
        layoutManager = new CenterLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        WheelItemDecoration decoration = new WheelItemDecoration();
        recyclerView.addItemDecoration(decoration);
        // Detaches a snap helper from an earlier bind first; RecyclerView allows only one fling
        // listener, and attaching a second throws.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int finalPosition = getMiddlePositionOf(WheelView.this);
                    if (finalPosition != -1) {
                        // Disables the RecyclerView and, when a listener exists, the WheelView
                        // itself before reporting; nothing in this class re-enables them.
                        recyclerView.setEnabled(false);
                        if (getSelectionListenerOf(WheelView.this) != null) {
                            setEnabled(false);
                            ((QuarkBottomSettingSecondViewFont) getSelectionListenerOf(WheelView.this))
                                    .onWordSizeSelected(finalPosition);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scale runs from 1.3 at the center down to 1.0 once an item is a full width away,
                // and alpha from 1.0 down to 0.3; e.g. half a width away gives scale 1.15 and
                // alpha 0.65.
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int centerX = recyclerView.getWidth() / 2;
                for (int i = firstVisible; i <= lastVisible; i++) {
                    View child = layoutManager.findViewByPosition(i);
                    if (child != null) {
                        TextView textView = child.findViewById(R.id.tv_text_size);
                        float childCenterX = child.getLeft() + child.getWidth() / 2f;
                        float distanceRatio = Math.abs(childCenterX - centerX) / (float) child.getWidth();
                        float scale = 1f + Math.max(0, 0.3f * (1 - distanceRatio));
                        textView.setScaleX(scale);
                        textView.setScaleY(scale);
                        float alpha = 0.3f + Math.max(0, 0.7f * (1 - distanceRatio));
                        child.setAlpha(alpha);
                    }
                }
            }
        });
        decreaseButton.setOnClickListener(v -> {
            // Only when the centered item is past index 0, which also rules out NO_POSITION; the
            // button stays disabled until setDecreaseEnabled restores it.
            if (getMiddlePosition() > 0) {
                recyclerView.smoothScrollToPosition(getMiddlePosition() - 1);
                v.setEnabled(false);
                if (selectionListener != null) {
                    ((QuarkBottomSettingSecondViewFont) selectionListener).reportWordSizeChanged();
                }
            }
        });
        addButton.setOnClickListener(v -> {
            // Allowed unless the last item is centered; if nothing is snapped the middle is -1, so
            // this scrolls to index 0.
            if (getMiddlePosition() != adapter.getItemCount() - 1) {
                recyclerView.smoothScrollToPosition(getMiddlePosition() + 1);
                v.setEnabled(false);
                if (selectionListener != null) {
                    ((QuarkBottomSettingSecondViewFont) selectionListener).reportWordSizeShown();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(context, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(context, this);
    }

    public void setAddEnabled(boolean enabled) {
        if (addButton != null) {
            addButton.setEnabled(enabled);
        }
    }

    public void setDecreaseEnabled(boolean enabled) {
        if (decreaseButton != null) {
            decreaseButton.setEnabled(enabled);
        }
    }

    public void setOnSelectedListener(ClickAware clickAware) {
        this.selectionListener = clickAware;
    }

    /**
     * Accepts 0..itemCount inclusive and jumps without animation to index position - 1.
     */
    public void setWheelToPosition(int position) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (position <= recyclerView.getAdapter().getItemCount() && position >= 0) {
                recyclerView.scrollToPosition(position - 1);
            }
        }
    }

    @Override
    public void refreshSkin() {
        if (addIcon == null || decreaseIcon == null) {
            return;
        }
        // Background is a 12dp round rect in the skin background color; both icons are loaded and
        // tinted again on each refresh.
        int backgroundColor = context.getResources().getColor(R.color.R_CO_30);
        // reads ResourceUtil so that it is loaded before the conversion
        int state = ResourceUtil.sState;
        int radius = DimenUtil.dpToPx(12);
        setBackground(SkinHelper.createRoundRectDrawable(backgroundColor, radius, radius, radius, radius));
        Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.icon_novel_setting_text_size_add, null);
        SkinHelper.tintDrawableWithResource(context, drawable, R.color.R_CO_34);
        addIcon.setImageDrawable(drawable);
        Drawable drawable1 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.icon_novel_setting_text_size_decrease, null);
        SkinHelper.tintDrawableWithResource(context, drawable1, R.color.R_CO_34);
        decreaseIcon.setImageDrawable(drawable1);
    }

    /**
     * Static accessors that the scroll listener uses to read the listener and the middle position.
     */
    static ClickAware getSelectionListenerOf(WheelView wheelView) {
        return wheelView.selectionListener;
    }

    static int getMiddlePositionOf(WheelView wheelView) {
        return wheelView.getMiddlePosition();
    }
}
