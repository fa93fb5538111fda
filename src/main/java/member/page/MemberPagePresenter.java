package member.page;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import apputil.AppInstallUtil;

import app.member.order.MemberEventListener;
import app.member.order.MemberOpenController;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.norveza.platform.member.model.retent.RetentionData;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.List;

import member.voucher.VoucherSelector;

import locator.ServiceLocator;

import memberpay.MemberPayHost;
import memberhost.NetworkUtils;

/**
 * 会员页面整个流程负责执行的类，负责状态的判断等等操作
 * 
 * 整个会员页面的整个状态是通过{@link MemberPageView}的回调来下发到各个视图中
 */
public class MemberPagePresenter {

    private final MemberPayHost context;
    private final String pageSource;
    private final MemberOpenController model;
    private final VoucherSelector selector;
    private Voucher voucher;
    private double price;
    private MonthlyInfo monthlyInfo;
    private HttpResult<MemberPage> pageResult;

    public MemberPagePresenter(
            @NonNull MemberPayHost activity,
            @NonNull String source,
            @NonNull String vipModelType,
            int paymentReferenceId,
            int paymentRefreshInterval,
            String extraProductId,
            String checkMemberUrl) {
        context = activity;
        pageSource = source;
        MemberOpenController controller = new MemberOpenController(
                context, source, vipModelType, paymentReferenceId, paymentRefreshInterval, extraProductId, checkMemberUrl);
        model = controller;
        selector = controller.getProductModel();
    }

    public static void publishData(MemberPagePresenter presenter) {
        ServiceLocator.get(MemberPageView.class).showMemberPage(presenter.pageResult);

        VipPrivileges privileges = null;
        if (presenter.pageResult.isSuccessStatus() && presenter.pageResult.getData() != null) {
            privileges = presenter.pageResult.getData().getVipPrivilege();
        }
        ServiceLocator.get(MemberPageView.class).showVipPrivileges(privileges);
        presenter.updateMonthlyInfo();
    }


    public static void loadMemberPage(MemberPagePresenter presenter) {
        HttpResult<MemberPage> result = presenter.model.fetchMemberPage();
        if (presenter.pageResult != result) {
            presenter.pageResult = result;
            NetworkUtils.runOnMainThread(() ->
                    publishData(presenter)
            );
        }
    }
    private boolean updateMonthlyInfo() {
        MonthlyInfo monthlyInfo = this.selector.getSelectedMonthlyInfo();
        MemberOpenController model = this.model;
        if (monthlyInfo == null || this.monthlyInfo == monthlyInfo) {
            if (monthlyInfo != null) {
                boolean isActive = this.selector.updateFinalPrice(this.monthlyInfo, model.getPrice());
                if (isActive) {
                    ServiceLocator.get(MemberPageView.class).showMonthlyInfo(this.selector.getMonthlyInfoList(), this.monthlyInfo);
                    updateVoucher();
                    updatePrice();
                    return true;
                }
            }
            return false;
        }
        this.monthlyInfo = monthlyInfo;
        model.updatePayModes(monthlyInfo);
        this.selector.updateFinalPrice(this.monthlyInfo, model.getPrice());
        ServiceLocator.get(MemberPageView.class).showMonthlyInfo(this.selector.getMonthlyInfoList(), this.monthlyInfo);
        updateVoucher();
        ServiceLocator.get(MemberPageView.class).showPayModes(this.model.getPayModeInfos());
        updatePrice();
        return true;
    }
    private void updatePrice() {
        price = model.getPrice();
        if (monthlyInfo != null) {
            ServiceLocator.get(MemberPageView.class).showPrice(monthlyInfo.getOrgMoney(), price);
        }
    }

    private void updateVoucher() {
        Voucher selectedVoucher = this.selector.getSelectedVoucher();
        if (selectedVoucher == null || this.voucher != selectedVoucher) {
            this.voucher = selectedVoucher;
            ServiceLocator.get(MemberPageView.class).showVoucher(this.voucher, this.monthlyInfo == null ? null : this.monthlyInfo.getPrizes());
            updatePrice();
        }
    }
    public void setPageRange(int a, int b) {
        this.model.setRetentionRetryConfig(a, b);
    }

    public void setObserver(MemberEventListener listener) {
        this.model.addListener(listener);
    }

    @Nullable
    public RetentionData getExitRetention() {
        return this.model.getPreRetentionData();
    }

    @Nullable
    public RetentionData getPopupRetention() {
        return this.model.getPostRetentionData();
    }

    public void registerOpenResultListener() {
        OpenResultHandler presenter = new OpenResultHandler(this);
        this.model.openMember(presenter);
    }

    public void reportRetention(RetentionData data, String status) {
        if (data != null) {
            OpenResultRelay presenter = new OpenResultRelay();
            this.model.openMemberFromRetention(data, status, presenter);
        }
    }

    public void selectMonthly(MonthlyInfo monthlyInfo) {
        if (this.model.isMonthlyValid(monthlyInfo)) {
            updateMonthlyInfo();
        }
    }

    public void selectOption(int payModeId) {
        MemberOpenController model = this.model;
        if (model.selectPayMode(payModeId)) {
            if (!updateMonthlyInfo()) {
                updatePrice();
            }
            ServiceLocator.get(MemberPageView.class).showPayModes(model.getPayModeInfos());
        }
    }

    public void selectVoucher(Voucher voucher2) {
        if (this.model.isVoucherValid(voucher2) && !updateMonthlyInfo()) {
            updateVoucher();
        }
    }

    public void release() {
        this.model.refreshRetention();
    }

    @NonNull
    public Pair<List<Voucher>, List<Voucher>> getVoucherLists() {
        return this.selector.getVoucherLists();
    }
    public MonthlyInfo getMonthlyInfo() {
        return this.selector.getSelectedMonthlyInfo();
    }

    public String getPayTitle() {
        return this.model.getOrderId2();
    }
    public int getSelectedIndex() {
        return this.model.getPayModeId();
    }
    public String getBuyText() {
        return this.model.getSessionId();
    }
    public String getPageSource() {
        return this.pageSource;
    }
    public Voucher getVoucherFor(MonthlyInfo monthlyInfo) {
        return this.selector.getFirstValidVoucher(monthlyInfo);
    }
    public String getDescription() {
        return model.getExitScene();
    }
    public String getSubDescription() {
        return model.getUserSessionId();
    }
    public boolean isAutoRenew() {
        return getMonthlyInfo() != null && getMonthlyInfo().isAutoRenew();
    }
    public boolean isPaymentEnabled() {
        return NovelSDKEngine.getInstance().getUserService().isPayAvailable();
    }
    public boolean isWechatInstalled() {
        return NovelSDKEngine.getInstance().getUserService().isWechatInstalled();
    }
    public boolean isAlipayInstalled() {
        return AppInstallUtil.isInstalled("com.eg.android.AlipayGphone");
    }
    public boolean isLogin() {
        return NovelSDKEngine.getInstance().getSessionService().isLogin();
    }
    public boolean isRenewable() {
        return isAutoRenew();
    }
    public void clearState() {
        model.generateSessionId();
    }
    public void updateRetention(boolean b, boolean b2, RetentionData data) {
        this.model.onRetentionResult(b ? 1 : 2, b2, data);
    }
    public void refreshData() {
        this.model.reset();
    }
    public void setPayParams(String orderId, String orderId2, int payModeId, int reportRetentionTiming, String payItemPayWay, String productIds) {
        this.model.updateParams(orderId, orderId2, payModeId, reportRetentionTiming, payItemPayWay, productIds);
    }
    public void setSortParams(int sort, int sortDir) {
        this.model.setQueryRetryConfig(sort, sortDir);
    }


}
