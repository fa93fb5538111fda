/*
 * Drives the bookmark search bar: it listens to the edit text, animates the bar's container
 * between a collapsed and an expanded width, and forwards taps and text changes to an optional
 * SearchBarListener. Tapping the field expands the bar, and cancelling clears the text, collapses
 * the bar and hides the keyboard. The expanded flag is the single record of which width is
 * current; both animateWidth and refreshWidth read it. The constructor must run after the view can
 * return its edit text, because it registers itself as the text watcher there.
 */
package app.bookmark.search;

import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkRevocationManager;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar.BkSearchBarContract$View;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import appenv.ScreenInfo;

/**
 * 书签搜索框的P层实现
 */
public class SearchBarPresenterImpl implements SearchBarPresenter , TextWatcher {
    //加宽动画
    private ValueAnimator widthAnimator;
    //收起时View宽度
    private int collapsedWidth;
    //展开时的View宽度
    private int expandedWidth;
    //是否已展开状态
    private boolean expanded = false;

    /**
     * View this presenter controls; it is given this presenter and the text watcher in the
     * constructor.
     */
    private BkSearchBarContract$View searchBar;
    /**
     * Optional; every callback checks it for null, so it can be set at any time or never.
     */
    private SearchBarListener listener;


    public SearchBarPresenterImpl(BkSearchBarContract$View searchBar) {
        this.searchBar = searchBar;
        searchBar.setPresenter(this);
        searchBar.getEditText().addTextChangedListener(this);
        // Widths come from the current screen metrics; refreshWidth recomputes them later when
        // those change.
        computeWidths();
    }

    /**
     * Animates the container width over 300 ms, from its current measured width to the target
     * width for the requested state.
     */
    private void animateWidth(boolean expand) {
        // Asking for the state already held does nothing, so repeated taps on the field do not
        // restart the animation.
        if (expanded == expand) return;
        // A running animation is cancelled so two animators do not write the same layout params at
        // once.
        if (widthAnimator != null) {
            widthAnimator.cancel();
        }
        View container = searchBar.getContainer();
        int fromWidth, toWidth;
        if(expand){
            toWidth = expandedWidth;
            // Starting from the measured width rather than the other target lets a reversal
            // mid-animation continue smoothly from wherever the bar is.
            fromWidth = container.getMeasuredWidth();
            // The flag flips before the animation runs, so refreshWidth during the animation
            // already uses the new target.
            expanded = true;
        } else {
            toWidth = collapsedWidth;
            fromWidth = container.getMeasuredWidth();
            expanded = false;
        }
        // The same params object is updated and reapplied on each frame, which triggers a relayout
        // at every step.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int curWidth = (Integer) animation.getAnimatedValue();
                layoutParams.width = curWidth;
                container.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(300);
        widthAnimator.start();
    }

    private void computeWidths() {
        // Collapsed is the screen width minus twice the left margin plus 2, expanded is the screen
        // width minus the left margin and the maximum right margin; e.g. 1080 px, 16 and 60 give
        // 1050 and 1004.
        collapsedWidth = ScreenInfo.displayMetrics.widthPixels - (int)ResourceUtil.getDimension(R.dimen.bk_search_bar_margin_left) * 2 + 2;
        expandedWidth = ScreenInfo.displayMetrics.widthPixels - (int)ResourceUtil.getDimension(R.dimen.bk_search_bar_margin_left) - (int)ResourceUtil.getDimension(R.dimen.bk_search_bar_margin_right_max);
    }

    @Override
    public void onClickCancel() {
        // Clearing the text fires onTextChanged, which hides the clear button and passes the empty
        // text to the listener before the bar collapses.
        searchBar.getEditText().setText("");
        animateWidth(false);
        SystemUtil.hideSoftInput(searchBar.getContext(), this.searchBar.getEditText());
        if(listener != null) {
            listener.onClickCancle();
        }
    }

    @Override
    public void clearText() {
        // The text watcher then hides the clear button and reports the empty text to the listener.
        searchBar.getEditText().setText("");
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取关键词
     */
    public String getInputText() {
        return searchBar.getEditText().getText().toString();
    }

    public void setListener(SearchBarListener listener) {
        this.listener = listener;
    }

    /**
     * 点击搜索框
     */
    @Override
    public void onClickEdittext() {
        // Dismisses the bookmark revocation manager's UI before the bar expands.
        BookmarkRevocationManager.getInstance().dismiss();
        animateWidth(true);
        if (listener != null) {
            listener.onClickEdittext();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // region EditText的监听             ||            editText listener
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener sees each change first; then the clear button is shown only while there is
        // text.
        if(listener != null) {
            listener.onTextChanged(s);
        }
        boolean isEmpty = TextUtils.isEmpty(s);
        if(isEmpty) {
            searchBar.getClearBtn().setVisibility(View.GONE);
        } else  {
            searchBar.getClearBtn().setVisibility(View.VISIBLE);
        }
    }
    // endregion

    /**
     * SearchBar监听
     */
    public interface SearchBarListener {

        /**
         * 退出搜索
         */
        public void onClickCancle();

        /**
         * 点击搜索框
         */
        public void onClickEdittext();

        /**
         * 输入框内容改变
         * @param s
         */
        public void onTextChanged(CharSequence s);

    }
    //设置输入框文字
    public void setInputText(String keyword) {
        // An empty or null keyword is ignored, so this cannot clear the field; the cursor is
        // placed at the end of a set keyword.
        if(!TextUtils.isEmpty(keyword)) {
            searchBar.getEditText().setText(keyword);
            searchBar.getEditText().setSelection(keyword.length());
        }
    }

    @Override
    public void refreshWidth() {
        if (searchBar == null) {
            return;
        }
        // Either null stops the refresh, so a call made before the view is ready has no effect.
        View rootView = (View) searchBar.getContainer();
        if (rootView == null) {
            return;
        }
        // Recomputes both widths from the current screen metrics, e.g. after a rotation.
        computeWidths();
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Snaps to the width of the current state with no animation.
        params.width = expanded ? expandedWidth : collapsedWidth;
        rootView.setLayoutParams(params);
    }
}
