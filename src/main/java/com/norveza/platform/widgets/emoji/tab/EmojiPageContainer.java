/*
 * Hosts a paged emoji picker in a ViewPager next to a delete button, and wires both to a bound
 * EmojiIconEditText. Construction inflates the layout and builds an EmojiPagerAdapter from the
 * data source and callback. setData later feeds tabs to that adapter, and bindInput hands the
 * adapter the edit text together with the current limit and tip, so the limit and tip setters only
 * reach the adapter if they run before bindInput. Every text change is measured, as characters or
 * as UTF-8 bytes, and reported to the compose listener. Page scroll and selection events are
 * forwarded to the optional PageChangeListener.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.emoji.ComposeMessageInputView;
import com.norveza.platform.widgets.emoji.EmojiIconEditText;

import emojihost.EmojiDataSource;
import stateview.StateView;

import java.nio.charset.Charset;
import java.util.List;

public class EmojiPageContainer extends FrameLayout implements SkinAware {

    private EmojiDataSource dataSource;
    /**
     * Default limit passed to the adapter's emoji helper in bindInput; a later change is not
     * pushed until bindInput runs again.
     */
    private int maxContentCount = 500;
    /**
     * Panel height in pixels, filled in initView from the saved keyboard height or 300dp when none
     * is saved.
     */
    private int keyboardHeight = 0;
    /**
     * When true, afterTextChanged counts UTF-8 bytes instead of chars.
     */
    private boolean byteLengthMode;
    /**
     * Default tip handed to the emoji helper together with maxContentCount in bindInput.
     */
    private String exceedTip = "最多输入500字";
    private ViewPager viewPager;
    private ImageWidget deleteButton;
    private View lockView;
    private EmojiPageCallback callback;
    private EmojiPagerAdapter pageAdapter;
    private EmojiIconEditText inputView;
    private ComposeMessageInputView.ComposeInputListener composeListener;

    /**
     * Inflation constructor: dataSource and callback stay null, so the adapter is created without
     * them.
     */
    public EmojiPageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Fields are assigned before initView because initView passes them into the adapter it
     * creates.
     */
    public EmojiPageContainer(@NonNull Context context, EmojiDataSource source, EmojiPageCallback callback) {
        super(context);
        this.dataSource = source;
        this.callback = callback;
        initView(context);
    }

    private void initView(Context context) {
        // A stored height of 0 or less falls back to 300dp converted to pixels, so keyboardHeight
        // ends up positive either way.
        keyboardHeight = getKeyboardHeight() > 0 ? getKeyboardHeight() : DensityUtils.dp2px(context, 300);
        View root = LayoutInflater.from(context).inflate(R.layout.view_emoji_page_container, this);
        viewPager = root.findViewById(R.id.emoji_container_view_pager);
        deleteButton = root.findViewById(R.id.delete_emoji_btn);
        lockView = findViewById(R.id.container_lock_view);
        pageAdapter = new EmojiPagerAdapter(context, false, dataSource, callback);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset means the pager rests exactly on a page, so that position is
                // reported as settled.
                if (pageChangeListener != null && positionOffset == 0) {
                    pageChangeListener.onPageSettled(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing: enumerated by interface
            }
        });
        // Deletion is sent only while the bound input has focus; bindInput must have run first,
        // since inputView is set there.
        deleteButton.setOnClickListener(v -> {
            if (inputView.isFocused()) {
                inputView.sendDeleteKey();
            }
        });
    }

    /**
     * Reads the saved keyboard height from the "device_information" prefs, 0 when nothing is
     * stored.
     */
    private int getKeyboardHeight() {
        return SharedPrefsUtil.getInt("device_information", "keyboard_height", 0);
    }

    private void toggleEmojiOrKeyboardStatus(boolean options) {
        int height = keyboardHeight > 0 ? keyboardHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (lockView != null) {
            // The lock view height is set in a posted runnable, after 10 ms when height is the
            // negative WRAP_CONTENT value and with no delay otherwise.
            postDelayed(() -> lockView.getLayoutParams().height = height, height <= 0 ? 10 : 0);
        }
        deleteButton.setVisibility(View.VISIBLE);
        viewPager.getLayoutParams().height = height;
        // options only decides whether the pager lays out again now; the height fields are changed
        // either way.
        if (options) {
            viewPager.requestLayout();
        }
    }

    /**
     * Order matters: focus the field, watch its text, then give the adapter the field plus the
     * limit and tip current at this moment.
     */
    public void bindInput(@NonNull EmojiIconEditText editText) {
        this.inputView = editText;
        editText.requestFocus();
        inputView.addTextChangedListener(contentWatcher);
        if (pageAdapter != null) {
            pageAdapter.setEditText(editText);
            pageAdapter.emojiHelper.setLimit(maxContentCount, exceedTip);
        }
    }

    public String getContent() {
        if (inputView != null && inputView.getText() != null) {
            Editable editable = inputView.getText();
            return editable.toString();
        } else {
            return "";
        }
    }

    public int getCurrentSelect() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Compares the decor view height with the bottom of the visible frame; for example, decor 2400
     * px with visible bottom 1600 px leaves a gap of 800 > 100, so the keyboard counts as showing.
     */
    public boolean isSoftShowing() {
        Activity activity = SkinHelper.findActivity(getContext());
        if (activity != null) {
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 两个值不同，说明软键盘显示出来了
            return screenHeight - rect.bottom > 100;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for skin changes and applies the current skin at once, so a theme switch made
        // while detached shows on reattach; onDetachedFromWindow undoes the registration.
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setData(@NonNull List<EmojiTabInfo.EmojiTab> tabList) {
        if (viewPager == null || pageAdapter == null) {
            return;
        }
        // Keeps about half the tabs alive off screen, one less for even counts above two: 6 tabs
        // give 2, 5 give 2, 4 give 1, 3 give 1, 2 give 1.
        int pageLimit = tabList.size() % 2 == 0 && tabList.size() > 2 ? tabList.size() / 2 - 1 : tabList.size() / 2;
        viewPager.setOffscreenPageLimit(pageLimit);
        pageAdapter.setTabs(tabList);
    }

    public void setEmojiPageViewBackground(Drawable background) {
        if (viewPager != null) {
            viewPager.setBackground(background);
        }
    }

    public void setExceedTip(String exceedTip) {
        this.exceedTip = exceedTip;
    }

    public void setIsChineseByteLengthMode(boolean isChineseByteLengthMode) {
        this.byteLengthMode = isChineseByteLengthMode;
    }

    public void setMaxContentCount(int maxContentCount) {
        this.maxContentCount = maxContentCount;
    }

    public void setOnComposeMessageInputListener(ComposeMessageInputView.ComposeInputListener composeListener) {
        this.composeListener = composeListener;
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setPageSelected(int index) {
        if (viewPager != null) {
            // Jumps straight to the page without the scroll animation.
            viewPager.setCurrentItem(index, false);
        }
    }

    private final TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing: enumerated by interface
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text counts 0; in byte mode each common Chinese character weighs 3 bytes, so
            // "你好a" measures 7, while char mode gives 3.
            int length = byteLengthMode ? TextUtils.isEmpty(s.toString()) ? 0 : s.toString().getBytes(Charset.forName("UTF-8")).length : s.toString().length();
            if (composeListener != null) {
                composeListener.onInput(s, length);
            }
        }
    };
    /**
     * Set through setOnPageChangeListener and null until then; the pager listener checks for null
     * before forwarding.
     */
    private PageChangeListener pageChangeListener;

    @Override
    public void applySkin() {
        // Gives the delete button an 8dp rounded background in CO5 and tints its icon with a
        // lighting filter built from CO2.
        if (deleteButton != null) {
            int radius = DensityUtils.dp2px(getContext(), 8);
            deleteButton.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO5), radius, radius, radius, radius));
            deleteButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO2)));
        }
    }

    /**
     * onPageSettled fires when the scroll offset reaches zero; onPageSelected fires when the pager
     * selects a new page.
     */
    public interface PageChangeListener {

        void onPageSettled(int position);

        void onPageSelected(int position);
    }

    /**
     * Handed to the pager adapter when the container is constructed.
     */
    public interface EmojiPageCallback {

        void onEmojiSelected(EmojiRemoteInfo remoteInfo);

        StateView getInputHost();
    }
}
