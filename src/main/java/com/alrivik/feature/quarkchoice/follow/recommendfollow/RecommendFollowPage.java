/*
 * Shows recommended accounts as rows with the account's title, or its id, an optional subtitle and
 * a follow button. The button's label and color come from each item's followed flag. The page
 * holds no follow logic: a button tap goes to the presenter's toggleFollow, which flips the flag
 * and then either hands the item to its listener or stores the change and shows the list again.
 * Tapping the row itself does nothing here. The list and the empty hint share the frame, and
 * showAccounts shows one of them.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import account.AccountItemBean;

/**
 * 推荐关注页：推荐的账号列表，每行是账号名、简介和“关注”/“已关注”按钮。
 */
public class RecommendFollowPage extends FrameLayout {

    /**
     * May still be null when the presenter's constructor first calls showAccounts; only the button
     * taps need it.
     */
    private RecommendFollowPagePresenter presenter;
    private final ListView listView;
    private final TextView emptyView;
    /**
     * Keeps its own list, but the items are the same objects the presenter holds, and it flips
     * their followed flag in place.
     */
    private final AccountAdapter adapter = new AccountAdapter();

    public RecommendFollowPage(Context context) {
        super(context);
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setText("暂无推荐");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emptyView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        // Hidden until showAccounts picks between it and the list.
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPresenter(RecommendFollowPagePresenter presenter) {
        this.presenter = presenter;
    }

    /** Shows the accounts with their follow state, or the empty hint when there are none. */
    public void showAccounts(List<AccountItemBean> accounts) {
        adapter.setItems(accounts);
        // While the presenter has no recommendations this is true and the empty hint shows.
        boolean empty = accounts == null || accounts.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private class AccountAdapter extends BaseAdapter {
        private final List<AccountItemBean> items = new ArrayList<>();

        void setItems(List<AccountItemBean> accounts) {
            // Replaces the rows rather than appending; notifyDataSetChanged makes the list redraw
            // its rows, which is how a new follow state reaches the button.
            items.clear();
            if (accounts != null) {
                items.addAll(accounts);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AccountItemBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new row, so the button reads the item's followed flag as it
            // stands when the row is drawn.
            Context context = parent.getContext();
            int padding = (int) ResourceUtil.convertDipToPixels(context, 16f);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);

            AccountItemBean item = getItem(position);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // An account without a title shows its id instead.
            title.setText(TextUtils.isEmpty(item.getTitle()) ? item.getAccountId() : item.getTitle());
            texts.addView(title);
            if (!TextUtils.isEmpty(item.getSubTitle())) {
                TextView subTitle = new TextView(context);
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                subTitle.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
                subTitle.setSingleLine(true);
                subTitle.setEllipsize(TextUtils.TruncateAt.END);
                subTitle.setText(item.getSubTitle());
                texts.addView(subTitle);
            }
            // Zero width with weight 1 lets the texts take the space the button leaves, so long
            // text is cut with an ellipsis rather than squeezing the button.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView action = new TextView(context);
            action.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Followed accounts get the muted gray and unfollowed ones the main text color, so the
            // follow action stands out.
            action.setTextColor(ResourceUtil.getColor(item.isFollowed() ? "default_assisttext_gray" : "default_maintext_gray"));
            action.setPadding(padding / 2, padding / 2, 0, padding / 2);
            // The label shows the state at draw time; it changes only when the rows are drawn
            // again after a toggle.
            action.setText(item.isFollowed() ? "已关注" : "关注");
            action.setOnClickListener(v -> {
                if (presenter != null) {
                    // The presenter flips the flag on this shared item, so the next redraw shows
                    // the opposite label.
                    presenter.toggleFollow(item);
                }
            });
            row.addView(action);
            return row;
        }
    }
}
