/*
 * Sends click statistics for the followed and recommended account cards, plus a custom event for
 * received responses. Each click method builds its parameters from buildStatParams, adds a click
 * type, and names the card by its position in the card's list. The site-click methods update the
 * spm before sending the event; the follow-click methods send it without doing so.
 */
package stat.accountlist;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.quarkchoice.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import account.AccountItemBean;
import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;
import app.category.CategoryPageData;
import followed.FollowedCardData;

public class AccountListStatReporter {

    /**
     * The name is URL-encoded as UTF-8 and stays empty if encoding throws; follow becomes "1" or
     * "0".
     */
    private static Map<String, String> buildStatParams(AccountItemBean accountItem) {
        Map<String, String> statParams = new HashMap<>();

        String name = "";
        try {
            // Example: the name "a b" is encoded as "a+b", since URLEncoder turns a space into a
            // plus sign.
            name = URLEncoder.encode(accountItem.getName(), "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        statParams.put("name", name);
        statParams.put("account_id", accountItem.getAccountId());
        Util.buildQuarkUrl(accountItem.getAccountId());
        statParams.put("url", "http://www.app-home.example/?");
        statParams.put("follow", accountItem.isFollowed() ? "1" : "0");

        return statParams;
    }

    public static void reportFollowedCardSiteClick(FollowedCardData cardData, AccountItemBean accountItem) {
        if (cardData == null) {
            return;
        }

        Map<String, String> statParams = buildStatParams(accountItem);
        statParams.put("ck_type", "site");
        statParams.put("ev_ct", "quarkjx");

        StatEvent event = StatEvent.ofBasic(
                "Page_quarkjx_accountlist", "quarkjx_click",
                StrUtil.concat3("12331624", "followed", "card" + cardData.getAccountList().indexOf(accountItem))
        );
        // The spm is updated before the click event is sent; the follow-click variant skips this
        // step.
        StatAgent.updateSpm(event.getSpm());
        StatAgent.onClickEvent(event, statParams);
    }

    public static void reportFollowedCardFollowClick(FollowedCardData cardData, AccountItemBean accountItem) {
        if (cardData == null || accountItem == null) {
            return;
        }

        Map<String, String> statParams = buildStatParams(accountItem);
        statParams.put("ck_type", "follow");
        statParams.put("ev_ct", "quarkjx");

        StatEvent event = StatEvent.ofBasic(
                "Page_quarkjx_accountlist", "quarkjx_click",
                StrUtil.concat3("12331624", "followed", "card" + cardData.getAccountList().indexOf(accountItem))
        );
        // Follow clicks send the event without updating the spm first.
        StatAgent.onClickEvent(event, statParams);
    }

    public static void reportRecommendCardSiteClick(CategoryPageData cardData, AccountItemBean accountItem) {
        if (cardData == null) {
            return;
        }

        Map<String, String> statParams = buildStatParams(accountItem);
        statParams.put("ck_type", "site");
        statParams.put("ev_ct", "quarkjx");

        StatEvent event = StatEvent.ofBasic(
                "Page_quarkjx_accountlist", "quarkjx_click",
                StrUtil.concat3("12331624", "recommend", "card" + cardData.getItems().indexOf(accountItem))
        );
        StatAgent.updateSpm(event.getSpm());
        StatAgent.onClickEvent(event, statParams);
    }

    public static void reportRecommendCardFollowClick(CategoryPageData cardData, AccountItemBean accountItem) {
        if (cardData == null || accountItem == null) {
            return;
        }

        Map<String, String> statParams = buildStatParams(accountItem);
        statParams.put("ck_type", "follow");
        statParams.put("ev_ct", "quarkjx");

        StatEvent event = StatEvent.ofBasic(
                "Page_quarkjx_accountlist", "quarkjx_click",
                StrUtil.concat3("12331624", "recommend", "card" + cardData.getItems().indexOf(accountItem))
        );
        StatAgent.onClickEvent(event, statParams);
    }

    /**
     * The elapsed time and the status code are sent as decimal strings, and value is sent
     * unchanged as error_msg.
     */
    public static void reportResponseReceived(String api, long pass, int key, String value) {
        Map<String, String> statParams = new HashMap<>();
        statParams.put("page", api);
        statParams.put("time", String.valueOf(pass));
        statParams.put("status", String.valueOf(key));
        statParams.put("error_msg", value);
        StatAgent.onCustomEvent("qk_choice", "receive_response", statParams);
    }
}
