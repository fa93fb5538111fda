/*
 * Handles taps on the disguised privacy-space entry. In edit mode a tap flips the entry data's
 * selection and dispatches the new state with the holder's adapter position. Otherwise a logged-in
 * user triggers a privacy-space status query, and a logged-out user is sent to login and shown a
 * toast. Both non-edit paths report a privacy-folder click.
 */
package app.bookshelf.delegate;

import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfDisguisePrivacySpaceEntryView;
import com.alrivik.ui.toast.ToastManager;

import bookshelf.stat.BookShelfStatHelper;

import appcontext.AppContextHolder;

import shelfdata.BookShelfItemData;

import novel.bookshelf.privacyspace.FolderPasswordCallback;
import novel.bookshelf.privacyspace.PrivacySpaceHelper;

import locator.ServiceLocator;

public final class PrivacySpaceEntryClickListener implements View.OnClickListener{

    /**
     * All three fields are fixed at construction. At click time the view supplies the current data
     * and edit mode, while the dispatcher and holder carry the selection event.
     */
    public final BookShelfDisguisePrivacySpaceEntryView entryView;
    public final LifecycleDispatcher dispatcher;
    public final SimpleViewHolder holder;

    public PrivacySpaceEntryClickListener(BookShelfDisguisePrivacySpaceEntryView entryView,
                                          LifecycleDispatcher dispatcher,
                                          SimpleViewHolder viewHolder) {
        this.entryView = entryView;
        this.dispatcher = dispatcher;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        BookShelfItemData data = entryView.getCurrentData();
        // Taps on an entry with no data bound are ignored and send no event or statistic.
        if (data == null) {
            return;
        }

        if (entryView.isEditMode()) {
            boolean selected = !data.isSelected();
            data.setSelected(selected);
            NamedValue<Pair<Integer, Boolean>> value =
                    new NamedValue<>("changeItemSelectState",
                            new Pair<>(holder.getAdapterPosition(), selected));

            dispatcher.dispatchEvent(value);
        } else {
            boolean isLogin = NovelSDKEngine.getInstance().getAccountService().isLogin();
            if (isLogin) {
                // Each tap creates a new FolderPasswordCallback for its own query.
                PrivacySpaceHelper.queryPrivacySpaceStatus(new FolderPasswordCallback());
            } else {
                // When logged out, login is requested with a source tag before the toast is shown,
                // instead of going on to query the space.
                ServiceLocator.get(AccountManagerApi.class).login(AppContextHolder.getAppContext(), "shelf_privacy_space", null);
                ToastManager.getInstance().showToast("请先登录", Toast.LENGTH_SHORT);
            }
            // Reported in both login branches, but never in edit mode.
            BookShelfStatHelper.reportPrivacyFolderClick(true);
        }

    }
}
