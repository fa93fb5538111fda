/*
 * Builds the "HotTopicList" card: a title bar above up to three horizontal barrage rows that
 * scroll by themselves. setTemplateData hands each row up to five topics, in order, based on
 * getNum. Each row's adapter reports Integer.MAX_VALUE items and maps positions back onto its
 * topics with a modulo, so a row seems endless. A self-reposting runnable moves the rows at
 * different speeds. The visibility and page lifecycle callbacks start and stop that runnable and
 * save and restore each row's position, so scrolling resumes near where it stopped.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.core.TemplatePageLifecycle;
import com.bravadex.android.template.core.TemplateVisibility;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.qk.data.HotTopicList;
import com.bravadex.android.templates.qk.ui.view.QuarkTitleBarView;
import com.bravadex.android.templates.qk.ui.view.barrageview.BarrageLinearLayoutManager;
import com.bravadex.android.templates.qk.ui.view.barrageview.BarrageRecyclerView;
import com.bravadex.android.templates.qk.ui.view.barrageview.BarrageView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import attach.ViewAttachRegistry;

public class HotTopicListTemplate extends BaseTemplate<HotTopicList> {
    @Override
    protected @NonNull TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Context context = ViewAttachRegistry.createAttachContext(layoutInflater.getContext());
        return new BarrageCardView(context);
    }

    @Override
    public @NonNull Object getTemplateType() {
        return "HotTopicList";
    }


    /**
     * Card view that owns the three rows, their saved positions and the scroll loop. lastTopics
     * holds the topic list instance that was last spread over the rows.
     */
    public static class BarrageCardView extends BaseTemplateView implements TemplateVisibility, TemplatePageLifecycle {

        private final Context cardContext;
        private ConstraintLayout container;
        private BarrageRecyclerView firstRecycler, secondRecycler, thirdRecycler;
        private QuarkTitleBarView titleBar;
        private List<HotTopicList.Topics> lastTopics;

        private int firstLastVisible;
        private int secondLastVisible;
        private int thirdLastVisible;

        /**
         * Each tick moves every shown, non-empty row right by its own step (1, 2 and 4 px), so the
         * rows drift at different speeds. A scrollBy exception is logged rather than thrown, so
         * the loop still reposts itself.
         */
        private final Runnable scrollRunnable = () -> {
            if (firstRecycler != null && firstRecycler.isShown() && firstRecycler.getAdapter() != null && firstRecycler.getAdapter() instanceof BarrageHotTopicListAdapter) {
                // An empty topicList makes onBindViewHolder bind nothing, so that row is left
                // still.
                if (!((BarrageHotTopicListAdapter) firstRecycler.getAdapter()).topicList.isEmpty()) {
                    try {
                        firstRecycler.scrollBy(1, 0);
                    } catch (Exception e) {
                        Log.e("BarrageCardView", "barrageRecyclerView scrollRunnable e=" + e.getMessage());
                    }
                }
            }
            if (secondRecycler != null && secondRecycler.isShown() && secondRecycler.getAdapter() != null && secondRecycler.getAdapter() instanceof BarrageHotTopicListAdapter) {
                if (!((BarrageHotTopicListAdapter) secondRecycler.getAdapter()).topicList.isEmpty()) {
                    try {
                        secondRecycler.scrollBy(2, 0);
                    } catch (Exception e) {
                        Log.e("BarrageCardView", "barrageRecyclerView scrollRunnable e=" + e.getMessage());
                    }
                }
            }
            if (thirdRecycler != null && thirdRecycler.isShown() && thirdRecycler.getAdapter() != null && thirdRecycler.getAdapter() instanceof BarrageHotTopicListAdapter) {
                if (!((BarrageHotTopicListAdapter) thirdRecycler.getAdapter()).topicList.isEmpty()) {
                    try {
                        thirdRecycler.scrollBy(4, 0);
                    } catch (Exception e) {
                        Log.e("BarrageCardView", "barrageRecyclerView scrollRunnable e=" + e.getMessage());
                    }
                }
            }

            // Only the first row's visibility picks the next delay, and every data branch makes
            // that row visible. While it is shown the loop runs every 20 ms; otherwise it polls
            // every 3000 ms. Calling removeCallbacks before each postDelayed keeps at most one
            // pending copy. Only onHidden, onPause and onRecycle stop the loop.
            if (firstRecycler != null && firstRecycler.isShown()) {
                removeCallbacks(this.scrollRunnable);
                postDelayed(this.scrollRunnable, 20);
            } else {
                removeCallbacks(this.scrollRunnable);
                postDelayed(this.scrollRunnable, 3000);
            }
        };

        public BarrageCardView(Context context) {
            super(context);
            cardContext = context;
        }

        /**
         * Builds one horizontal row with its own adapter. A width of 0 with start and end tied to
         * the parent makes the row fill the barrage container's width. The first row is pinned to
         * the parent's top. A later row sits 12 dp below bindToView, whose id must already be set.
         * A later row with a null bindToView gets no vertical constraint.
         */
        private BarrageRecyclerView createRecycler(@IdRes int id, Context context, boolean isFirstItem, View bindToView) {
            BarrageRecyclerView barrageRecyclerView = new BarrageRecyclerView(context);
            // The id is set here because the next row's topToBottom constraint refers to it.
            barrageRecyclerView.setId(id);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            BarrageHotTopicListAdapter adapter = new BarrageHotTopicListAdapter();
            // The callback carries this card view; a topic click reads the card's container data
            // through it (HotTopicClickListener).
            adapter.setItemCallback(new BarrageCardOwner(this));
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
            spacingItemDecoration.setRowSpacing((int) DimenUtils.dpToPx(context, 6));
            spacingItemDecoration.setEdgeSpacing(0);
            spacingItemDecoration.setItemSpacing(0);
            spacingItemDecoration.setIncludeAllEdges(false);
            barrageRecyclerView.addItemDecoration(spacingItemDecoration);
            barrageRecyclerView.setAdapter(adapter);
            barrageRecyclerView.setLayoutManager(layoutManager);

            ConstraintLayout.LayoutParams recyclerViewFirst = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            if (isFirstItem) {
                recyclerViewFirst.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                if (bindToView != null) {
                    recyclerViewFirst.topToBottom = bindToView.getId();
                    recyclerViewFirst.topMargin = (int) DimenUtils.dpToPx(cardContext, 12);
                }
            }
            recyclerViewFirst.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            recyclerViewFirst.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

            barrageRecyclerView.setLayoutParams(recyclerViewFirst);
            return barrageRecyclerView;
        }

        /**
         * Stores each shown row's last visible adapter position for scrollToSavedPositions. A row
         * is left unchanged if it is hidden or its layout manager is not a
         * LinearLayoutManager.
         */
        public void saveLastVisiblePositions() {
            if (firstRecycler != null && firstRecycler.getLayoutManager() != null && firstRecycler.getLayoutManager() instanceof LinearLayoutManager && firstRecycler.isShown()) {
                firstLastVisible = ((LinearLayoutManager) firstRecycler.getLayoutManager()).findLastVisibleItemPosition();
            }
            if (secondRecycler != null && secondRecycler.getLayoutManager() != null && secondRecycler.getLayoutManager() instanceof LinearLayoutManager && secondRecycler.isShown()) {
                secondLastVisible = ((LinearLayoutManager) secondRecycler.getLayoutManager()).findLastVisibleItemPosition();
            }
            if (thirdRecycler != null && thirdRecycler.getLayoutManager() != null && thirdRecycler.getLayoutManager() instanceof LinearLayoutManager && thirdRecycler.isShown()) {
                thirdLastVisible = ((LinearLayoutManager) thirdRecycler.getLayoutManager()).findLastVisibleItemPosition();
            }
        }

        /**
         * Jumps each shown row three positions past its saved last visible item. For example, a
         * saved 104 jumps to 107. Before any save the fields are 0, so a row goes to 3. A saved
         * RecyclerView.NO_POSITION (-1) gives 2.
         */
        public void scrollToSavedPositions() {
            if (firstRecycler != null && firstRecycler.isShown()) {
                firstRecycler.scrollToPosition(firstLastVisible + 3);
            }
            if (secondRecycler != null && secondRecycler.isShown()) {
                secondRecycler.scrollToPosition(secondLastVisible + 3);
            }
            if (thirdRecycler != null && thirdRecycler.isShown()) {
                thirdRecycler.scrollToPosition(thirdLastVisible + 3);
            }
        }

        /**
         * On becoming visible, restore the positions first and then restart the loop after 20 ms.
         */
        @Override
        public void onShown() {
            scrollToSavedPositions();
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, 20);
        }

        /**
         * Stacks, inside a 352 dp wide container, a 64 dp title bar, then a barrage container
         * padded 4 dp above and 24 dp below, then the three rows, each tied under the one before.
         * The rows start GONE and stay hidden until setTemplateData picks how many to show.
         */
        @Override
        public void createContentView(Context context) {
            //背景容器
            container = new ConstraintLayout(context);
            ViewGroup.LayoutParams containerLayoutParam = new ViewGroup.LayoutParams((int) DimenUtils.dpToPx(context, 352), ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(containerLayoutParam);

            //标题栏
            titleBar = new QuarkTitleBarView(context);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(context, 64));
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            titleBar.setLayoutParams(layoutParams);
            // The barrage container's topToBottom constraint below reads this id, so it must be
            // set before that constraint.
            titleBar.setId(R.id.title_bar);
            if (container != null) {
                container.addView(titleBar);
            }

            ConstraintLayout barrageContainer = new ConstraintLayout(context);
            ConstraintLayout.LayoutParams barrageContainerLayoutParam = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            barrageContainerLayoutParam.topToBottom = titleBar.getId();
            barrageContainerLayoutParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            barrageContainerLayoutParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            barrageContainer.setLayoutParams(barrageContainerLayoutParam);
            barrageContainer.setPadding(0, (int) DimenUtils.dpToPx(cardContext, 4), 0, (int) DimenUtils.dpToPx(cardContext, 24));
            if (container != null) {
                container.addView(barrageContainer);
            }

            //弹幕容器
            firstRecycler = createRecycler(R.id.rv_first_hot_topics, context, true, null);
            firstRecycler.setVisibility(GONE);
            barrageContainer.addView(firstRecycler);
            // Each row starts at adapter position 100, not 0. With the modulo mapping, any start
            // position is valid.
            firstRecycler.scrollToPosition(100);

            secondRecycler = createRecycler(R.id.rv_sec_hot_topics, context, false, firstRecycler);
            secondRecycler.setVisibility(GONE);
            barrageContainer.addView(secondRecycler);
            secondRecycler.scrollToPosition(100);

            thirdRecycler = createRecycler(R.id.rv_third_hot_topics, context, false, secondRecycler);
            thirdRecycler.setVisibility(GONE);
            barrageContainer.addView(thirdRecycler);
            thirdRecycler.scrollToPosition(100);

            addContentView(container);
            // The same wrapper margins as the three-book card view.
            setWrapperMargins(dpToPx(12), dpToPx(12), dpToPx(12), 0);
        }

        @Override
        public void onRecycle() {
            // A recycled card must not keep a scroll loop posted on its view.
            removeCallbacks(scrollRunnable);
        }

        @Override
        public void onHidden() {
            removeCallbacks(scrollRunnable);
            // The loop is stopped before the positions are saved, so no further tick moves a row
            // after its position is recorded.
            saveLastVisiblePositions();
        }

        @Override
        public void onPause() {
            saveLastVisiblePositions();
            removeCallbacks(scrollRunnable);
        }

        @Override
        public void onResume() {
            scrollToSavedPositions();
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, 20);
        }

        @Override
        public void setPosition(int i) {

        }

        /**
         * Shows nothing and hides the card unless there is at least one topic. Rows are filled
         * only when getNum is non-zero and all three adapters are BarrageHotTopicListAdapter.
         * getNum, not the list size, picks the split, and the subList bounds require getNum to be
         * no larger than the list size. For example, a getNum of 12 gives rows of 5, 5 and 2
         * topics. A getNum of 20 gives 5, 5 and 5, and later topics are never shown. A getNum of 0
         * leaves the rows as they were.
         */
        @Override
        public void setTemplateData(@NonNull Object o, int i) {
            final HotTopicList hotTopicList = (HotTopicList) o;
            if (hotTopicList != null && hotTopicList.getTopics() != null && !hotTopicList.getTopics().isEmpty()) {

                if (hotTopicList.getTitleBar() != null) {
                    if (titleBar != null) {
                        titleBar.bindTitleBar(hotTopicList.getTitleBar(), getContainerData());
                    }
                    if (!TextUtils.isEmpty(hotTopicList.getTitleBar().getBackImage())) {
                        // The background image is set only when the title bar carries a non-empty
                        // URL; otherwise any earlier background stays.
                        setBgImage(hotTopicList.getTitleBar().getBackImage());
                    }
                }

                //弹幕设置数据
                if (hotTopicList.getNum() != 0 && !hotTopicList.getTopics().isEmpty()) {
                    if (firstRecycler != null && firstRecycler.getAdapter() != null && firstRecycler.getAdapter() instanceof BarrageHotTopicListAdapter) {
                        if (secondRecycler != null && secondRecycler.getAdapter() != null && secondRecycler.getAdapter() instanceof BarrageHotTopicListAdapter) {
                            if (thirdRecycler != null && thirdRecycler.getAdapter() != null && thirdRecycler.getAdapter() instanceof BarrageHotTopicListAdapter) {
                                // This is an identity check, so only the same list instance skips
                                // the rebind. An equal but new list is spread over the rows again.
                                if (lastTopics == hotTopicList.getTopics()) {
                                    return;//同样的数据就不更新了
                                }

                                // With five or fewer, the whole list goes to the first row
                                // unsliced, so any topics beyond getNum are shown there too.
                                if (hotTopicList.getNum() <= 5) {
                                    firstRecycler.setVisibility(VISIBLE);
                                    secondRecycler.setVisibility(GONE);
                                    thirdRecycler.setVisibility(GONE);
                                    ((BarrageHotTopicListAdapter) firstRecycler.getAdapter()).topicList = hotTopicList.getTopics();
                                    firstRecycler.getAdapter().notifyDataSetChanged();
                                } else if (hotTopicList.getNum() > 5 && hotTopicList.getNum() <= 10) {
                                    firstRecycler.setVisibility(VISIBLE);
                                    secondRecycler.setVisibility(VISIBLE);
                                    thirdRecycler.setVisibility(GONE);
                                    ((BarrageHotTopicListAdapter) firstRecycler.getAdapter()).topicList = hotTopicList.getTopics().subList(0, 5);
                                    ((BarrageHotTopicListAdapter) secondRecycler.getAdapter()).topicList = hotTopicList.getTopics().subList(5, hotTopicList.getNum());
                                    firstRecycler.getAdapter().notifyDataSetChanged();
                                    secondRecycler.getAdapter().notifyDataSetChanged();
                                } else if (hotTopicList.getNum() > 10) {
                                    firstRecycler.setVisibility(VISIBLE);
                                    secondRecycler.setVisibility(VISIBLE);
                                    thirdRecycler.setVisibility(VISIBLE);
                                    ((BarrageHotTopicListAdapter) firstRecycler.getAdapter()).topicList = hotTopicList.getTopics().subList(0, 5);
                                    ((BarrageHotTopicListAdapter) secondRecycler.getAdapter()).topicList = hotTopicList.getTopics().subList(5, 10);
                                    ((BarrageHotTopicListAdapter) thirdRecycler.getAdapter()).topicList = hotTopicList.getTopics().subList(10, Math.min(hotTopicList.getNum(), 15));
                                    firstRecycler.getAdapter().notifyDataSetChanged();
                                    secondRecycler.getAdapter().notifyDataSetChanged();
                                    thirdRecycler.getAdapter().notifyDataSetChanged();
                                }

                                // Set only after a split, so a call that returns early never marks
                                // its list as shown.
                                lastTopics = hotTopicList.getTopics();
                            }
                        }
                    }
                }
            } else {
                hide();
            }
        }

        /**
         * This interface has no methods. The adapter keeps an implementation only to reach the
         * card through BarrageCardOwner.
         */
        public interface BarrageItemCallback {
        }

        /** The adapter's callback: the card view its barrage rows belong to. */
        static final class BarrageCardOwner implements BarrageItemCallback {
            final BarrageCardView cardView;

            BarrageCardOwner(BarrageCardView cardView) {
                this.cardView = cardView;
            }
        }

        /**
         * One adapter per row. Its Integer.MAX_VALUE count and the modulo in onBindViewHolder make
         * a short topic list repeat without end.
         */
        public static class BarrageHotTopicListAdapter extends RecyclerView.Adapter {

            /**
             * setTemplateData replaces this list outright; it starts empty, so unfed rows bind
             * nothing.
             */
            List<HotTopicList.Topics> topicList = new ArrayList<>();

            BarrageItemCallback itemCallback;

            public void setItemCallback(BarrageItemCallback itemCallback) {
                this.itemCallback = itemCallback;
            }

            @Override
            public int getItemCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                BarrageHolder viewHolder = (BarrageHolder) holder;
                if (!topicList.isEmpty()) {
                    // This turns the large adapter position into a topic index. For example, with
                    // 5 topics, position 103 gives 103 % 5 = 3, the fourth topic.
                    int trueIndex = position % topicList.size();
                    final HotTopicList.Topics data = topicList.get(trueIndex);

                    viewHolder.barrageView.setContent(data.getTopicTitle());

                    final HotTopicList.CornerMark mark = data.getCornerMark();
                    // The icon is set only when a corner mark exists and the topic reports it
                    // valid.
                    if (mark != null && data.isCornerMarkValid()) {
                        viewHolder.barrageView.setIcon(data.getCornerMark().getImgUrl());
                    }

                    // The listener receives the raw adapter position, not trueIndex.
                    viewHolder.barrageView.setOnClickListener(new HotTopicClickListener(this, data, position));
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BarrageView view = new BarrageView(parent.getContext());
                // Each barrage item is as wide as its content and 36 dp tall.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) DimenUtils.dpToPx(parent.getContext(), 36)));
                BarrageHolder viewHolder = new BarrageHolder(view);
                // The holder's constructor leaves barrageView unset, so onBindViewHolder depends
                // on this assignment.
                viewHolder.barrageView = view;
                return viewHolder;
            }

            public static class BarrageHolder extends RecyclerView.ViewHolder {
                BarrageView barrageView;

                public BarrageHolder(View itemView) {
                    super(itemView);
                }
            }
        }
    }
}
