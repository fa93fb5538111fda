/*
 * Builds and updates the footer row of a RecyclerView that loads more. createView makes either the
 * factory's LoadingLayout or a default row of a spinner and a text, with each child tagged so
 * bindView can find it again. bindView tells the two kinds apart by the holder's view: a
 * LoadingLayout gets a state number, and the default row gets visibility and text. The factory is
 * read only when a footer view is created, so setting it later affects only footers made
 * afterwards.
 */
package loadmoreview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.norveza.platform.widgets.recycler.adapter.loadmore.LoadMoreStatus;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The default footer of a list that loads more: a spinner with "loading" while a page loads, a
 * "load failed" line after a failure, "no more" at the end, and nothing while idle. A list may
 * give its own footer instead (a LoadingLayout from {@link #setLoadingLayoutFactory}); that one is
 * set to loading (4), end (7) or idle (6) as the status changes.
 */
public class PullToRefreshConfig implements LoadMoreView, loadmore.AudioBinderInterface {

    /**
     * findViewWithTag compares with equals, so the boxed 1 and 2 match the tags createView set on
     * the default row's children.
     */
    private static final int TAG_PROGRESS = 1;
    private static final int TAG_TEXT = 2;

    /** Makes a list's own footer. */
    public interface LoadingLayoutFactory {
        LoadingLayout createLoadingLayout(ViewGroup parent);
    }

    private LoadingLayoutFactory loadingLayoutFactory;

    public void setLoadingLayoutFactory(LoadingLayoutFactory factory) {
        this.loadingLayoutFactory = factory;
    }

    /** Same as {@link #setLoadingLayoutFactory}. */
    public void setFooterFactory(LoadingLayoutFactory factory) {
        setLoadingLayoutFactory(factory);
    }

    @Override
    public View createView(ViewGroup parent) {
        if (loadingLayoutFactory != null) {
            LoadingLayout layout = loadingLayoutFactory.createLoadingLayout(parent);
            if (layout != null) {
                // A layout the factory left without params is given full width and its own height;
                // a layout that already has params keeps them.
                if (layout.getLayoutParams() == null) {
                    layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return layout;
            }
        }
        // When there is no factory, or the factory gives back null, the default row is built
        // instead.
        Context context = parent.getContext();
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        // A fixed 48 dp row with its spinner and text centred side by side.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(48)));

        ProgressBar progress = new ProgressBar(context);
        progress.setTag(TAG_PROGRESS);
        int size = DimenUtil.dp(16);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = DimenUtil.dp(8);
        footer.addView(progress, progressParams);

        TextView text = new TextView(context);
        text.setTag(TAG_TEXT);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text.setTextColor(Color.parseColor("#999999"));
        footer.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, LoadMoreStatus status) {
        View footer = holder.itemView;
        // A factory footer is handled by its state number alone and never reaches the tag lookup
        // below. Fail and idle both use state 6, and only the visibility call tells them apart;
        // for idle the state is set before the layout is hidden.
        if (footer instanceof LoadingLayout) {
            LoadingLayout layout = (LoadingLayout) footer;
            if (status == LoadMoreStatus.Loading) {
                layout.setLayoutVisible(true, true);
                layout.setState(4);
            } else if (status == LoadMoreStatus.End) {
                layout.setLayoutVisible(true, true);
                layout.setState(7);
            } else if (status == LoadMoreStatus.Fail) {
                layout.setLayoutVisible(true, true);
                layout.setState(6);
            } else {
                layout.setState(6);
                layout.setLayoutVisible(false, true);
            }
            return;
        }
        View progress = footer.findViewWithTag(TAG_PROGRESS);
        TextView text = footer.findViewWithTag(TAG_TEXT);
        // A row lacking either tagged child is left unchanged.
        if (progress == null || text == null) {
            return;
        }
        if (status == LoadMoreStatus.Loading) {
            footer.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            text.setText(ResourceUtil.getString(R.string.sk_loading___));
        } else if (status == LoadMoreStatus.Fail) {
            footer.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            text.setText(ResourceUtil.getString(R.string.reader_prompt_text_book_load_failed));
        } else if (status == LoadMoreStatus.End) {
            footer.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            text.setText(ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_load_more_no_more));
        } else {
            // INVISIBLE rather than GONE keeps the row's 48 dp of space while idle, so the end of
            // the list does not move when loading starts again.
            footer.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.GONE);
            text.setText("");
        }
    }
}
