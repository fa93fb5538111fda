package com.alrivik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.shownText;
import static com.alrivik.JobViews.findShown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.newshare.SwitchAccountDialog;
import com.uc.application.novel.vip.NovelMemberWindow;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import account.AccountInfo;
import novel.member.MemberWindowBuilder;

/**
 * Member and pay: the member page reads its cashier (a month card) from the book
 * service, whose host is a setting pointing at a server of the test; its open button places the
 * order there (Alipay picked), the pay service (no pay channel in this build) answers unpaid and the page says
 * the payment failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String CASHIER = "{\"status\":\"200\",\"data\":{\"products\":{\"monthlyInfo\":[{\"playId\":7,"
            + "\"productId\":\"m1\",\"bizCode\":3,\"money\":15,\"orgMoney\":20,\"playTitle\":\"Month\",\"isSelect\":true}]},"
            + "\"payMode\":[{\"payModeId\":1,\"selected\":1,\"display\":1}]}}";
    private static final String ORDER = "{\"status\":\"200\",\"data\":{\"orderId\":\"o1\",\"payInfo\":{\"tradeId\":\"t1\","
            + "\"payInfoStr\":\"{\\\"third_pay_info\\\":\\\"i1\\\",\\\"token\\\":\\\"k1\\\",\\\"trade_id\\\":\\\"t1\\\"}\"}}}";

    @Test
    public void theOpenButtonOrdersAndTheUnpaidAnswerShowsAFailure() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "?" + exchange.getRequestURI().getQuery());
            byte[] body = (path.endsWith("/cashier/info/v2") ? CASHIER : path.endsWith("/order/pay") ? ORDER
                    : "{\"status\":\"200\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            // The program starts and opens the reading hub; a reader's member card opens the page.
            View root = CommunityTest.openHub().getRootView();
            CommunityTest.setCms("cms_novel_server_host", "http://127.0.0.1:" + server.getAddress().getPort());
            new MemberWindowBuilder().setEntry("reader_feed_trial").open(null);
            View page = until(() -> find(root, NovelMemberWindow.class, null));
            assertNotNull(page);
            assertNotNull(until(() -> asked.get("/kkan/sqliteapi/mix/cashier/info/v2")));

            View open = until(() -> findShown(page, TextView.class, "同意协议并立即开通"));
            // A signed-in non-member is offered WeChat, which isn't installed here: Alipay is picked
            // from the unfolded pay modes, and the member agreement is ticked.
            tapRow(page, page.getContext().getString(R.string.open_vip_page_pay_mode_weixin));
            tapRow(page, page.getContext().getString(R.string.open_vip_page_pay_mode_alipay));
            assertTrue(page.findViewById(R.id.iv_check).performClick());
            assertTrue(open.performClick());
            String order = until(() -> asked.get("/kkan/sqliteapi/bff/api/v1/trading/order/pay"));
            assertNotNull(order);
            assertTrue(order, order.contains("payModeId=1"));
            assertNotNull(until(() -> shownText("pay error")));
        } finally {
            CommunityTest.setCms("cms_novel_server_host", "");
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
            server.stop(0);
        }
    }

    @Test
    public void aMemberOnlyCloudDriveLinkAsksANonMemberToSwitchAccount() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1/clouddrive/member/check", exchange -> {
            asked.put("check", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"code\":31011,\"message\":\"not a member\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The program starts; the member check of the cloud drive's deep links asks the test's
            // server (a setting), which answers that the checked account is no member.
            ShadowChoreographer.setPaused(true);
            ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
            CommunityTest.idle();
            assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Agree").performClick());
            CommunityTest.idle();
            CommunityTest.setCms("cms_clouddrive_member_host", "http://127.0.0.1:" + server.getAddress().getPort());
            Activity activity = controller.get();
            controller.newIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("browser://open?qk_tech=flutter&qk_biz=cloud_disk&qk_module=main&uhx6=h1"
                            + "&params=%7B%22action%22%3A%22open_file%22%2C%22fid%22%3A%22f1%22%7D"))
                    .setClass(activity, BrowserActivity.class));
            assertNotNull(until(() -> asked.get("check")));
            assertTrue(asked.get("check"), asked.get("check").contains("h1"));
            // The code's answer for a non-member: the ask to switch to the account that has the membership.
            Dialog ask = until(() -> ShadowDialog.getLatestDialog() instanceof SwitchAccountDialog
                    ? ShadowDialog.getLatestDialog() : null);
            assertNotNull(ask);
            assertTrue(ask.isShowing());
        } finally {
            CommunityTest.setCms("cms_clouddrive_member_host", "");
            server.stop(0);
        }
    }

    /** Taps the clickable row holding the shown text. */
    private static void tapRow(View page, String text) {
        View row = until(() -> findShown(page, TextView.class, text));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        CommunityTest.idle();
    }

    /** The condition's first non-null answer, letting the main looper and the network run between tries. */
    private static <T> T until(java.util.function.Supplier<T> condition) {
        T value = condition.get();
        for (int i = 0; i < 20 && value == null; i++) {
            CommunityTest.idle();
            value = condition.get();
        }
        return value;
    }
}
