/*
 * Keeps the selection state of a member purchase page. The chosen monthly product and voucher are
 * stored as flags on the page's MonthlyInfo and Voucher beans, not in this class. updatePage
 * installs a new page, strips vouchers when the session is logged out, and applies either the
 * one-off initial playId/voucherId or a default of the selected product plus its first valid
 * voucher. selectMonthlyInfo and selectVoucher move the flags through selectInfoAndVoucher and
 * setVoucherSelection, which keep one product flagged and reset the other products to their first
 * valid voucher. getPayMode and getPayPrice turn a product, a voucher and the session and config
 * state into a pay mode and an amount, which updateFinalPrice stores on each product. Most lookups
 * and selection calls return null, false or empty results until updatePage has stored a page.
 */
package member.voucher;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config3.ConfigReader;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.PayModeDiscount;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.uc.application.novel.adapter.NovelSDKEngine;
import memberpay.MemberPayHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Voucher selector functional module. Manages the selected monthly package
 * product, available vouchers and final pay pricing.
 */
public class VoucherSelector {

    // 支付方式：支付宝
    private static final int PAY_MODE_ALIPAY = 1;
    // 支付方式：微信
    private static final int PAY_MODE_WECHAT = 4;

    /**
     * The current page. Selection flags live on its beans, so replacing the page replaces the
     * selection too. It stays null until updatePage accepts a valid page.
     */
    private MemberPage page;

    private MemberPayHost host;
    // 下一次 updatePage 时按 playId/voucherId 初始化选择
    private boolean pendingInit = true;
    // 初始选择的套餐 playId 与优惠券 voucherId
    private int playId;
    private int voucherId;

    /**
     * pendingInit starts true, so the first valid page passed to updatePage applies playId and
     * voucherId. A value of zero or below counts as not given.
     */
    public VoucherSelector(int playId, int voucherId, MemberPayHost host) {
        this.playId = playId;
        this.voucherId = voucherId;
        this.host = host;
    }

    // 返回微信/支付宝价格中更低的一方；任一方非法时回退到仍在正常区间里的另一方
    private double getMinCurMoney(@NonNull Voucher voucherInfo) {
        // Both prices above zero give the smaller one. Otherwise the Alipay price wins if it is
        // zero or more, so ali 0 and wx 5 give 0, and ali -1 and wx 8 give 8. When both are
        // negative the Alipay value is returned, e.g. -1.
        double aliCurMoney = voucherInfo.getAliCurMoney();
        double wxCurMoney = voucherInfo.getWxCurMoney();

        if (aliCurMoney > 0 && wxCurMoney > 0) {
            return Math.min(aliCurMoney, wxCurMoney);
        } else if (aliCurMoney >= 0) {
            return aliCurMoney;
        } else if (wxCurMoney >= 0) {
            return wxCurMoney;
        }
        return aliCurMoney;
    }

    /**
     * Applies a product choice across the whole list: the given product gets the given voucher,
     * and every other product is unflagged.
     */
    private void selectInfoAndVoucher(MonthlyInfo selectedMonthlyInfo, Voucher selectedVoucher) {
        if (page == null || selectedMonthlyInfo == null) {
            return;
        }

        List<MonthlyInfo> monthlyInfoList = page.getProducts().getMonthlyInfo();
        if (monthlyInfoList == null || monthlyInfoList.size() <= 0) {
            return;
        }
        for (int i = 0; i < monthlyInfoList.size(); i++) {
            MonthlyInfo monthlyInfo = monthlyInfoList.get(i);
            if (monthlyInfo == null) {
                continue;
            }
            // Products are compared by reference. A product not held in this page's list leaves
            // every product unselected, and getSelectedMonthlyInfo then falls back to the first
            // entry.
            if (monthlyInfo == selectedMonthlyInfo) {
                monthlyInfo.setSelect(true);
                setVoucherSelection(monthlyInfo, selectedVoucher);
            } else {
                monthlyInfo.setSelect(false);
                // Every other product is reset to its first valid voucher, so a voucher chosen
                // under a product is lost once another product is chosen.
                Voucher defaultVoucher = getFirstValidVoucher(monthlyInfo);
                setVoucherSelection(monthlyInfo, defaultVoucher);
            }
        }
    }

    /**
     * Sets the given {@code voucherInfo} as the selected voucher under the
     * specified {@code monthlyInfo}, and clears the selected flag on every
     * other voucher (on all of them when {@code voucherInfo} is null).
     */
    private void setVoucherSelection(MonthlyInfo monthlyInfo, Voucher voucherInfo) {
        if (monthlyInfo == null) {
            return;
        }
        List<Voucher> availableVoucherList = monthlyInfo.getAvailableVoucher();
        if (availableVoucherList != null && availableVoucherList.size() > 0) {
            for (Voucher availableVoucher : availableVoucherList) {
                if (availableVoucher != null) {
                    // Matching uses equals, so a voucher that is not in this product's list leaves
                    // no voucher flagged here.
                    boolean isSelect = availableVoucher.equals(voucherInfo);
                    availableVoucher.setSelected(isSelect);
                }
            }
        }
    }

    /**
     * Selects the given monthly package product. Returns true when the
     * selection actually changed.
     */
    public boolean selectMonthlyInfo(MonthlyInfo monthlyInfo) {
        if (page == null || monthlyInfo == null) {
            return false;
        }
        MonthlyInfo selectedMonthlyInfo = getSelectedMonthlyInfo();
        // getSelectedMonthlyInfo falls back to the first product when none is flagged. Choosing
        // that first product then returns false and sets no flags.
        if (selectedMonthlyInfo == monthlyInfo) {
            return false;
        }

        // A newly chosen product always starts with its first valid voucher, or with none when it
        // has no valid one.
        Voucher selectedVoucher = getFirstValidVoucher(monthlyInfo);
        selectInfoAndVoucher(monthlyInfo, selectedVoucher);
        return true;
    }

    /**
     * Selects the given voucher (null means "don't use voucher"). Returns
     * true when the selection was applied.
     */
    public boolean selectVoucher(Voucher voucherInfo) {
        if (page == null) {
            return false;
        }
        MonthlyInfo selectedMonthlyInfo = getSelectedMonthlyInfo();

        if (voucherInfo == null) { // 不使用优惠券，清除当前选中优惠券
            if (selectedMonthlyInfo != null) {
                setVoucherSelection(selectedMonthlyInfo, voucherInfo);
                return true;
            }
        } else {
            // The voucher's playId decides which product it belongs to. An unknown playId falls
            // through to return false.
            MonthlyInfo monthlyInfo = findMonthlyInfo(voucherInfo.getPlayId());
            if (monthlyInfo != null) {
                if (monthlyInfo == selectedMonthlyInfo) { // 当前选中
                    setVoucherSelection(selectedMonthlyInfo, voucherInfo);
                    return true;
                } else { // 不是当前选中
                    // Switching product here also resets every other product's voucher to its
                    // first valid one.
                    selectInfoAndVoucher(monthlyInfo, voucherInfo);
                    return true;
                }
            }
        }
        // Reached when clearing with no product to clear, or when the voucher's product is not on
        // the page.
        return false;
    }

    /** Returns the valid (availableVouchers, unavailableVouchers) lists under the selected product. */
    @NonNull
    public Pair<List<Voucher>, List<Voucher>> getVoucherLists() {
        List<Voucher> availableVouchers = new ArrayList<>();
        List<Voucher> unavailableVouchers = new ArrayList<>();
        // Voucher ids, not references, decide what counts as available. A page-wide voucher whose
        // id matches an available one is excluded even if it is a different object.
        HashSet<Integer> availableVoucherIdSet = new HashSet<>();
        Pair<List<Voucher>, List<Voucher>> voucherLists =
                new Pair<>(availableVouchers, unavailableVouchers);

        MonthlyInfo selectedMonthlyInfo = getSelectedMonthlyInfo();
        // With no page or no product, both lists come back empty but non-null.
        if (page == null || selectedMonthlyInfo == null) {
            return voucherLists;
        }
        // 可用优惠券
        List<Voucher> availableVouchersLocal = selectedMonthlyInfo.getAvailableVoucher();
        if (availableVouchersLocal != null && availableVouchersLocal.size() > 0) {
            for (int i = 0; i < availableVouchersLocal.size(); i++) {
                // Only non-null vouchers that pass isValid are listed; invalid ones appear in
                // neither list.
                if (availableVouchersLocal.get(i) != null && availableVouchersLocal.get(i).isValid()) {
                    availableVouchers.add(availableVouchersLocal.get(i));
                    availableVoucherIdSet.add(availableVouchersLocal.get(i).getVoucherId());
                }
            }
        }
        // 不可用优惠券：全部有效优惠券中排除当前套餐可用的优惠券
        List<Voucher> vouchersLocal = page.getProducts().getAllVouchers();
        if (vouchersLocal != null && vouchersLocal.size() > 0) {
            // Page-wide entries that repeat an id missing from the available set are each added,
            // so the unavailable list can hold the same id twice.
            for (Voucher voucherInfo : vouchersLocal) {
                if (voucherInfo != null && voucherInfo.isValid()) {
                    if (!availableVoucherIdSet.contains(voucherInfo.getVoucherId())) {
                        unavailableVouchers.add(voucherInfo);
                    }
                }
            }
        }

        return voucherLists;
    }

    @Nullable
    public MonthlyInfo findMonthlyInfo(int playId) {
        if (page == null) {
            return null;
        }
        List<MonthlyInfo> monthlyInfoList = page.getProducts().getMonthlyInfo();
        if (monthlyInfoList != null && monthlyInfoList.size() > 0) {
            for (int i = 0; i < monthlyInfoList.size(); i++) {
                if (monthlyInfoList.get(i) != null) {
                    // Returns the first product whose playId matches; later products with the same
                    // playId are never reached.
                    if (monthlyInfoList.get(i).getPlayId() == playId) {
                        return monthlyInfoList.get(i);
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public Voucher getBestVoucher() {
        if (page == null) {
            return null;
        }
        // Works in two stages: first the cheapest valid voucher per product by getMinCurMoney,
        // then the cheapest of those across products. Comparisons are strict, so a tie keeps the
        // earlier voucher. For example, per-product minima of 9.9, 6.0 and 6.0 pick the 6.0
        // voucher from the second product.
        Voucher bestVoucher = null;
        List<MonthlyInfo> monthlyInfoList = page.getProducts().getMonthlyInfo();
        if (monthlyInfoList != null && monthlyInfoList.size() > 0) {
            for (int i = 0; i < monthlyInfoList.size(); i++) {
                if (monthlyInfoList.get(i) != null) {
                    MonthlyInfo monthlyInfo = monthlyInfoList.get(i);
                    Voucher curVoucher = null;
                    if (monthlyInfo != null) {
                        List<Voucher> availableVouchers = monthlyInfo.getAvailableVoucher();
                        if (availableVouchers != null && availableVouchers.size() > 0) {
                            for (int j = 0; j < availableVouchers.size(); j++) {
                                if (availableVouchers.get(j) != null && availableVouchers.get(j).isValid()) {
                                    Voucher voucherInfo = availableVouchers.get(j);
                                    if (curVoucher == null) {
                                        curVoucher = voucherInfo;
                                    } else if (voucherInfo != null && getMinCurMoney(curVoucher) > getMinCurMoney(voucherInfo)) {
                                        curVoucher = voucherInfo;
                                    }
                                }
                            }
                        }
                    }

                    // A product with no valid voucher yields null and replaces nothing. A best
                    // that is still null is filled by the next product that has a voucher.
                    if (bestVoucher == null) {
                        bestVoucher = curVoucher;
                    } else if (curVoucher != null && getMinCurMoney(bestVoucher) > getMinCurMoney(curVoucher)) {
                        bestVoucher = curVoucher;
                    }
                }
            }
        }
        return bestVoucher;
    }

    @Nullable
    public Voucher findVoucher(MonthlyInfo monthlyInfo, int voucherId) {
        if (monthlyInfo == null) {
            return null;
        }
        List<Voucher> availableVouchers = monthlyInfo.getAvailableVoucher();
        if (availableVouchers == null || availableVouchers.size() <= 0) {
            return null;
        }
        // Unlike getFirstValidVoucher, this id match ignores isValid, so an invalid voucher with
        // the requested id is still returned.
        for (int i = 0; i < availableVouchers.size(); i++) {
            Voucher voucher = availableVouchers.get(i);
            if (voucher == null) {
                continue;
            }
            if (voucher.getVoucherId() == voucherId) {
                return voucher;
            }
        }
        return null;
    }

    /** Returns the full list of monthly products in the current page, or null when the page is not ready. */
    @Nullable
    public List<MonthlyInfo> getMonthlyInfoList() {
        return page != null ? page.getProducts().getMonthlyInfo() : null;
    }

    @Nullable
    public MemberPage getPage() {
        return page;
    }

    /**
     * Returns the selected monthly product (or the first one when nothing is
     * explicitly selected), or null when the page is not ready.
     */
    @Nullable
    public MonthlyInfo getSelectedMonthlyInfo() {
        if (page == null) {
            return null;
        }
        MonthlyInfo selectedMonthlyInfo = null;
        List<MonthlyInfo> monthlyInfoList = page.getProducts().getMonthlyInfo();

        if (monthlyInfoList != null && monthlyInfoList.size() > 0) {
            for (int i = 0; i < monthlyInfoList.size(); i++) {
                // The loop does not stop at a match, so if several products are flagged, the last
                // one wins.
                if (monthlyInfoList.get(i) != null && monthlyInfoList.get(i).isSelect()) {
                    selectedMonthlyInfo = monthlyInfoList.get(i);
                }
            }
            // 可能没有选中项, 默认取第一项
            if (selectedMonthlyInfo == null) {
                // The first entry may itself be null, in which case null is returned.
                selectedMonthlyInfo = monthlyInfoList.get(0);
            }
        }
        return selectedMonthlyInfo;
    }

    /** Returns the currently selected voucher under the selected monthly package, or null when none is selected. */
    @Nullable
    public Voucher getSelectedVoucher() {
        MonthlyInfo monthlyInfo = getSelectedMonthlyInfo();
        if (monthlyInfo == null) {
            return null;
        }

        List<Voucher> availableVouchers = monthlyInfo.getAvailableVoucher();
        if (availableVouchers == null || availableVouchers.size() <= 0) {
            return null;
        }
        for (int i = 0; i < availableVouchers.size(); i++) {
            // Returns the first flagged voucher in list order.
            if (availableVouchers.get(i) != null && availableVouchers.get(i).isSelected()) {
                return availableVouchers.get(i);
            }
        }
        return null;
    }

    public double getPayPrice(MonthlyInfo monthlyInfo, Voucher voucherInfo, int payMode) {
        if (monthlyInfo == null) {
            return 0.0;
        }
        // Only modes 1 (Alipay) and 4 (WeChat) are priced; any other mode id gives 0.0.
        if (payMode != PAY_MODE_ALIPAY && payMode != PAY_MODE_WECHAT) {
            return 0.0;
        }

        double payPrice = 0.0;
        // A voucher's price for the mode is taken directly, with no fallback to the product's
        // discount or money.
        if (voucherInfo != null) {
            if (payMode == PAY_MODE_ALIPAY) {
                payPrice = voucherInfo.getAliCurMoney();
            } else {
                payPrice = voucherInfo.getWxCurMoney();
            }
        } else {
            PayModeDiscount payModeDiscount = monthlyInfo.getPayModeDiscount();
            if (payModeDiscount != null) {
                double discountMoney = payModeDiscount.getDiscountMoney(payMode);
                // A discount counts only when above zero. For example, a WeChat discount of 0 with
                // money 15.0 gives 15.0.
                if (discountMoney > 0) {
                    payPrice = discountMoney;
                } else {
                    payPrice = monthlyInfo.getMoney();
                }
            } else {
                payPrice = monthlyInfo.getMoney();
            }
        }
        return payPrice;
    }

    @Nullable
    public Voucher getFirstValidVoucher(MonthlyInfo monthlyInfo) {
        if (monthlyInfo == null) {
            return null;
        }
        List<Voucher> availableVouchers = monthlyInfo.getAvailableVoucher();
        if (availableVouchers == null || availableVouchers.size() <= 0) {
            return null;
        }
        for (int i = 0; i < availableVouchers.size(); i++) {
            // Returns the first non-null voucher passing isValid, in list order.
            if (availableVouchers.get(i) != null && availableVouchers.get(i).isValid()) {
                return availableVouchers.get(i);
            }
        }
        return null;
    }

    public int getPayMode(MonthlyInfo monthlyInfo) {
        int payMode = PAY_MODE_ALIPAY; // 支付宝

        // The config value picks the rule. Values 1 (the default) and 2 skip the block below and
        // use only the session check at the end; any other value applies the discount and history
        // rules.
        int payModeStype = ConfigReader.getInt("memberPayModeStyle", 1);
        boolean showPayMode = payModeStype == 1;

        if (!showPayMode && ConfigReader.getInt("memberPayModeStyle", 1) != 2) {
            boolean survive = false;
            // For a logged-in VIP, a cheaper per-mode discount decides first, then the page's last
            // pay mode, then auto-renew (Alipay) versus not (WeChat).
            if (NovelSDKEngine.getInstance().getSessionService().isLogin()
                    && NovelSDKEngine.getInstance().getSessionService().isVip()) {
                int lastPayMode = -1;
                if (page != null) {
                    lastPayMode = page.getSelectedPayModeId();
                }
                // 历史上次支付模式
                if (monthlyInfo != null) {
                    PayModeDiscount payModeDiscount = monthlyInfo.getPayModeDiscount();
                    if (payModeDiscount != null) {
                        // 支付宝和微信折扣价是否都存在(>=0)
                        double mDiscountMoney = payModeDiscount.getDiscountMoney(PAY_MODE_ALIPAY);
                        double wDiscountMoney = payModeDiscount.getDiscountMoney(PAY_MODE_WECHAT);
                        // Equal discounts leave survive false, so a tie falls through to the last
                        // pay mode. For example, discounts of 6.0 and 6.0 with lastPayMode 4 give
                        // 4.
                        if (mDiscountMoney >= 0 && wDiscountMoney >= 0) {
                            if (mDiscountMoney > wDiscountMoney) { // 微信优惠价更低于支付宝
                                payMode = PAY_MODE_WECHAT; // 微信
                                survive = true;
                            } else if (mDiscountMoney < wDiscountMoney) { // 支付宝优惠价更低于微信
                                payMode = PAY_MODE_ALIPAY; // 支付宝
                                survive = true;
                            }
                        } else if (mDiscountMoney >= 0) { // 无微信
                            payMode = PAY_MODE_ALIPAY; // 支付宝
                            survive = true;
                        } else if (wDiscountMoney >= 0) { // 无支付宝
                            payMode = PAY_MODE_WECHAT; // 微信
                            survive = true;
                        }
                    }
                }

                if (survive) {
                    // 有折扣差价时使用折扣更低的支付方式, 不使用上次支付方式
                } else if (lastPayMode != -1) {
                    // The page's stored mode id is used directly as the result.
                    payMode = lastPayMode;
                } else {
                    if (monthlyInfo != null && monthlyInfo.isAutoRenew()) {
                        payMode = PAY_MODE_ALIPAY; // 支付宝
                    } else {
                        payMode = PAY_MODE_WECHAT; // 微信
                    }
                }
            } else {
                // Within this branch the session is not a logged-in VIP, so only a logged-in
                // non-VIP gets WeChat.
                if (!NovelSDKEngine.getInstance().getSessionService().isLogin()
                        || NovelSDKEngine.getInstance().getSessionService().isVip()) { // 未登录或开通过包月服务走支付宝，否则走微信
                    payMode = PAY_MODE_ALIPAY; // 支付宝
                } else {
                    payMode = PAY_MODE_WECHAT; // 微信
                }
            }
            return payMode;
        }

        // Under style 1 or 2, logged-in non-VIP users get WeChat, and everyone else keeps the
        // Alipay default.
        if (!NovelSDKEngine.getInstance().getSessionService().isVip()
                && NovelSDKEngine.getInstance().getSessionService().isLogin()) { // 已登录且未开通过包月服务走微信，否则走支付宝
            payMode = PAY_MODE_WECHAT; // 微信
        }
        return payMode;
    }

    /** Sets the initial (playId, voucherId) used to default the monthly package and voucher selection once. */
    public void setInitialSelection(int playId, int voucherId) {
        // pendingInit is set again so the next accepted updatePage applies these values. A later
        // call with the same page object returns early and leaves them pending.
        this.playId = playId;
        this.voucherId = voucherId;
        this.pendingInit = true;
    }

    /**
     * Replaces the underlying page and re-applies the current selection state.
     */
    public void updatePage(MemberPage page) {
        if (page == null || !page.isValid()) {
            return;
        }
        // Passing the same page object does nothing, so its flags are kept and any pending initial
        // selection waits for a different page.
        if (page == this.page) {
            return;
        }
        this.page = page;

        // In a logged-out session the voucher lists are removed from the page object itself. Later
        // lookups then see no vouchers, and every product is priced without one.
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        // 未登录时清空优惠券信息
        if (!isLogin) {
            if (this.page != null) {
                this.page.getProducts().setAllVouchers(null);
                List<MonthlyInfo> monthlyInfoList = this.page.getProducts().getMonthlyInfo();
                if (monthlyInfoList != null && monthlyInfoList.size() > 0) {
                    for (int i = 0; i < monthlyInfoList.size(); i++) {
                        if (monthlyInfoList.get(i) != null) {
                            monthlyInfoList.get(i).setAvailableVoucher(null);
                        }
                    }
                }
            }
        }

        // 根据初始参数初始化选中状态
        if (pendingInit) {
            // playId有效时以指定的playId的产品作为选中；查询不到时使用默认选中
            // playId无效，voucherId有效，根据 voucherId 找到当前使用这张优惠券的产品且可用的优惠券为优先选中
            // 否则使用默认选中的产品及其第一张有效优惠券
            if (playId > 0) {
                // With a playId, a voucherId is honoured only when that voucher is in the chosen
                // product's available list. A missing product falls back to the default product.
                // If that is also null, selectInfoAndVoucher does nothing.
                MonthlyInfo monthlyInfo = findMonthlyInfo(playId);
                if (monthlyInfo == null) { // 查询不到时使用默认选中
                    monthlyInfo = getSelectedMonthlyInfo();
                }
                Voucher voucher = null;
                if (voucherId > 0) { // 查找指定的优惠券
                    voucher = findVoucher(monthlyInfo, voucherId);
                }
                if (voucher == null) { // 降级使用 找到第一有效优惠券
                    voucher = getFirstValidVoucher(monthlyInfo);
                }
                selectInfoAndVoucher(monthlyInfo, voucher);
            } else if (voucherId > 0) {
                // Without a playId, the voucher is looked up among the page-wide valid vouchers,
                // and its playId picks the product.
                Voucher bestVoucher = null;
                if (page != null) { // 查找对应的优惠券
                    List<Voucher> allVouchers = page.getProducts().getAllVouchers();
                    if (allVouchers != null && allVouchers.size() > 0) {
                        for (Voucher voucherInfo : allVouchers) {
                            if (voucherInfo != null) {
                                if (!voucherInfo.isValid()) { // 无效优惠券不能使用
                                    continue;
                                }
                                if (voucherId == voucherInfo.getVoucherId()) {
                                    bestVoucher = voucherInfo;
                                    break;
                                }
                            }
                        }
                    }
                }

                MonthlyInfo monthlyInfo = null;
                if (bestVoucher != null) { // 以优惠券的产品作为已选
                    monthlyInfo = findMonthlyInfo(bestVoucher.getPlayId());
                    if (monthlyInfo == null) {
                        // A voucher whose product is not on the page is dropped, so the default
                        // product and its first valid voucher are used instead.
                        bestVoucher = null;
                    }
                }
                if (monthlyInfo == null) { // 使用默认选中
                    monthlyInfo = getSelectedMonthlyInfo();
                }

                if (bestVoucher == null) { // 选中 此产品下的第一个有效优惠券
                    bestVoucher = getFirstValidVoucher(monthlyInfo);
                }

                // The page-wide voucher is flagged by equals against the product's available list,
                // so it takes effect only if an equal entry is there.
                selectInfoAndVoucher(monthlyInfo, bestVoucher);
            } else { // 使用默认选中
                MonthlyInfo selectedMonthlyInfo = getSelectedMonthlyInfo();
                Voucher selectedVoucher = getFirstValidVoucher(selectedMonthlyInfo);
                selectInfoAndVoucher(selectedMonthlyInfo, selectedVoucher);
            }
            // The initial values are applied once. Later pages go through the reset below until
            // setInitialSelection is called again.
            pendingInit = false;
            return;
        }

        // Reads whatever selection flags the new page's beans carry, then resets the voucher to
        // the first valid one. A voucher chosen on the previous page is not carried over.
        MonthlyInfo selectedMonthlyInfo = getSelectedMonthlyInfo();

        Voucher selectedVoucher = getFirstValidVoucher(selectedMonthlyInfo);

        // 按当前选中产品及其第一张有效优惠券重置选中
        selectInfoAndVoucher(selectedMonthlyInfo, selectedVoucher);
    }

    /**
     * Updates {@code monthlyInfo} with {@code finalPrice} when it is the
     * selected product, or recalculates final prices for every other monthly
     * product using their first valid voucher and the default pay mode. Returns
     * true when any price was applied.
     */
    public boolean updateFinalPrice(MonthlyInfo monthlyInfo, double finalPrice) {
        if (page == null || monthlyInfo == null) {
            return false;
        }
        boolean hasResult = false;

        List<MonthlyInfo> monthlyInfoList = page.getProducts().getMonthlyInfo();
        if (monthlyInfoList == null || monthlyInfoList.size() <= 0) {
            return false;
        }
        for (MonthlyInfo botMonthlyInfo : monthlyInfoList) {
            if (botMonthlyInfo == null) {
                continue;
            }
            if (botMonthlyInfo == monthlyInfo) {
                // A negative price is clamped to 0.0. A price of 0.0 is always stored, even if
                // unchanged, so it always counts as a result.
                if (finalPrice <= 0) {
                    finalPrice = 0.0;
                }
                if ((finalPrice == 0.0) || (botMonthlyInfo.getFinalPrice() != finalPrice)) { // 已选中产品价格用最新数据
                    botMonthlyInfo.setFinalPrice(finalPrice);
                    hasResult = true;
                }
            } else { // 未选中产品价格用第一个有效券的价格
                // Every other product has its voucher reset to its first valid voucher and its
                // price recomputed with getPayMode and getPayPrice. This counts as a result even
                // if the price is unchanged. For example, a logged-in non-VIP user under style 1
                // gets that voucher's WeChat price.
                Voucher bestVoucher = getFirstValidVoucher(botMonthlyInfo);
                setVoucherSelection(botMonthlyInfo, bestVoucher); // 优惠券选中当前第一个有效券
                int payMode = getPayMode(botMonthlyInfo);
                double payPrice = getPayPrice(botMonthlyInfo, bestVoucher, payMode);
                botMonthlyInfo.setFinalPrice(payPrice);
                hasResult = true;
            }
        }
        // True whenever the page lists any other non-null product, or the given product's price
        // was stored.
        return hasResult;
    }

}
