package com.uc.application.novel.vip;

import androidx.annotation.Keep;

import com.norveza.platform.member.model.bean.memberpage.sub.MemberActivityInfo;

/** The VIP banner of the cashier page, as the operation service sends it: its module and activity. */
@Keep
public class CashierVipBanner {
    private String moduleId;
    private MemberActivityInfo activityInfo;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public MemberActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(MemberActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }
}
