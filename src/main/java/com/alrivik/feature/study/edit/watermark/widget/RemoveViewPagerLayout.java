/*
 * Hosts a ViewPager of PinchImageViewLayout pages on a light grey background, with a centred
 * indicator row of two arrow buttons around an "n/m" text. showPages() builds a fresh
 * ImagePagerAdapter for the given view states and selects the start page. Whenever the pager is
 * laid out, it moves the indicator below the lowest image as that image would be fitted. Page
 * selections reach setIndicatorText() and the caller's listener through the ViewPager listener
 * added in setOnPageChangeListener(). Pages load their image when the adapter instantiates them,
 * and free it when the adapter destroys them or releasePages() is called.
 */
package com.alrivik.feature.study.edit.watermark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.imgpreview.ImageViewPager;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.brivanix.cache.CacheEntry2;

import app.study.edit2.EditTaskViewState;

import java.util.ArrayList;
import java.util.List;

import app.scan2.ScanParams;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class RemoveViewPagerLayout extends FrameLayout {
    // Hot-patch hook set by the Surgeon framework.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Spans the full width with 40dp above and below. Its width and height are the inputs to the
     * indicator position computed in showPages().
     */
    private final ViewPager viewPager;
    /**
     * Shows the one-based current page over the page count.
     */
    private TextView pageIndicatorText;
    /**
     * Null until showPages() runs. Arrow taps do nothing before then, and setIndicatorText() needs
     * it to be set.
     */
    private ImagePagerAdapter adapter;
    /**
     * The arrow and text row; its top margin is rewritten on every pager layout change after
     * showPages().
     */
    private LinearLayout indicatorLayout;

    /**
     * Stored by setOnPageChangeListener(). showPages() calls it directly when the start page is
     * already the current one.
     */
    private ImageViewPager.OnPageSelectedListener pageChangeListener;

    public RemoveViewPagerLayout(@NonNull Context context, ScanParams scanParams) {
        super(context);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        viewPager = new ViewPager(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtil.dpToPxI(40.0f);
        params.topMargin = DimenUtil.dpToPxI(40.0f);
        addView(viewPager, params);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, context});
        } else {
            indicatorLayout = new LinearLayout(context);
            indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView left = new ImageView(context);
            left.setImageResource(R.drawable.icon_page_right);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(24.0f), DimenUtil.dpToPxI(24.0f));
            params1.gravity = Gravity.CENTER_VERTICAL;
            indicatorLayout.addView(left, params1);

            pageIndicatorText = new TextView(context);
            pageIndicatorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            pageIndicatorText.setTextColor(ColorUtils2.withAlpha(0.6f, Color.BLACK));
            pageIndicatorText.setTypeface(Typeface.DEFAULT_BOLD);
            params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.leftMargin = DimenUtil.dpToPxI(6.0f);
            params1.rightMargin = DimenUtil.dpToPxI(6.0f);
            params1.gravity = Gravity.CENTER_VERTICAL;
            indicatorLayout.addView(pageIndicatorText, params1);

            ImageView right = new ImageView(context);
            right.setImageResource(R.drawable.icon_page_left);
            params1 = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(24.0f), DimenUtil.dpToPxI(24.0f));
            params1.gravity = Gravity.CENTER_VERTICAL;
            indicatorLayout.addView(right, params1);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(indicatorLayout, params);

            // Steps back one page. At the first page the tap is ignored rather than wrapping
            // around.
            left.setOnClickListener(v -> {
                if (adapter != null) {
                    int index = viewPager.getCurrentItem();
                    if (index > 0) {
                        index--;
                        viewPager.setCurrentItem(index);
                    }
                }
            });

            // Steps forward one page and stops at getCount() - 1; with 3 pages, index 2 stays
            // where it is.
            right.setOnClickListener(v -> {
                if (adapter != null) {
                    int index = viewPager.getCurrentItem();
                    if (index < adapter.getCount() - 1) {
                        index++;
                        viewPager.setCurrentItem(index);
                    }
                }
            });
        }
    }

    /**
     * Frees every page's bitmap and empties the adapter's list. The adapter then reports zero
     * pages until showPages() installs a new one.
     */
    public void releasePages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        ImagePagerAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.releaseViews();
        }
    }

    /**
     * Each call replaces the adapter with new page views, one per state. The list size is passed
     * to every page, so a one-item list hides each page's select toggle.
     */
    @SuppressLint("SetTextI18n")
    public void showPages(List<EditTaskViewState> list, int startIndex, String loadingText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, list, startIndex, loadingText});
            return;
        }
        adapter = new ImagePagerAdapter(getContext(), list, loadingText);
        viewPager.setAdapter(adapter);
        // Calling setCurrentItem on the page that is already current reports no selection, so the
        // listener is told here instead. Otherwise the setCurrentItem call below triggers
        // onPageSelected.
        if (viewPager.getCurrentItem() == startIndex) {
            ISurgeon selectSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(selectSurgeon, "8")) {
                selectSurgeon.surgeon$dispatch("8", new Object[]{this, startIndex});
            } else if (pageChangeListener != null) {
                pageChangeListener.onPageSelected2(startIndex);
            }
        } else {
            viewPager.setCurrentItem(startIndex);
        }
        // Set directly, because the ViewPager listener that updates the text exists only after
        // setOnPageChangeListener().
        setIndicatorText(startIndex);
        ISurgeon layoutSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(layoutSurgeon, "5")) {
            layoutSurgeon.surgeon$dispatch("5", new Object[]{this, list});
        } else {
            // Reruns on every pager layout change. It reads each page's cached file header to find
            // where its image would end, then places the indicator below the lowest one.
            viewPager.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                LinearLayout indicator = indicatorLayout;
                int pagerHeight = viewPager.getHeight();
                int pagerWidth = viewPager.getWidth();
                // Lowest bottom edge of the images when fitted and centred in the pager.
                float bottomY = 0;
                for (EditTaskViewState state : list) {
                    String name = state.getDisplayName();
                    CacheEntry2 entry = PinchImageViewLayout.loadCache(name);
                    String path = PaintingsGroupView.getEntryPath(entry);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the file header is read: outWidth and outHeight are filled in, and no
                    // pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    float imageHeight = options.outHeight;
                    float widthRatio = options.outWidth * 1f / pagerWidth;
                    // Fitted height: dividing by the larger of the width and height ratios makes
                    // the image fit inside the pager. Example: a 1080x1600 pager and a 2160x2880
                    // image give ratios 2 and 1.8, so the height is 2880 / 2 = 1440.
                    int scale = (int) (imageHeight / Math.max(widthRatio, imageHeight / pagerHeight));
                    // Centred vertically, the bottom edge lies at the fitted height plus half the
                    // free space: 1440 + (1600 - 1440) / 2 = 1520, measured from the pager's top.
                    bottomY = Math.max(bottomY, scale + (pagerHeight - scale) / 2f);
                }
                LayoutParams params1 = (LayoutParams) indicator.getLayoutParams();
                // Leaves a 50dp gap below the lowest image; with 1520 and 150px at density 3 the
                // margin is 1670px.
                params1.topMargin = (int) (bottomY + DimenUtil.dpToPxI(50.0f));
                indicator.setLayoutParams(params1);
            });
        }
    }

    public void setCurrentItem(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, position});
            return;
        }
        // A real change of page goes through onPageSelected, which updates the indicator and the
        // listener.
        viewPager.setCurrentItem(position);
    }

    /**
     * Stores the listener and adds a pager listener. Its onPageSelected forwards to the stored
     * listener and then updates the indicator; the two scroll callbacks only offer the call to
     * their hook.
     */
    public void setOnPageChangeListener(@NonNull ImageViewPager.OnPageSelectedListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, listener});
            return;
        }
        this.pageChangeListener = listener;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, position, positionOffset, positionOffsetPixels});
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, position});
                    return;
                }
                dispatchPageSelected(position);
                refreshIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this, state});
                }
            }
        });
    }

    /**
     * Creates all page views up front, one per state, and keeps them for its whole lifetime; the
     * pager only attaches and detaches them.
     */
    public static class ImagePagerAdapter extends PagerAdapter {
        private static transient ISurgeon $surgeonFlag;
        /**
         * The index in this list is the page position used by instantiateItem, destroyItem and
         * getItemPosition.
         */
        private final List<PinchImageViewLayout> mViews = new ArrayList<>();

        public ImagePagerAdapter(Context context, List<EditTaskViewState> imageInfo, String loadingText) {
            int size = imageInfo.size();
            for (EditTaskViewState info : imageInfo) {
                mViews.add(new PinchImageViewLayout(context, info, size, loadingText));
            }
        }

        /**
         * Releases every page and then empties the list, so later position lookups find nothing
         * and getCount() returns 0.
         */
        public void releaseViews() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                surgeon.surgeon$dispatch("7", new Object[]{this});
                return;
            }
            if (mViews != null) {
                for (PinchImageViewLayout layout : mViews) {
                    layout.release();
                }
                mViews.clear();
            }
        }

        @Override
        public int getCount() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, view, o});
            }
            // The object returned by instantiateItem is the page view itself, so identity is the
            // test.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this, object});
            }
            // A view that is not in the list gives -1, which equals
            // PagerAdapter.POSITION_UNCHANGED.
            return mViews.indexOf(object);
        }

        @Override
        @NonNull
        public Object instantiateItem(ViewGroup container, int position) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return surgeon.surgeon$dispatch("4", new Object[]{this, container, position});
            }
            PinchImageViewLayout v = mViews.get(position);
            // Removing first avoids addView's exception for a view that still has a parent.
            // Removing a view that is not a child has no effect.
            container.removeView(v);
            container.addView(v);
            // show() starts the image load. A page that was destroyed earlier was released, so it
            // loads again here.
            v.show();
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon.surgeon$dispatch("5", new Object[]{this, container, position, object});
                return;
            }
            PinchImageViewLayout layout = mViews.get(position);
            View v = (View) object;
            v.setTag(null);
            // Release frees the bitmap and cancels any pending load before the view leaves the
            // container; the layout object itself stays in the list for reuse.
            layout.release();

            container.removeView(v);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "9")) {
                return (CharSequence) surgeon.surgeon$dispatch("9", new Object[]{this, position});
            }
            // Zero-based: the first page is titled "0", unlike the one-based indicator text.
            return String.valueOf(position);
        }
    }

    /**
     * Forwards a selection to the stored listener; nothing happens when none has been set.
     */
    private void dispatchPageSelected(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, position});
        } else if (pageChangeListener != null) {
            pageChangeListener.onPageSelected2(position);
        }
    }

    private void refreshIndicator(int position) {
        setIndicatorText(position);
    }

    @SuppressLint("SetTextI18n")
    private void setIndicatorText(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, position});
            return;
        }
        int pageCount = adapter.getCount();
        // Example: position 0 with 3 pages shows "1/3".
        pageIndicatorText.setText((position + 1) + "/" + pageCount);
    }
}
