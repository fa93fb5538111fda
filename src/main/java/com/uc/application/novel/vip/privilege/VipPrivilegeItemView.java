package com.uc.application.novel.vip.privilege;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;

import quark.novel.util.SkinImageUtils;

public class VipPrivilegeItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;

    public VipPrivilegeItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.novel_vip_privilege_item, this);
        iconView = this.findViewById(R.id.novel_vip_privilege_icon);
        titleView = (TextView)this.findViewById(R.id.novel_vip_privilege_title);
        descView = (TextView)this.findViewById(R.id.novel_vip_privilege_desc);
    }

    public VipPrivilegeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPrivilegeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void bindPrivilege(VipPrivileges.Privilege item) {
        SkinImageUtils.loadImage(iconView, item.getIcon());
        titleView.setText(item.getTitle());
        descView.setText(item.getDesc());
    }
}
