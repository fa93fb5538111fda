package com.uc.application.novel.vip.privilege.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;

import novel.member.MemberPageTracker;

import quark.novel.util.SkinImageUtils;

import util.DimenUtil;

import vipdialog.PrivilegeDetailDialog;

/**
 * 权益展示组件
 */
public class CashierPrivilegeWidget extends LinearLayout implements CashierPrivilegeAdapter.AdapterListener, SkinAware {
    private FrameLayout titleContainer;
    private TextView titleView;
    private RecyclerView privilegeList;

    private CashierPrivilegeAdapter adapter;

    private VipPrivileges privileges;
    private long lastShowTime;

    public CashierPrivilegeWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.novel_vip_cashier_privilege, this);
        titleContainer = findViewById(R.id.novel_vip_cashier_privilege_title_container);
        titleView = findViewById(R.id.novel_vip_privilege_title);
        privilegeList = findViewById(R.id.novel_vip_cashier_privilege_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        privilegeList.setLayoutManager(layoutManager);
        adapter = new CashierPrivilegeAdapter(getContext());
        adapter.setListener(this);
        privilegeList.setAdapter(adapter);
        setOnClickListener(new WidgetClickListener(this));
        applySkin();
    }

    static void triggerDialog(CashierPrivilegeWidget widget) {
        widget.showPrivilegeDialog();
    }

    private void showPrivilegeDialog() {
        // Ignore repeated clicks within 500 ms
        if (System.currentTimeMillis() - lastShowTime < 500) {
            return;
        }
        lastShowTime = System.currentTimeMillis();
        if (privileges != null && privileges.getPrivilegeList() != null && privileges.getPrivilegeList().size() > 0) {
            new PrivilegeDetailDialog(getContext(), privileges.getPrivilegeList()).show();
        }
    }

    public void onItemClicked() {
        MemberPageTracker.trackBenefitClick();
        showPrivilegeDialog();
    }

    public void bindPrivileges(VipPrivileges privileges) {
        if (privileges == null || privileges.getPrivilegeList() == null || privileges.getPrivilegeList().size() == 0) {
            return;
        }
        this.privileges = privileges;
        titleView.setText(privileges.getTitle());
        adapter.setPrivileges(privileges.getPrivilegeList());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinImageUtils.applySkin(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinImageUtils.removeSkin(getContext(), this);
    }

    @Override
    public void applySkin() {
        titleContainer.setVisibility(VISIBLE);
        setBackground(getResources().getDrawable(R.drawable.novel_member_item_background));
        privilegeList.setPadding(DimenUtil.dpToPx(10), 0, 0, 0);
        ((ImageView) findViewById(R.id.novel_vip_privilege_more)).setColorFilter(getContext().getResources().getColor(R.color.CO1));
    }
}
