/*
 * Sends click, expose and custom tracking events for the VIP purchase page and its order dialogs
 * through the novel page service. Two static fields, fromTag and bookId, are set by
 * setFromTagAndBookId or setBookId and cleared by clearFromTagAndBookId. Every event uses them
 * until they change. Each event starts from buildPageVipParams or buildVirtualParams, which wrap
 * the event name and a base extras map in a NovelShareInfo. Event methods then add their own
 * extras, and purchase events also call fillDataTrack and fillCommonParams to copy the server's
 * data-track and product fields.
 */
package novel.vip;

import android.text.TextUtils;

import auth.sms.NovelShareInfo;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.AudioPlaybackFacade;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.HashMap;
import java.util.Map;

import app.service.api.LegacyCallbackService;
import app.service.api.FeatureService;
import locator.ServiceLocator;

public class VipTracker {
    /**
     * When null or empty, from_tag is left out of the base extras and scen_page out of
     * fillDataTrack.
     */
    private static String fromTag = null;
    /**
     * When null or empty, book_id is left out of the base extras.
     */
    private static String bookId = null;


    public static void trackCreateOrderFailedConfirmClick() {
        // Order-failure and pay-cancel dialog events use the virtual builder, so they carry
        // "page_virtual" markers rather than the purchase page ones.
        NovelShareInfo err = buildVirtualParams("create_vip_order_failed_wnd_confirm_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(err);
    }

    public static void trackPayCancelCloseClick() {
        NovelShareInfo art = buildVirtualParams("vip_order_pay_cancel_wnd_close_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(art);
    }

    /**
     * Replaces only the shared bookId; fromTag keeps whatever setFromTagAndBookId last stored.
     */
    public static void setBookId(String fromTag, String bid) {
        bookId = bid;
    }

    public static void trackBenefitClick() {
        NovelShareInfo article = buildPageVipParams("page_vip_member_buy_window_benefit_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(article);
    }

    public static void trackVoucherClick() {
        NovelShareInfo art = buildPageVipParams("page_vip_member_buy_window_voucher_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(art);
    }

    public static void trackUniteActivityClick(String playName) {
        NovelShareInfo article = buildPageVipParams("unite_activity_clk");
        // month_id is added only when the extras map exists and playName is not empty.
        Map<String, String> extras = article.getExtras();
        if (extras != null && !TextUtils.isEmpty(playName)) {
            extras.put("month_id", playName);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(article);
    }

    public static void trackCreateOrderFailedCloseClick() {
        // Differs from the confirm click of the same dialog only in the event name.
        NovelSDKEngine.getInstance().getPageService().trackClick(buildVirtualParams("create_vip_order_failed_wnd_close_clk"));
    }

    public static void trackJustCloseAdClick() {
        NovelSDKEngine.getInstance().getPageService().trackClick(buildPageVipParams("page_vip_member_buy_window_just_close_ad_clk"));
    }

    public static void trackPayChannelFoldClick() {
        NovelSDKEngine.getInstance().getPageService().trackClick(buildPageVipParams("pay_channel_fold_clk"));
    }

    private static void fillCommonParams(Map<String, String> extras, MonthlyInfo monthlyInfo, Voucher voucher) {
        // Nothing is added unless both a product and a map are given. The from_tag and book_id
        // entries rewrite the same shared values the base extras already hold.
        if (monthlyInfo != null && extras != null) {
            if (!TextUtils.isEmpty(fromTag)) {
                extras.put("from_tag", fromTag);
            }
            if (!TextUtils.isEmpty(bookId)) {
                extras.put("book_id", bookId);
            }
            extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
            if (voucher != null) {
                // The voucher is optional; without one, the avilable_voucher_id key is left out.
                extras.put("avilable_voucher_id", String.valueOf(voucher.getVoucherId()));
            }
            extras.put("month_id", String.valueOf(monthlyInfo.getPlayId()));
            String monthTemp;
            extras.put("vip_product_name", monthlyInfo.getPlayTitle());
            extras.put("money", String.valueOf(monthlyInfo.getOrgMoney()));
            // current_money and pay_money both take the final price, while money takes the
            // original price.
            extras.put("current_money", String.valueOf(monthlyInfo.getFinalPrice()));
            extras.put("pay_money", String.valueOf(monthlyInfo.getFinalPrice()));
            extras.put("month_play_title", String.valueOf(monthlyInfo.getPlayTitle()));
            extras.put("vip_product", String.valueOf(monthlyInfo.getProduct()));
            extras.put("vip_product_id", String.valueOf(monthlyInfo.getProductId()));
            // Auto-renewal is sent as the text "1" or "0" rather than as a boolean.
            if (monthlyInfo.isAutoRenew()) {
                monthTemp = "1";
            } else {
                monthTemp = "0";
            }
            extras.put("is_auto_renew", monthTemp);
        }
    }

    private static void fillDataTrack(HttpResult<MemberPage> httpResult, Map<String, String> extras) {
        if (extras != null) {
            if (!TextUtils.isEmpty(fromTag)) {
                // Unlike the builders, this writes the shared fromTag under scen_page.
                extras.put("scen_page", fromTag);
            }
            // The result, its data, the products and the data-track map must all be non-null, or
            // nothing beyond scen_page is added.
            if (httpResult != null && httpResult.getData() != null) {
                if (httpResult.getData().getProducts() != null) {
                    Map<String, Object> dataTrack = httpResult.getData().getProducts().getDataTrack();
                    if (dataTrack != null) {
                        LegacyCallbackService serializer = ServiceLocator.get(LegacyCallbackService.class);
                        String str = "";
                        // Without a LegacyCallbackService, or when formatKey throws, the string
                        // stays empty and ext_data is left out.
                        if (serializer != null) {
                            try {
                                str = serializer.formatKey(dataTrack);
                            } catch (Exception e) {
                            }
                        }
                        if (!TextUtils.isEmpty(str)) {
                            extras.put("ext_data", str);
                            return;
                        }
                        return;
                    }
                    return;
                }

            }
        }
    }

    /**
     * Base for dialog events. Fixed placeholder values fill the share fields and the event name
     * goes in the book title. The extras start with from_tag and book_id when they are set, plus
     * sq_user_id.
     */
    private static NovelShareInfo buildVirtualParams(String pageName) {
        HashMap<String, String> extras = new HashMap<String, String>();
        if (!TextUtils.isEmpty(fromTag)) {
            extras.put("from_tag", fromTag);
        }
        if (!TextUtils.isEmpty(bookId)) {
            extras.put("book_id", bookId);
        }
        // sq_user_id is added on every event, whatever the session service returns.
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_virtual");
        builder.setBookTitle(pageName);
        builder.setChapterTitle("page_virtual");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("");
        builder.setExtras(extras);
        return new NovelShareInfo(builder);
    }

    /**
     * Same as buildVirtualParams, except that the book ID and chapter title are
     * "page_vip_member_buy", which marks purchase page events.
     */
    private static NovelShareInfo buildPageVipParams(String pageName) {
        HashMap<String, String> extras = new HashMap<String, String>();
        if (!TextUtils.isEmpty(fromTag)) {
            extras.put("from_tag", fromTag);
        }
        if (!TextUtils.isEmpty(bookId)) {
            extras.put("book_id", bookId);
        }
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_vip_member_buy");
        builder.setBookTitle(pageName);
        builder.setChapterTitle("page_vip_member_buy");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("");
        builder.setExtras(extras);
        return new NovelShareInfo(builder);
    }

    public static void trackBannerExpose(String detailActId) {
        NovelShareInfo article = buildPageVipParams("page_vip_member_buy_banner_expo");
        Map<String, String> extras = article.getExtras();
        // act_id is added only for a non-empty activity id.
        if (extras != null && !TextUtils.isEmpty(detailActId)) {
            extras.put("act_id", detailActId);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(article);
    }

    public static void trackBannerClick(String detailActId) {
        NovelShareInfo article = buildPageVipParams("banner_clk");
        Map<String, String> extras = article.getExtras();
        if (extras != null && !TextUtils.isEmpty(detailActId)) {
            extras.put("act_id", detailActId);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(article);
    }

    public static void trackPrizeExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildPageVipParams("page_vip_member_buy_window_prize_expose"));
    }

    public static void trackJustCloseAdExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildPageVipParams("page_vip_member_buy_window_just_close_ad_expose"));
    }

    public static void trackUniteActivityExpose(String playName) {
        NovelShareInfo article = buildPageVipParams("page_vip_member_buy_unite_activity_expo");
        Map<String, String> extras = article.getExtras();
        if (extras != null && !TextUtils.isEmpty(playName)) {
            extras.put("month_id", playName);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(article);
    }

    public static void trackVoucherExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildPageVipParams("page_vip_member_buy_window_voucher_expose"));
    }

    public static void trackVoucherUseClick() {
        NovelShareInfo article = buildPageVipParams("voucher_list_window_use_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(article);
    }

    public static void trackVoucherListExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildPageVipParams("voucher_list_window_expose"));
    }

    public static void trackBenefitInstructionExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildPageVipParams("page_vip_member_buy_window_benefit_instruction_expose"));
    }

    /**
     * Both values stay in effect for every later event until another set call or
     * clearFromTagAndBookId.
     */
    public static void setFromTagAndBookId(String fromTag, String bookId) {
        VipTracker.fromTag = fromTag;
        VipTracker.bookId = bookId;
    }

    /**
     * After this, later events omit from_tag, book_id and scen_page until the values are set
     * again, except where an event writes them itself.
     */
    public static void clearFromTagAndBookId() {
        fromTag = null;
        bookId = null;
    }


    public static void trackBuyWindowExpose(HttpResult<MemberPage> pagePageInfo) {

        // Adds the spm parts and details from the audio player on top of the page base.
        NovelShareInfo art = buildPageVipParams("page_vip_member_buy_window_expo");
        fillDataTrack(pagePageInfo, art.getExtras());
        art.getExtras().put("spmB", "page_vip_member_buy");
        art.getExtras().put("spmC", "window");
        art.getExtras().put("spmD", "expo");
        art.getExtras().put("book_author", AudioPlaybackFacade.getInstance().getBookAuthor());
        // These writes replace the shared book_id with the playing book's id. The later from_tag
        // write likewise replaces the shared fromTag, which then remains only under scen_page.
        art.getExtras().put("book_id", AudioPlaybackFacade.getInstance().getBookId());
        art.getExtras().put("book_name", AudioPlaybackFacade.getInstance().getBookName());
        art.getExtras().put("book_type", AudioPlaybackFacade.getInstance().getBookType());
        art.getExtras().put("left_time", String.valueOf(AudioCommercialManager.getInstance().getFreeListenTime()));
        art.getExtras().put("listening_chapter_name", AudioPlaybackFacade.getInstance().getChapterName());
        PlayerData playMode = AudioPlaybackFacade.getInstance().getPlayerData();
        // Speaker fields are added only while player data exists; speaker_name is the
        // FeatureService value looked up by the speaker id.
        if (playMode != null) {
            art.getExtras().put("speaker_id", playMode.getSpeaker());
            art.getExtras().put("speaker_name", ServiceLocator.get(FeatureService.class).getFeatureValue(playMode.getSpeaker()));
        }
        art.getExtras().put("from_tag", "audio_commercia");
        NovelSDKEngine.getInstance().getPageService().trackExpose(art);
    }


    public static void trackBuyConfirm(HttpResult<MemberPage> pagePageInfo, MonthlyInfo monthlyInfo) {
        NovelShareInfo art = buildPageVipParams("page_vip_member_buy_confirm");
        // Data-track fields are filled before product fields, and no voucher is passed, so no
        // voucher id is sent.
        fillDataTrack(pagePageInfo, art.getExtras());
        fillCommonParams(art.getExtras(), monthlyInfo, null);
        NovelSDKEngine.getInstance().getPageService().trackClick(art);
    }

    public static void trackProductClick(MonthlyInfo monthlyInfo, Voucher voucher, int types) {
        NovelShareInfo art = buildPageVipParams("page_vip_member_buy_product_clk");
        // When monthlyInfo is null, only the base extras and pay_channel are sent.
        fillCommonParams(art.getExtras(), monthlyInfo, voucher);
        Map<String, String> extras = art.getExtras();
        String temp;
        if (extras != null) {
            // Example: types 1 gives "alipay", 4 gives "wechat", and any other value, such as 2,
            // gives "unknown".
            switch (types) {
                case 1:
                    temp = "alipay";
                    break;
                case 4:
                    temp = "wechat";
                    break;
                default:
                    temp = "unknown";
                    break;
            }
            extras.put("pay_channel", temp);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(art);
    }

    public static void trackProductExpose(MonthlyInfo monthlyInfo, Voucher voucher, int types) {
        NovelShareInfo art = buildPageVipParams("page_vip_member_buy_product_expose");
        fillCommonParams(art.getExtras(), monthlyInfo, voucher);
        Map<String, String> extras = art.getExtras();
        String temp;
        if (extras != null) {
            // Uses the same pay channel mapping as trackProductClick, but sends an expose event.
            switch (types) {
                case 1:
                    temp = "alipay";
                    break;
                case 4:
                    temp = "wechat";
                    break;
                default:
                    temp = "unknown";
                    break;
            }
            extras.put("pay_channel", temp);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(art);
    }

    public static void trackPayChannelFoldExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildPageVipParams("page_vip_member_buy_pay_channel_fold_expose"));
    }

    public static void trackPayChannelClick(String str) {
        NovelShareInfo art = buildPageVipParams("page_vip_member_buy_pay_channel_clk");
        Map<String, String> extras = art.getExtras();
        if (extras != null) {
            // from_tag is written again with the shared value the builder already used; the
            // channel string is sent as passed.
            if (!TextUtils.isEmpty(fromTag)) {
                extras.put("from_tag", fromTag);
            }
            extras.put("pay_channel", str);
        }
        NovelSDKEngine.getInstance().getPageService().trackClick(art);
    }

    public static void trackPayChannelExpose(String str) {
        NovelShareInfo art = buildPageVipParams("page_vip_member_buy_pay_channel_expose");
        Map<String,String> extras = art.getExtras();
        if (extras != null) {
            if (!TextUtils.isEmpty(fromTag)) {
                extras.put("from_tag", fromTag);
            }
            extras.put("pay_channel", str);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(art);
    }

    public static void trackPayCancelExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildVirtualParams("vip_order_pay_cancel_wnd_expo"));
    }

    public static void trackPayCancelConfirmClick() {
        NovelShareInfo errorArt = buildVirtualParams("vip_order_pay_cancel_wnd_confirm_clk");
        NovelSDKEngine.getInstance().getPageService().trackClick(errorArt);
    }

    public static void trackCreateOrderFailedExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildVirtualParams("create_vip_order_failed_wnd_expo"));
    }

    public static void trackBuySuccess(HttpResult<MemberPage> pagePageInfo, MonthlyInfo monthlyInfo, int types) {
        // Builds its extras map directly instead of using a builder, because this event goes
        // through trackCustomEvent rather than a share info object.
        HashMap<String, String> extras = new HashMap<String, String>();
        if (!TextUtils.isEmpty(fromTag)) {
            extras.put("from_tag", fromTag);
        }
        if (!TextUtils.isEmpty(bookId)) {
            extras.put("book_id", bookId);
        }
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        fillDataTrack(pagePageInfo, extras);
        fillCommonParams(extras, monthlyInfo, null);
        // Here the channel is the raw number as text, so 1 is sent as "1", not "alipay" as in
        // trackProductClick.
        extras.put("pay_channel", String.valueOf(types));
        extras.put("spmB", "page_vip_member_buy");
        extras.put("spmC", "buy_vip_pack");
        extras.put("spmD", "success");
        extras.put("book_author", AudioPlaybackFacade.getInstance().getBookAuthor());
        extras.put("book_id", AudioPlaybackFacade.getInstance().getBookId());
        extras.put("book_name", AudioPlaybackFacade.getInstance().getBookName());
        extras.put("book_type", AudioPlaybackFacade.getInstance().getBookType());
        extras.put("left_time", String.valueOf(AudioCommercialManager.getInstance().getFreeListenTime()));
        extras.put("listening_chapter_name", AudioPlaybackFacade.getInstance().getChapterName());
        PlayerData playMode = AudioPlaybackFacade.getInstance().getPlayerData();
        if (playMode != null) {
            extras.put("speaker_id", playMode.getSpeaker());
            extras.put("speaker_name", ServiceLocator.get(FeatureService.class).getFeatureValue(playMode.getSpeaker()));
        }
        // As in trackBuyWindowExpose, the fixed from_tag and the playing book's id replace the
        // shared values written earlier.
        extras.put("from_tag", "audio_commercia");
        // Sent as a custom event on the virtual page named "buy_vip_pack_success", with empty
        // string fields.
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_virtual", 19999, "buy_vip_pack_success", "", "", "", extras);
    }
}
