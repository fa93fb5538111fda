/*
 * Holds the registry keys for the VIP checkout config and cashier banner, and reads the checkout
 * config through the operation registry's serializer, building a default when none is stored.
 */
package novel.member;

import com.uc.application.novel.vip.CashierVipBanner;
import com.uc.application.novel.vip.VipCheckoutConf;

import app.operation.Action2;
import operation2.OperationRegistry;

public class CheckoutConfHolder {

    public static final Action2<VipCheckoutConf> checkoutConfKey = new Action2<VipCheckoutConf>("QuarkVipCheckoutConf") {};

    public static final Action2<CashierVipBanner> cashierBannerKey = new Action2<CashierVipBanner>("CashierVipBanner") {};

    public static VipCheckoutConf getCheckoutConf() {
        VipCheckoutConf conf = (VipCheckoutConf) OperationRegistry.INSTANCE.getSerializer().read(checkoutConfKey).getSecond();
        // A null read yields a new config with only the coupon icon, coupon text and send icon
        // filled in; every other field keeps the defaults of VipCheckoutConf.
        if (conf == null) {
            conf = new VipCheckoutConf();
            conf.setCouponIcon("https://cdn.example/res/novel_vip_voucher_icon.png");
            conf.setCouponDesc("限时优惠券");
            conf.setSendIcon("https://cdn.example/res/novel_vip_present_icon.png");
        }
        return conf;
    }

}
