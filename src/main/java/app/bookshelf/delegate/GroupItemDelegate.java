/*
 * Renders a BookGroup as a BookShelfGroupItemView and turns its taps into shelf actions. Full
 * binds push edit mode and data into the view, payload binds only refresh edit mode and selection,
 * and applyTheme animates the view's scale. In edit mode a tap toggles the group's selection and
 * dispatches the new state with the adapter position. Otherwise it opens the group window, after a
 * privacy-space unlock check for private groups, and reports a click statistic.
 */
package app.bookshelf.delegate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.group.ShelfGroupManagerWindow;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfGroupItemView;
import com.uc.application.novel.bookshelf.privacy.OperateType;
import com.uc.application.novel.framework.router.NovelRouter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import bookshelf.stat.BookShelfStatHelper;

import lifecycle.DataMap;

import novel.bookshelf.privacyspace.PrivateSpaceManager;

import quark.novel.util.ThemeDrawables;

import group.BookGroup;

public class GroupItemDelegate extends BaseBookshelfItem<BookGroup> {

    /**
     * Selected views grow from 100% to 110% and unselected ones shrink from 110% back to 100%, on
     * both axes over 300 ms. The start value is fixed, so each animation begins at 1.0 or 1.1
     * whatever the current scale is. Views of other types are left untouched.
     */
    @Override
    public void applyTheme(@NonNull @NotNull View itemView, final boolean selected) {
        if (itemView instanceof BookShelfGroupItemView) {
            BookShelfGroupItemView groupView = (BookShelfGroupItemView) itemView;
            AnimatorSet animatorSet = new AnimatorSet();
            float fromScale = selected ? 1.0f : 1.1f;
            float toScale = selected ? 1.1f : 1.0f;
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(groupView, "scaleX", fromScale, toScale),
                    ObjectAnimator.ofFloat(groupView, "scaleY", fromScale, toScale));
            animatorSet.setDuration(300L);
            animatorSet.start();
        }
    }

    /**
     * Payload binds skip setData, so only edit mode and the selection look are refreshed; the
     * payload list itself is never read.
     */
    @Override
    protected void onBindItemWithPayloads(@NonNull @NotNull SimpleViewHolder itemHolder, int position,
                                        BookGroup data, @NonNull @NotNull List<Object> payloads, boolean editMode) {
        ((BookShelfGroupItemView) itemHolder.itemView).setEditMode(editMode);
        ((BookShelfGroupItemView) itemHolder.itemView).refreshSelection();
    }

    /**
     * Edit mode is set before setData, so the view already has the mode when the new group
     * arrives.
     */
    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, BookGroup data, boolean editMode) {
        ((BookShelfGroupItemView) itemHolder.itemView).setEditMode(editMode);
        ((BookShelfGroupItemView) itemHolder.itemView).setData(data);
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent,
                                               int viewType) {

        final BookShelfGroupItemView groupView = new BookShelfGroupItemView(parent.getContext());
        // The view receives the same dispatcher that the listeners below use.
        groupView.setActionDispatcher(dispatcher);

        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        layoutParams.setMargins(0, 0, 0, ThemeDrawables.dpToPx(8.0f));
        groupView.setLayoutParams(layoutParams);

        final SimpleViewHolder holder = new SimpleViewHolder(groupView);
        groupView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is offered to the dispatcher only while the inherited viewHolder
                // field is non-null. The first Boolean answer from queryFirst decides whether the
                // press is consumed; any other answer, null included, yields false.
                if (viewHolder != null) {
                    BookShelfStatHelper.reportLongPress(groupView.getCurrentData());
                    NamedValue<SimpleViewHolder> value = new NamedValue<>("longClickItem", holder);
                    Object result = dispatcher.queryFirst(value);
                    if (result instanceof Boolean) {
                        return (Boolean) result;
                    }
                }
                return false;
            }
        });

        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookGroup data = groupView.getCurrentData();
                if (data == null) {
                    return;
                }
                if (groupView.isEditMode()) {
                    // Selection is stored on the BookGroup itself, so the flipped flag survives a
                    // rebind. The dispatched pair carries the adapter position and the new state,
                    // e.g. (3, true) when the item at position 3 becomes selected.
                    boolean selected = !data.isSelected();
                    data.setSelected(selected);
                    NamedValue<Pair<Integer, Boolean>> value =
                            new NamedValue<>("changeItemSelectState",
                                    new Pair<>(holder.getAdapterPosition(), selected));

                    dispatcher.dispatchEvent(value);
                } else {
                    boolean isPrivate = data.isPrivacyGroup();
                    // Private groups open only after PrivateSpaceManager reports a successful
                    // UNLOCK verification; a failed check leaves the window closed.
                    if (isPrivate) {
                        PrivateSpaceManager.INSTANCE.verifyForOperation(OperateType.UNLOCK, new PrivateSpaceManager.VerifyResultCallback() {
                            @Override
                            public void onVerified(boolean success) {
                                if (success) {
                                    openGroupWindow(data);
                                }
                            }
                        });
                    } else {
                        openGroupWindow(data);
                    }

                    // The click statistic is reported right after the open request, whatever the
                    // verification result turns out to be.
                    if (data.isPrivacyGroup()) {
                        BookShelfStatHelper.reportPrivacyFolderClick(false);
                    } else {
                        BookShelfStatHelper.reportGroupClick();
                    }
                }
            }
        });

        return holder;
    }

    /**
     * Opens ShelfGroupManagerWindow through NovelRouter, passing the group id and its cloud-drive
     * flag under the keys groupId and cloudDriveGroupType.
     */
    private void openGroupWindow(BookGroup data) {
        DataMap dataMap = new DataMap();
        dataMap.putString("groupId", data.getGroupId());
        dataMap.putBoolean("cloudDriveGroupType", data.isCloudDriveGroupType());
        NovelRouter.openWindow(ShelfGroupManagerWindow.class, dataMap);
    }
}
