/*
 * Feeds a three-column grid from one flat list that puts each RecommendTags entry (view type 1, a
 * full-width title) before its RecommendGroup entries (view type 2, one cell each). setTags
 * rebuilds that list and seeds the selection from groups already flagged selected. Each tap on a
 * tag cell flips the group's flag and keeps selectedGroups in step, with a cap of six. The
 * dialog's confirm listener later reads the selection through getSelectedGroups. The RecyclerView
 * must use a GridLayoutManager, because attaching the adapter casts to it.
 */
package zenrenex;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.page.recommend.ZenreNexTagItemView;
import bookshelf.stat.BookShelfStatHelper;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

import org.jetbrains.annotations.NotNull;

public class CustomTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat row list in adapter-position order, where each RecommendTags object is followed by its
     * groups.
     */
    private List<Object> items = new ArrayList();
    /**
     * Set on attach, and the tag click handler uses it to reach the item animator.
     */
    private RecyclerView recyclerView;
    /**
     * Groups marked selected, with seeded ones first in list order and then in tap order. It stays
     * in step with each group's own flag, and taps never grow it past six.
     */
    private List<BookShelfRecommendData.RecommendTags.RecommendGroup> selectedGroups = new ArrayList();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Type 1 is a section title and type 2 a selectable tag. Any other object falls back to
        // the default type 0, which onCreateViewHolder does not build.
        Object obj = this.items.get(i);
        if (obj instanceof BookShelfRecommendData.RecommendTags) {
            return 1;
        }
        if (obj instanceof BookShelfRecommendData.RecommendTags.RecommendGroup) {
            return 2;
        }
        return super.getItemViewType(i);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull @NotNull RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        this.recyclerView = recyclerView2;
        ((GridLayoutManager) recyclerView2.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // group titles span the full row of 3 columns
                return CustomTagAdapter.this.getItemViewType(i) == 1 ? 3 : 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {
        // The holder's class decides the cast, which works because view types map one-to-one to
        // holder classes.
        if (viewHolder instanceof TagViewHolder) {
            ((TagViewHolder) viewHolder).tagItemView.bindGroup((BookShelfRecommendData.RecommendTags.RecommendGroup) this.items.get(i));
        } else if (viewHolder instanceof TitleViewHolder) {
            ((TitleViewHolder) viewHolder).bindTitle(((BookShelfRecommendData.RecommendTags) this.items.get(i)).getGroupName());
        }
    }

    @Override
    @NonNull
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull final ViewGroup viewGroup, int i) {
        // Title rows are plain TextViews built in code: 13dp text set in pixels, one line with an
        // ellipsis at the end, and 14dp padding above and below.
        if (i == 1) {
            TextView textView = new TextView(viewGroup.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ThemeDrawables.dpToPx(13.0F));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int dpToPx = ThemeDrawables.dpToPx(14.0F);
            textView.setPadding(0, dpToPx, 0, dpToPx);
            return new TitleViewHolder(textView);
        } else if (i != 2) {
            return null;
        } else {
            ZenreNexTagItemView zenreNexTagItemView = new ZenreNexTagItemView(viewGroup.getContext());
            final TagViewHolder tagViewHolder = new TagViewHolder(zenreNexTagItemView);
            zenreNexTagItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured, because holders are
                    // recycled. The bounds and type checks drop taps on a holder that is unbound
                    // (NO_POSITION is -1) or out of date after setTags.
                    int adapterPosition = tagViewHolder.getAdapterPosition();
                    if (adapterPosition >= 0 && adapterPosition < CustomTagAdapter.this.items.size() && (CustomTagAdapter.this.items.get(adapterPosition) instanceof BookShelfRecommendData.RecommendTags.RecommendGroup)) {
                        BookShelfRecommendData.RecommendTags.RecommendGroup recommendGroup = (BookShelfRecommendData.RecommendTags.RecommendGroup) CustomTagAdapter.this.items.get(adapterPosition);
                        // The flag flips first. If this selects the group while six are already
                        // chosen, the flag is flipped back and a toast shows the limit, with no
                        // redraw or stat report. For example, a seventh tap leaves the size at 6.
                        recommendGroup.setSelected(!recommendGroup.getSelected());
                        if (recommendGroup.getSelected()) {
                            if (CustomTagAdapter.this.selectedGroups.size() == 6) {
                                recommendGroup.setSelected(false);
                                ToastManager.getInstance().showToast("最多选择6个标签", 0);
                                return;
                            }
                            CustomTagAdapter.this.selectedGroups.add(recommendGroup);
                        } else {
                            CustomTagAdapter.this.selectedGroups.remove(recommendGroup);
                        }
                        // Only this cell is rebound. Change animations are turned off so the
                        // toggle redraws without the default change animation.
                        CustomTagAdapter.this.notifyItemChanged(adapterPosition);
                        ((SimpleItemAnimator) CustomTagAdapter.this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        // Reported on both select and deselect, after the list and flag are
                        // updated.
                        BookShelfStatHelper.reportRecommendClassifyItemSelect(recommendGroup);
                    }
                }
            });
            return tagViewHolder;
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees any later toggles.
     */
    public List<BookShelfRecommendData.RecommendTags.RecommendGroup> getSelectedGroups() {
        return this.selectedGroups;
    }

    /**
     * Replaces all rows and the whole selection, and a null or empty list leaves the grid empty. A
     * section whose group list is null or empty adds only its title row. For example, sections
     * with 3 and 0 groups give five items: title, three tags, title.
     */
    public void setTags(List<BookShelfRecommendData.RecommendTags> list) {
        this.items.clear();
        this.selectedGroups.clear();
        if (list != null && list.size() > 0) {
            for (BookShelfRecommendData.RecommendTags recommendTags : list) {
                this.items.add(recommendTags);
                List<BookShelfRecommendData.RecommendTags.RecommendGroup> groupList = recommendTags.getGroupList();
                if (groupList != null && groupList.size() > 0) {
                    for (BookShelfRecommendData.RecommendTags.RecommendGroup recommendGroup : groupList) {
                        if (recommendGroup.getSelected()) {
                            this.selectedGroups.add(recommendGroup);
                        }
                    }
                    this.items.addAll(groupList);
                }
            }
        }
        // A full refresh is used because every position may have changed.
        notifyDataSetChanged();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(@NonNull @NotNull TextView textView) {
            super(textView);
            this.titleView = textView;
        }

        public void bindTitle(String groupName) {
            // An empty name hides the view, so the row stays in the list but shows nothing.
            if (TextUtils.isEmpty(groupName)) {
                this.titleView.setVisibility(View.GONE);
                return;
            }
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(groupName);
            // The color is resolved on every bind from the skin context's resources and is not
            // stored.
            this.titleView.setTextColor(SkinImageUtils.getSkinContext(this.titleView.getContext()).getResources().getColor(R.color.CO2));
        }
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        private ZenreNexTagItemView tagItemView;

        public TagViewHolder(@NonNull @NotNull ZenreNexTagItemView zenreNexTagItemView) {
            super(zenreNexTagItemView);
            this.tagItemView = zenreNexTagItemView;
        }
    }
}
