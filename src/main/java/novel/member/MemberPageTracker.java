/*
 * Sends member-purchase and payment tracking events to the SDK page service. Most public methods
 * build a NovelShareInfo with one of two private builders, may add fields to its extras, and call
 * trackExpose or trackClick; trackBuySuccess instead builds a plain map for trackCustomEvent. The
 * static fromTag and bookId, set by the setters and reset by clearTrackingParams, are copied into
 * events while non-empty. Product, data-track and audio playback details are merged in through
 * shared helpers, and later puts replace earlier ones with the same key.
 */
package novel.member;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;

import app.service.api.FeatureService;
import app.service.api.LegacyCallbackService;
import services.ServiceRegistry;
import auth.sms.NovelShareInfo;

import java.util.HashMap;
import java.util.Map;

public class MemberPageTracker {

    /**
     * Shared by all calls in the process; a null or empty value makes the builders and helpers
     * skip the matching key.
     */
    private static String fromTag;
    private static String bookId;

    /**
     * Both values stay in effect for every later event until they are replaced or cleared.
     */
    public static void setFromTagAndBookId(String fromTag, String bookId) {
        MemberPageTracker.fromTag = fromTag;
        MemberPageTracker.bookId = bookId;
    }

    /**
     * 仅更新书籍id，entry 不使用
     */
    public static void setBookId(String entry, String bookId) {
        MemberPageTracker.bookId = bookId;
    }

    /**
     * 清除跟踪参数
     */
    public static void clearTrackingParams() {
        // Both go to null, so later events carry neither from_tag nor book_id until they are set
        // again.
        fromTag = null;
        bookId = null;
    }

    /**
     * 曝光 会员开通失败
     */
    public static void exposeCreateOrderFailed() {
        // Virtual-page builder: the event is filed under page_virtual rather than the member-buy
        // page.
        NovelShareInfo info = buildVirtualEvent("create_vip_order_failed_wnd_expo");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 点击 会员权益
     */
    public static void trackBenefitClick() {
        // Member-buy builder, so the event carries the page_vip_member_buy page fields and the
        // static tracking params.
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_benefit_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 会员权益说明窗口
     */
    public static void exposeBenefitInstruction() {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_benefit_instruction_expose");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     *  取消支付窗口 点击关闭
     */
    public static void trackVipOrderCancelCloseClick() {
        NovelShareInfo info = buildVirtualEvent("vip_order_pay_cancel_wnd_close_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     *  取消支付窗口 点击确定
     */
    public static void trackVipOrderCancelConfirmClick() {
        NovelShareInfo info = buildVirtualEvent("vip_order_pay_cancel_wnd_confirm_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     *  曝光 取消支付窗口
     */
    public static void exposeVipOrderCancelWindow() {
        NovelShareInfo info = buildVirtualEvent("vip_order_pay_cancel_wnd_expo");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     *  点击关闭按钮
     */
    public static void trackCreateOrderFailedCloseClick() {
        NovelShareInfo info = buildVirtualEvent("create_vip_order_failed_wnd_close_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     *  点击确认按钮
     */
    public static void trackCreateOrderFailedConfirmClick() {
        NovelShareInfo info = buildVirtualEvent("create_vip_order_failed_wnd_confirm_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 会员中心奖品窗口
     */
    public static void exposePrizeWindow() {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_prize_expose");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 支付成功
     */
    public static void trackBuySuccess(HttpResult<MemberPage> result, MonthlyInfo monthlyInfo, int payChannel) {
        // Uses a plain map because trackCustomEvent takes extras directly; the static params and
        // user id go in first so the later helpers and audio fields can add to them or replace
        // them.
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(fromTag)) {
            extras.put("from_tag", fromTag);
        }
        if (!TextUtils.isEmpty(bookId)) {
            extras.put("book_id", bookId);
        }
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        // Adds scen_page and, when the response has data-track info, ext_data.
        fillDataTrack(result, extras);
        // No voucher is passed, so avilable_voucher_id is never set here; a null monthlyInfo skips
        // all product fields.
        fillProductParams(extras, monthlyInfo, null);
        // The raw channel number is recorded, so 4 becomes "4", unlike the named channels in
        // trackProductClick.
        extras.put("pay_channel", String.valueOf(payChannel));
        extras.put("spmB", "page_vip_member_buy");
        extras.put("spmC", "buy_vip_pack");
        extras.put("spmD", "success");
        extras.put("book_author", AudioManager2.getInstance().getSourceTag());
        // Replaces any book_id taken from the static params with the id of the book in the audio
        // player.
        extras.put("book_id", AudioManager2.getInstance().getBookId());
        extras.put("book_name", AudioManager2.getInstance().getBookName());
        extras.put("book_type", AudioManager2.getInstance().getBookType());
        // left_time is the free listening time written as a decimal string.
        extras.put("left_time", String.valueOf(AudioCommercialManager.getInstance().getFreeListenTime()));
        extras.put("listening_chapter_name", AudioManager2.getInstance().getChapterName());
        PlayerData playerData = AudioManager2.getInstance().getPlayerData();
        // Speaker fields are added only when player data exists; the speaker id is also the key
        // used to look up the speaker name.
        if (playerData != null) {
            extras.put("speaker_id", playerData.getSpeaker());
            FeatureService featureService = ServiceRegistry.get(FeatureService.class);
            String speakerName = featureService.getFeatureValue(playerData.getSpeaker());
            extras.put("speaker_name", speakerName);
        }
        // Replaces the from_tag set above with a fixed value, so the static fromTag reaches this
        // event only as scen_page.
        extras.put("from_tag", "audio_commercia");
        // Sent as a custom event on page_virtual named buy_vip_pack_success, with the next three
        // arguments left empty and the extras map as its parameters.
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_virtual", 19999, "buy_vip_pack_success", "", "", "", extras);
    }

    /**
     * 点击 支付渠道
     */
    public static void trackPayChannelClick(String type) {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_pay_channel_clk");
        // A null extras map skips the extra fields, but the click is still tracked; pay_channel is
        // the caller's string as given.
        Map<String, String> extras = info.getExtras();
        if (extras != null) {
            if (!TextUtils.isEmpty(fromTag)) {
                extras.put("from_tag", fromTag);
            }
            extras.put("pay_channel", type);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 支付渠道
     */
    public static void exposePayChannel(String type) {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_pay_channel_expose");
        Map<String, String> extras = info.getExtras();
        if (extras != null) {
            if (!TextUtils.isEmpty(fromTag)) {
                extras.put("from_tag", fromTag);
            }
            extras.put("pay_channel", type);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 点击 支付渠道收回
     */
    public static void trackPayChannelFoldClick() {
        NovelShareInfo info = buildMemberBuyEvent("pay_channel_fold_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 支付渠道收回
     */
    public static void exposePayChannelFold() {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_pay_channel_fold_expose");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 点击 商品
     */
    public static void trackProductClick(MonthlyInfo info, Voucher voucher, int payChannel) {
        NovelShareInfo shareInfo = buildMemberBuyEvent("page_vip_member_buy_product_clk");
        // Product fields go in before pay_channel, and the channel is then named from its number.
        fillProductParams(shareInfo.getExtras(), info, voucher);
        Map<String, String> extras = shareInfo.getExtras();
        String channelType = "unknown";
        if (extras != null) {
            // 1 maps to alipay and 4 to wechat; any other value, such as 2, is recorded as
            // unknown.
            switch (payChannel) {
                case 1:
                    channelType = "alipay";
                    break;
                case 4:
                    channelType = "wechat";
                    break;
            }
            extras.put("pay_channel", channelType);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * 曝光 商品
     */
    public static void exposeProduct(MonthlyInfo info, Voucher voucher, int payChannel) {
        NovelShareInfo shareInfo = buildMemberBuyEvent("page_vip_member_buy_product_expose");
        // Same field order and channel naming as trackProductClick, but sent as an exposure
        // instead of a click.
        fillProductParams(shareInfo.getExtras(), info, voucher);
        Map<String, String> extras = shareInfo.getExtras();
        String channelType = "unknown";
        if (extras != null) {
            switch (payChannel) {
                case 1:
                    channelType = "alipay";
                    break;
                case 4:
                    channelType = "wechat";
                    break;
            }
            extras.put("pay_channel", channelType);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * 点击 确认开通
     */
    public static void trackBuyConfirm(HttpResult<MemberPage> result, MonthlyInfo info) {
        NovelShareInfo shareInfo = buildMemberBuyEvent("page_vip_member_buy_confirm");
        // Data-track fields go in first, then the product fields without a voucher.
        fillDataTrack(result, shareInfo.getExtras());
        fillProductParams(shareInfo.getExtras(), info, null);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * 点击 活动
     */
    public static void trackUniteActivityClick(String monthId) {
        NovelShareInfo info = buildMemberBuyEvent("unite_activity_clk");
        Map<String, String> extras = info.getExtras();
        // month_id is added only for a non-empty id; without one the event still goes out.
        if (extras != null && !TextUtils.isEmpty(monthId)) {
            // 添加上月度会员的id
            extras.put("month_id", monthId);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 活动
     */
    public static void exposeUniteActivity(String monthId) {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_unite_activity_expo");
        Map<String, String> extras = info.getExtras();
        if (extras != null && !TextUtils.isEmpty(monthId)) {
            // 添加上月度会员的id
            extras.put("month_id", monthId);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 曝光 会员中心banner
     */
    public static void exposeBanner(String actId) {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_banner_expo");
        Map<String, String> extras = info.getExtras();
        // act_id is added only when non-empty; the exposure is tracked either way.
        if (extras != null && !TextUtils.isEmpty(actId)) {
            // 添加上banner的id
            extras.put("act_id", actId);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 点击 会员banner
     */
    public static void trackBannerClick(String actId) {
        NovelShareInfo info = buildMemberBuyEvent("banner_clk");
        Map<String, String> extras = info.getExtras();
        if (extras != null && !TextUtils.isEmpty(actId)) {
            // 添加上banner的id
            extras.put("act_id", actId);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 仅关闭广告弹窗
     */
    public static void exposeJustCloseAd() {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_just_close_ad_expose");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     *  点击 仅关闭广告弹窗
     */
    public static void trackJustCloseAdClick() {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_just_close_ad_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 会员中心弹窗
     */
    public static void exposeMemberWindow(HttpResult<MemberPage> result) {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_expo");
        // Carries no product data; the book, chapter, left-time and speaker fields match
        // trackBuySuccess, with window and expo as the spm values.
        fillDataTrack(result, info.getExtras());

        info.getExtras().put("spmB", "page_vip_member_buy");
        info.getExtras().put("spmC", "window");
        info.getExtras().put("spmD", "expo");
        info.getExtras().put("book_author", AudioManager2.getInstance().getSourceTag());
        info.getExtras().put("book_id", AudioManager2.getInstance().getBookId());
        info.getExtras().put("book_name", AudioManager2.getInstance().getBookName());
        info.getExtras().put("book_type", AudioManager2.getInstance().getBookType());
        info.getExtras().put("left_time", String.valueOf(AudioCommercialManager.getInstance().getFreeListenTime()));
        info.getExtras().put("listening_chapter_name", AudioManager2.getInstance().getChapterName());
        PlayerData playerData = AudioManager2.getInstance().getPlayerData();
        if (playerData != null) {
            info.getExtras().put("speaker_id", playerData.getSpeaker());
            FeatureService featureService = ServiceRegistry.get(FeatureService.class);
            String speakerName = featureService.getFeatureValue(playerData.getSpeaker());
            info.getExtras().put("speaker_name", speakerName);
        }

        // Replaces from_tag with the fixed value, as trackBuySuccess does.
        info.getExtras().put("from_tag", "audio_commercia");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }


    /**
     * 曝光 优惠券列表弹窗
     */
    public static void exposeVoucherListWindow() {
        NovelShareInfo info = buildMemberBuyEvent("voucher_list_window_expose");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 点击 使用优惠券
     */
    public static void trackVoucherUseClick() {
        NovelShareInfo info = buildMemberBuyEvent("voucher_list_window_use_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * 曝光 使用优惠券弹窗
     */
    public static void exposeVoucherWindow() {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_voucher_expose");
        NovelSDKEngine.getInstance().getPageService().trackExpose(info);
    }

    /**
     * 点击 使用优惠券弹窗
     */
    public static void trackVoucherClick() {
        NovelShareInfo info = buildMemberBuyEvent("page_vip_member_buy_window_voucher_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(info);
    }

    /**
     * Reuses share-info fields for tracking: the book id and chapter title hold the page name, the
     * book title holds the event id, and the chapter id and cover URL are fixed to "0". A new map
     * on each call keeps events from sharing extras.
     */
    private static NovelShareInfo buildMemberBuyEvent(String eventId) {
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(fromTag)) {
            extras.put("from_tag", fromTag);
        }
        if (!TextUtils.isEmpty(bookId)) {
            extras.put("book_id", bookId);
        }
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());

        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_vip_member_buy");
        builder.setBookTitle(eventId);
        builder.setChapterTitle("page_vip_member_buy");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("");
        builder.setExtras(extras);
        return new NovelShareInfo(builder);
    }

    /**
     * Same layout as buildMemberBuyEvent but filed under page_virtual; used for the order-failure
     * and pay-cancel windows.
     */
    private static NovelShareInfo buildVirtualEvent(String eventId) {
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(fromTag)) {
            extras.put("from_tag", fromTag);
        }
        if (!TextUtils.isEmpty(bookId)) {
            extras.put("book_id", bookId);
        }
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());

        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_virtual");
        builder.setBookTitle(eventId);
        builder.setChapterTitle("page_virtual");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("");
        builder.setExtras(extras);
        return new NovelShareInfo(builder);
    }

    /**
     * Does nothing unless both the product and the map are non-null; it then writes the static
     * params and user id again, so events built from a plain map also carry them.
     */
    private static void fillProductParams(Map<String, String> extras, MonthlyInfo product, Voucher voucher) {
        if (product != null && extras != null) {
            if (!TextUtils.isEmpty(fromTag)) {
                extras.put("from_tag", fromTag);
            }
            if (!TextUtils.isEmpty(bookId)) {
                extras.put("book_id", bookId);
            }
            extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
            // The voucher id is recorded under avilable_voucher_id only when a voucher is passed.
            if (voucher != null) {
                extras.put("avilable_voucher_id", String.valueOf(voucher.getVoucherId()));
            }
            extras.put("month_id", String.valueOf(product.getPlayId()));
            extras.put("vip_product_name", product.getPlayTitle());
            // money is the original price, while current_money and pay_money both hold the final
            // price.
            extras.put("money", String.valueOf(product.getOrgMoney()));
            extras.put("current_money", String.valueOf(product.getFinalPrice()));
            extras.put("pay_money", String.valueOf(product.getFinalPrice()));

            extras.put("month_play_title", String.valueOf(product.getPlayTitle()));
            extras.put("vip_product", String.valueOf(product.getProduct()));
            extras.put("vip_product_id", String.valueOf(product.getProductId()));
            // Example: an auto-renewing product gives is_auto_renew "1"; any other product gives
            // "0".
            extras.put("is_auto_renew", product.isAutoRenew() ? "1" : "0");
        }
    }

    /**
     * @param result   用于产品部分字段
     */
    private static void fillDataTrack(HttpResult<MemberPage> result, Map<String, String> extras) {
        // A null map stops everything; otherwise scen_page is set from fromTag even when the
        // response is null or has no products.
        if (extras == null) {
            return;
        }

        if (!TextUtils.isEmpty(fromTag)) {
            extras.put("scen_page", fromTag);
        }
        // Returns early when the response, its data or its products are missing, so ext_data is
        // left out.
        if (result == null || result.getData() == null || result.getData().getProducts() == null) {
            return;
        }

        Map<String, Object> dataTrack = result.getData().getProducts().getDataTrack();
        if (dataTrack != null) {
            String extData = "";
            LegacyCallbackService extraService = ServiceRegistry.get(LegacyCallbackService.class);
            // Without the formatter service extData stays empty and ext_data is not added.
            if (extraService != null) {
                try {
                    extData = extraService.formatKey(dataTrack);
                } catch (Exception e) {
                    extData = "";
                }
            }

            // An empty formatted string is treated the same as no data.
            if (!TextUtils.isEmpty(extData)) {
                extras.put("ext_data", extData);
            }
        }
    }

}
