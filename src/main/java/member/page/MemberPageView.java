package member.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.member.model.bean.MemberOpenResult;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.paymode.MemberPayModeInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.MemberPrize;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;

import java.util.List;

import memberbus.BaseCallback;

/**
 * 负责所有相关内容的数据下发
 */
public interface MemberPageView extends BaseCallback {

    void showMemberPage(@NonNull HttpResult<MemberPage> result);
    void onOpenResult(@NonNull MemberOpenResult type);
    void showPrice(double origin, double current);
    void showVipPrivileges(@Nullable VipPrivileges data);
    void showMonthlyInfo(@Nullable List<MonthlyInfo> data, @Nullable MonthlyInfo selectedInfo);
    void showVoucher(@Nullable Voucher active, @Nullable MemberPrize prize);
    void showPayModes(@NonNull List<MemberPayModeInfo> payModeInfos);
}
