/*
 * Shows a found user's works as a horizontal, scrolling strip of cards. setParentItem takes a
 * CardItem that wraps a SearchUserInfo and passes it to setSearchData. That method rebuilds the
 * shared items list with one USER_ARTICLE_ITEM per work plus one trailing
 * USER_ARTICLE_PLACEHOLDER, copying the parent's extras into each item. The adapter reads the view
 * type back from each item's count and creates the card through CardFactory, passing this view as
 * its ActionHandler. Because of that, the cards' actions arrive at handleAction. Touches on the
 * strip turn off an enclosing ViewPager2's swiping until the gesture ends.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.util.IntentUtils;
import app.cards.CardFactory;
import app.cards.CardItem;
import app.cards.CardType2;
import app.list.BaseListAdapter;
import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import com.talvovex.search.SearchStatTracker;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xlist.base.ExLinearLayoutManager;
import com.talvovex.xlist.base.ExRecyclerView;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.search.bean.SearchUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.DimenUtil;

public class ASSearchUserArticlesView extends FrameLayout implements ActionHandler {
    private CardAdapter adapter;
    /**
     * One list instance, cleared and refilled on each setSearchData. It is given to the adapter
     * and also read directly by the item decoration and by bindItem.
     */
    private List<CardItem> items = new ArrayList<>();
    @Nullable
    private CardItem parentItem;
    @Nullable
    private SearchUserInfo searchData;

    public ASSearchUserArticlesView(@NonNull Context context) {
        super(context);
        ExRecyclerView recyclerView = new ExRecyclerView(getContext());
        recyclerView.setTouchSlop(1);
        LinearLayoutManager layoutManager = new ExLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                // With three works plus the placeholder, there are four items. Position 0 gets 12
                // dp on the left; positions 1 and 2 get 8 dp; position 3 gets 12 dp on both sides.
                outRect.left = (pos == 0 || pos == items.size() - 1) ? DimenUtil.dpToPx(12) : DimenUtil.dpToPx(8);
                outRect.right = pos == items.size() - 1 ? DimenUtil.dpToPx(12) : 0;
            }
        });
        adapter = new CardAdapter(getContext());
        recyclerView.setAdapter(adapter);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimenUtil.dpToPx(12);
        addView(recyclerView, lp);
    }

    public void setSearchData(SearchUserInfo info) {
        this.searchData = info;
        items.clear();
        // A user with no works yields an empty strip, including no placeholder, so there are
        // always either zero items or at least two.
        if (info != null && info.getWorks() != null && !info.getWorks().isEmpty()) {
            for (ASHomeGalbeTixData templateData : info.getWorks()) {
                CardItem item = new CardItem(templateData.getId(), templateData);
                // The count field holds the view type; CardAdapter.getItemViewType reads it back.
                item.setCount(CardType2.USER_ARTICLE_ITEM);
                // The extras come from whatever parentItem is set at this moment, so calling
                // setSearchData directly before setParentItem copies none.
                if (parentItem != null) {
                    item.getExtras().putAll(parentItem.getExtras());
                }
                items.add(item);
            }
            // Trailing card leading to the author's other works
            CardItem item = new CardItem(String.valueOf(CardType2.USER_ARTICLE_PLACEHOLDER), searchData);
            item.setCount(CardType2.USER_ARTICLE_PLACEHOLDER);
            if (parentItem != null) {
                item.getExtras().putAll(parentItem.getExtras());
            }
            items.add(item);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void setParentItem(@Nullable CardItem parentItem) {
        this.parentItem = parentItem;
        // The parent item's typed data is used as the SearchUserInfo; a null parent empties the
        // strip.
        setSearchData(parentItem != null ? parentItem.getTypedData() : null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            // DOWN turns the pager's swiping off and UP or CANCEL turns it back on. Move events
            // leave it as it is, and the event is always passed on to super.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Keep the enclosing ViewPager2 from taking the gesture while this list is touched
                ViewPager2 pager2 = IntentUtils.findParent(ASSearchUserArticlesView.this, ViewPager2.class);
                if (pager2 != null) {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        pager2.setUserInputEnabled(false);
                    } else {
                        pager2.setUserInputEnabled(true);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean handleAction(int actionId, @Nullable Map<Object, Object> params, Map<Object, Object> outParams) {
        // Only action id 5 is answered, by putting the items list under SequentialIds.firstId;
        // every other id returns false and leaves outParams untouched.
        boolean consumed = false;
        switch (actionId) {
            case 5: {
                // Hands out this list's card items
                consumed = true;
                outParams.put(SequentialIds.firstId, items);
                break;
            }
            default:
                break;
        }
        return consumed;
    }

    public class CardAdapter extends BaseListAdapter {
        public CardAdapter(Context context) {
            super(context, null);
        }

        @Override
        public int getItemViewType(int position) {
            CardItem item = (CardItem) getItem(position);
            return item.getCount();
        }

        @Override
        public View createItemView(int viewType) {
            // Each card gets this view as its ActionHandler, which links card requests to
            // handleAction.
            return (XChannelAbsCard) CardFactory.getInstance().createCard(getContext(), ASSearchUserArticlesView.this, viewType, null);
        }

        @Override
        public void bindItem(int position, View view) {
            XChannelAbsCard card = (XChannelAbsCard) view;
            // Fixed 179 dp width, set before binding.
            card.setItemWidth(DimenUtil.dpToPx(179));

            // Reads from this view's own items list, which is the same instance handed to
            // setItems.
            CardItem item = (CardItem) items.get(position);
            card.bindData(position, item);

            if (item.getData() instanceof ASHomeGalbeTixData) {
                // The selected flag marks a work as already reported, so each work CardItem is
                // exposed at most once. Placeholder items hold SearchUserInfo, fail the instanceof
                // check and report exposure in their own card.
                if (!item.isSelected()) {
                    SearchStatTracker.INSTANCE.onUserProfileWorkExpose(item);
                    item.setSelected(true);
                }
            }
        }
    }
}
