/*
 * Shows the group-picker dialog: a height-capped list of existing groups, a create-group button
 * and a cancel button, all from one inflated layout. show() loads the groups through the bookshelf
 * facade, drops default groups and hands the rest to MoveToGroupAdapter before displaying. The
 * listener given to setListener goes to the adapter for row taps and is read here when creating a
 * new group, and both places cast it to MoveGroupCallback. The skin listener is registered on
 * attach and removed on detach.
 */
package com.uc.application.novel.bookshelf.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.uc.application.novel.bookshelf.view.MaxHeightRecyclerView;

import java.util.Iterator;
import java.util.List;

import appcontext.AppContextHolder;
import device.ScreenInfo;
import app.bookshelf.facade.BookShelfFacadeManager;
import group.BookGroup;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;
import b60.SkinAware;
import util.DimenUtil;

public class MoveToGroupDialog extends BaseProDialog implements SkinAware {
    private MoveToGroupAdapter adapter;
    private MaxHeightRecyclerView groupRecyclerView;
    private TextView createGroupButton;
    private TextView cancelButton;
    private View contentView;
    /**
     * Passed to the adapter, and cast to MoveGroupCallback wherever it is read.
     */
    private MoveToGroupListener listener;
    public MoveToGroupDialog(Context context) {
        super(SkinImageUtils.getSkinContext(context));
        SkinHelper.applySkinContextToDialog(this);

        // Inflated without a parent; the views below are looked up in it before setContentView.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_move_to_group_layout, null);
        groupRecyclerView = contentView.findViewById(R.id.bookshelf_moveto_group_recyclerview);
        createGroupButton = contentView.findViewById(R.id.bookshelf_create_group);
        cancelButton = contentView.findViewById(R.id.bookshelf_moveto_group_cancel_btn);

        setContentView(contentView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter keeps this dialog so that a row tap can dismiss it.
        adapter = new MoveToGroupAdapter(this);
        groupRecyclerView.setAdapter(adapter);
        // Caps the list at 90% of screen height minus 150 dp. For example, on a 2000 px screen
        // where dpToPx(150) gives 450, the cap is 1800 - 450 = 1350 px.
        groupRecyclerView.setMaxHeight((int) (ScreenInfo.displayMetrics.heightPixels
                * 0.9) - ThemeDrawables.dpToPx(150));
        groupRecyclerView.setLayoutManager(layoutManager);
        createGroupButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        refreshTheme();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow.
        SkinHelper.registerSkinListener(getContext(),this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then this dialog's two buttons are matched
        // by reference.
        super.onClick(v);
        if (v == createGroupButton) {
            // Without a listener, the create button does nothing beyond the base handling.
            if (this.listener != null) {
                createNewGroup();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(),this);
    }

    @Override
    public void show() {
        // 懒加载书架管理单例
        BookShelfFacadeManager manager = BookShelfFacadeManager.getCachedInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.getCachedInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        // Default groups are removed through the iterator from the returned list, so the picker
        // shows only non-default groups; a null list leaves the adapter empty.
        List<BookGroup> groups = manager.getFacade().getAllGroups();
        if(groups != null){
            Iterator<BookGroup> iterator = groups.iterator();
            while (iterator.hasNext()){
                BookGroup next = iterator.next();
                if(next.isDefaultGroup()){
                    iterator.remove();
                }
            }
        }
        // Loaded on every show, before super.show(), so the list reflects the current groups each
        // time it opens.
        adapter.setGroups(groups);
        super.show();
    }

    @Override
    public void refreshTheme() {
        // The cancel button gets a 12 dp rounded CO7 background and the content gets a 20 dp
        // rounded CO9_1 background; both are rebuilt on each call.
        cancelButton.setBackground(ThemeDrawables.createRoundRect(
                ThemeDrawables.dpToPx(12),
                ThemeDrawables.dpToPx(12),
                ThemeDrawables.dpToPx(12),
                ThemeDrawables.dpToPx(12),
                getContext().getResources().getColor(R.color.CO7)));

        int radius = DimenUtil.dpToPx(20);
        contentView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                getContext().getResources().getColor(R.color.CO9_1),
                radius,radius,radius,radius));
    }

    /**
     * 创建新分组
     */
    private void createNewGroup() {
        String title = "新建分组";
        String content = "";
        // Built on the app's current context rather than on this dialog's skin context.
        CreateGroupDialog dialog = new CreateGroupDialog(AppContextHolder.getCurrentContext(), title, content, "确定", "取消");
        // Takes the pending books and success action from the listener so they reach the new-group
        // dialog's callback.
        CreateGroupCallback callback = new CreateGroupCallback(
                ((MoveGroupCallback)listener).items,
                ((MoveGroupCallback)listener).onSuccess,
                dialog);
        dialog.setCallback(callback);
        dialog.show();
        // This dialog closes as soon as the create dialog is shown.
        this.dismiss();
    }


    /**
     * Has no methods; implementations are cast to MoveGroupCallback to reach their books and
     * success action.
     */
    public interface MoveToGroupListener {
    }


    public void setListener(MoveToGroupListener listener) {
        this.listener = listener;
        // The adapter is created in the constructor, so a call after construction updates both
        // this field and the adapter.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }
}
