/*
 * Draws one drawable as a tab indicator that slides with a bound ViewPager, and lets taps and
 * horizontal drags on the strip move that pager. The view takes the pager's page-change listener
 * slot, stores the position and offset the pager reports, and redraws. onDraw turns those values
 * into bounds, either by splitting the view width evenly or by using a rect from a size listener.
 * It then tints the drawable with colors from a config listener, blending two colors while a
 * scroll direction is known. Callbacks are passed on to an optional outer listener, and
 * setViewPager must bind a pager that already has an adapter before drawing or tapping does
 * anything.
 */
package com.norveza.platform.widgets.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlin.browser.R;

/**
 * Displays an instance of {@link android.graphics.drawable.Drawable} that follows the page Views scrolling
 */
@SuppressLint("ClickableViewAccessibility")
public class DrawablePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Page index at the indicator's left edge as last reported by the pager; together with
     * positionOffset it places the indicator between two pages.
     */
    private int currentPosition;
    private int scrollState;
    private float positionOffset;

    /**
     * Pager item captured at each scroll state change, used by onPageScrolled to work out
     * scrollDirection; -1 until the first state change.
     */
    private int lastSelectedItem = -1;

    private Rect indicatorRect;
    private IndicatorSizeListener sizeListener;
    private IndicatorConfigListener configListener;

    /**
     * Drag tracking: the last x of the active pointer, that pointer's id (-1 when none), and
     * whether the movement has passed touchSlop.
     */
    private float lastTouchX = -1;
    private int activePointerId = -1;
    private boolean isDragging;

    private Drawable indicatorDrawable;
    private boolean smoothScroll = true;
    /**
     * -1 means no resource; setIndicatorDrawableResId loads only positive ids.
     */
    private int indicatorDrawableResId = -1;

    /**
     * Extra pixels added outside the left and right edges of the indicator bounds, read from style
     * attributes.
     */
    private float shadowLeft;
    private float shadowRight;

    /**
     * -1 while moving from lastSelectedItem toward the next page, 1 while moving back from the
     * page before it, and 0 before any scroll or after a blended frame has been drawn.
     */
    private int scrollDirection;

    /**
     * Paging touch slop in pixels; a drag starts only after horizontal travel exceeds it.
     */
    private int touchSlop;

    private boolean elasticScroll = false;

    /**
     * Applied after the shadows: offsetLeft moves the left edge right and offsetRight moves the
     * right edge left.
     */
    private float offsetLeft;
    private float offsetRight;

    /**
     * Fixed indicator width in pixels; a value of zero or less keeps the computed width.
     */
    private int indicatorWidth = -1;

    /**
     * Takes effect on the next draw, because no invalidate is posted here.
     */
    public void setOffsets(float left, float right) {
        offsetLeft = left;
        offsetRight = right;
    }

    public DrawablePageIndicator(Context context) {
        this(context, null);
    }

    public DrawablePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiDrawablePageIndicatorStyle);
    }

    public DrawablePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In layout preview, attribute and resource loading is skipped and the drawable stays
        // null.
        if (isInEditMode()) {
            return;
        }

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawablePageIndicator, defStyle, 0);

        Drawable background = a.getDrawable(R.styleable.DrawablePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        shadowLeft = a.getDimension(R.styleable.DrawablePageIndicator_shadow_left, 0);
        shadowRight = a.getDimension(R.styleable.DrawablePageIndicator_shadow_right, 0);

        // android:src is read with -1 as the fallback, which setIndicatorDrawableResId replaces
        // with a white fill.
        setIndicatorDrawableResId(a.getResourceId(R.styleable.DrawablePageIndicator_android_src, -1));
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * A positive id loads that drawable. Otherwise the drawable already held is kept, and if there
     * is none a white ColorDrawable is used.
     */
    public void setIndicatorDrawableResId(int resId) {
        indicatorDrawableResId = resId;
        if (indicatorDrawableResId > 0) {
            indicatorDrawable = getResources().getDrawable(indicatorDrawableResId);
        }

        if (indicatorDrawable == null) {
            indicatorDrawable = new ColorDrawable(Color.WHITE);
        }

        setIndicatorDrawable(indicatorDrawable);
    }

    /**
     * Uses postInvalidate, so it can be called from outside the UI thread.
     */
    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        postInvalidate();
    }

    public void setIndicatorElasticScroll(boolean on) {
        elasticScroll = on;
    }

    public void setIndicatorSizeListener(IndicatorSizeListener indicatorSizeListener) {
        sizeListener = indicatorSizeListener;
    }

    public void setIndicatorConfigListener(IndicatorConfigListener indicatorConfigListener) {
        configListener = indicatorConfigListener;
    }

    /**
     * Fallback layout that splits the width evenly among items. With a 400 px view and 4 items,
     * itemWidth is 100, so position 1 at offset 0.5 spans 150 to 250 before shadows and offsets. A
     * smaller indicatorWidth insets each side by half of itemWidth minus that width, for example
     * (100 - 40) / 2 = 30.
     */
    private void updateRect(int itemCount, int top, int bottom) {
        //DEFAULT VALUES
        final float itemWidth = getWidth() / (itemCount * 1f);
        final float leftBound = (currentPosition + positionOffset) * itemWidth;
        final float rightBound = leftBound + itemWidth;

        if (indicatorRect == null) {
            indicatorRect = new Rect();
        }
        indicatorRect.setEmpty();

        indicatorRect.left = (int) (leftBound - shadowLeft + offsetLeft);
        indicatorRect.top = top;
        indicatorRect.right = (int) (rightBound + shadowRight - offsetRight);
        indicatorRect.bottom = bottom;

        if (indicatorWidth > 0 && indicatorWidth < indicatorRect.width()) {
            int inset = ((int) itemWidth - indicatorWidth) / 2;
            indicatorRect.inset(inset, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }

        final PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            return;
        }

        final int itemCount = adapter.getCount();

        if (itemCount == 0) {
            return;
        }

        // A position past the end moves the pager to the last item and draws nothing this frame;
        // the invalidate inside setCurrentItem causes a redraw.
        if (currentPosition >= itemCount) {
            setCurrentItem(itemCount - 1);
            return;
        }

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int top = paddingTop;
        final int bottom = getHeight() - paddingBottom;

        float left;
        float right;
        boolean isUpdateRect = false;

        // When the size listener returns a rect for the current position, that rect replaces the
        // even split. The listener's space value is scaled by the offset, so the indicator also
        // travels across it.
        if (sizeListener != null) {
            Rect rect = ((PagerTabBar) sizeListener).getIndicatorRect(currentPosition, positionOffset);
            int interval = sizeListener.getIndicatorSpace();
            if (rect != null) {
                float width = rect.width();
                if (elasticScroll) {
                    // The right edge runs ahead of the left one while scrolling, stretching the indicator
                    left = rect.left;
                    // The stretch term equals width * offset * (1 - offset), which is zero at both
                    // ends and width / 4 at offset 0.5. With width 100, space 20 and offset 0.5,
                    // right = left + 100 + 25 + 10.
                    right = left + width
                            + (-2.0f * width * positionOffset * positionOffset + 2.0f * width * positionOffset) * 0.5f
                            + interval * positionOffset;
                } else {
                    // Without elastic scrolling, the whole indicator shifts by the scaled space
                    // and keeps the width of the listener's rect.
                    left = rect.left + interval * positionOffset;
                    right = left + width;
                }

                if (indicatorRect == null) {
                    indicatorRect = new Rect();
                }
                indicatorRect.setEmpty();

                indicatorRect.left = (int) (left - shadowLeft + offsetLeft);
                indicatorRect.top = top;
                indicatorRect.right = (int) (right + shadowRight - offsetRight);
                indicatorRect.bottom = bottom;
                if (indicatorWidth > 0 && indicatorWidth < indicatorRect.width()) {
                    // Centers the indicator in the same way as updateRect, but uses the listener's
                    // rect width.
                    int indicatorX = ((int) width - indicatorWidth) / 2;
                    indicatorRect.inset(indicatorX, 0);
                }
                isUpdateRect = true;
            }
        }
        // With no size listener, or a null rect from it, the even split is used.
        if (!isUpdateRect) {
            updateRect(itemCount, top, bottom);
        }
        try {
            if (configListener != null) {
                // Base tint from the first color returned for the current item, with both
                // arguments equal. It is set on every frame, and the blend below overrides it only
                // while a scroll direction is set.
                int[] colors = configListener.getColors(currentPosition, currentPosition);
                if (colors.length > 0) {
                    DrawableCompat.setTint(indicatorDrawable, colors[0]);
                }
            }
        } catch (Exception e) {
        }

        indicatorDrawable.setBounds(indicatorRect);

        try {
            if (indicatorDrawable != null && configListener != null
                    && (scrollDirection == -1 || scrollDirection == 1)) {
                // Direction -1 requests (current, current + 1). Direction 1 requests (current + 1,
                // current) and swaps the two returned colors. If the listener returns colors in
                // the order of its arguments, both cases end with colors[0] for currentPosition
                // and colors[1] for the page to its right.
                int fromColorIndex = scrollDirection == -1 ? currentPosition : currentPosition + 1;
                int toColorIndex = scrollDirection == -1 ? currentPosition + 1 : currentPosition;
                int[] colors = configListener.getColors(fromColorIndex, toColorIndex);
                if (colors.length == 2) {
                    if (scrollDirection == 1) {
                        int swap = colors[0];
                        colors[0] = colors[1];
                        colors[1] = swap;
                    }
                    int fromColor = colors[0];
                    int toColor = colors[1];
                    if (fromColor == toColor) {
                        DrawableCompat.setTint(indicatorDrawable, fromColor);
                    } else {
                        // Each channel is interpolated linearly and rounded by adding 0.5 before
                        // truncation, and alpha is forced to 255. Red going from 200 to 100 at
                        // offset 0.25 gives (int)(200 - 25 + 0.5) = 175.
                        int fromRed = Color.red(fromColor);
                        int fromBlue = Color.blue(fromColor);
                        int fromGreen = Color.green(fromColor);
                        int toRed = Color.red(toColor);
                        int toBlue = Color.blue(toColor);
                        DrawableCompat.setTint(indicatorDrawable, Color.argb(255,
                                (int) (fromRed + ((toRed - fromRed) * positionOffset + 0.5)),
                                (int) (fromGreen + ((Color.green(toColor) - fromGreen) * positionOffset + 0.5)),
                                (int) (fromBlue + ((toBlue - fromBlue) * positionOffset + 0.5))));
                    }
                    // The direction is cleared after one blended frame. A frame drawn without a
                    // new onPageScrolled call shows only the base tint.
                    scrollDirection = 0;
                }
            }
        } catch (Exception e) {
        }

        indicatorDrawable.draw(canvas);
    }

    /**
     * Outer listener that receives each pager callback after this view has handled it, because
     * this view occupies the pager's single listener slot.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Records the pager's item at each state change so that it can serve as the reference for
        // the scroll direction.
        if (viewPager != null) {
            lastSelectedItem = viewPager.getCurrentItem();
        }
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A position equal to the recorded item means a move toward the next page (-1), and one
        // less means a move back (1). Any other position keeps the previous direction.
        if (lastSelectedItem == position) {
            scrollDirection = -1;
        } else if (position == lastSelectedItem - 1) {
            scrollDirection = 1;
        }

        currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag or settle, onPageScrolled already tracks position and offset, so a
        // selection snaps the indicator only while the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPosition = position;
            positionOffset = 0f;
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // View's default handling runs first; if it consumes the event, no paging happens.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }
        if ((viewPager == null)
                || (viewPager.getAdapter().getCount() == 0)) {
            return false;
        }

        final int action = ev.getAction();

        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // A new gesture records the first pointer as the one whose movement drives the
                // drag.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();

                break;
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                final float deltaX = x - lastTouchX;

                if (!isDragging) {
                    // Until the slop is passed, lastTouchX stays at the down position, so the
                    // first fake-drag step includes the whole distance moved so far.
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastTouchX = x;
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap, and its x picks a slot of integer
                // width. With 400 px and 4 items, x = 250 gives 250 / 100 = 2. Tapping the current
                // item falls through to the reset below.
                if (!isDragging && action != MotionEvent.ACTION_CANCEL) {
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final int itemWidth = width / count;

                    final int nextItem = (int) ((ev.getX() / (itemWidth * 1f)));

                    if (nextItem != currentPosition) {
                        viewPager.setCurrentItem(nextItem, smoothScroll);
                        break;
                    }
                }

                isDragging = false;
                activePointerId = -1;

                // Ends the fake drag only if one was actually started during this gesture.
                if (viewPager.isFakeDragging()) {
                    try {
                        viewPager.endFakeDrag();
                    } catch (NullPointerException ex) {
                        //Don't care..
                    }
                }

                break;
            // A second finger takes over the drag, and lastTouchX is reset so the next delta is
            // measured from where that finger landed.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                lastTouchX = x;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, index);

                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking switches to the other of the first
                    // two pointers and lastTouchX is re-based to it, so the drag does not jump.
                    final int newPointerIndex = index == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }

                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));

                break;
            }
        }
        // Claiming every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Set whether or not clicking the indicator causes a smooth scroll to the view that was clicked
     *
     * @param smooth true will enable smooth scrolling, false will disable smooth scrolling
     */
    public void setClickSmoothScroll(final boolean smooth) {
        smoothScroll = smooth;
    }

    /**
     * Jumps the pager without animation and updates the indicator position at once instead of
     * waiting for callbacks; throws if no pager is bound.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item, false);
        currentPosition = item;
        invalidate();
    }

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, and a different pager first detaches this
        // view from the old one. The new pager is stored only if it already has an adapter;
        // otherwise an exception is thrown.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();

        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Caps the drawn width, but only when it is smaller than the computed rect width.
     */
    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        postInvalidate();
    }

    /**
     * Supplies the space value that is scaled by the scroll offset while the indicator moves
     * between tabs.
     */
    public interface IndicatorSizeListener {

        int getIndicatorSpace();
    }

    /**
     * Returns tint colors for a pair of page indices. The first entry is used as a plain tint, and
     * exactly two entries enable blending during a scroll.
     */
    public interface IndicatorConfigListener {

        int[] getColors(int oppositeIndex, int currentItem);
    }
}
