/*
 * Defines the fixed click events for the account list page's back navigation and its followed and
 * recommend footer tabs; each spm is built by concat3 from one shared prefix and two segments.
 */
package stat.accountlist;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;

public class AccountListStatKeys {

    public static final StatEvent NAVI_RETURN_STAT = StatEvent.ofBasic(
            "Page_quarkjx_accountlist", "navi_return", StrUtil.concat3("12331624", "navi", "return")
    );

    public static final StatEvent FOOTER_FOLLOWED_STAT = StatEvent.ofBasic(
            "Page_quarkjx_accountlist", "footer_followed", StrUtil.concat3("12331624", "footer", "followed")
    );

    public static final StatEvent FOOTER_RECOMMEND_STAT = StatEvent.ofBasic(
            "Page_quarkjx_accountlist", "footer_recommend", StrUtil.concat3("12331624", "footer", "recommend")
    );
}
