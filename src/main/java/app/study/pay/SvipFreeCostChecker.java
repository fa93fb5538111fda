/*
 * Turns a PayResponse for a commodity into a FreeCostResult for the wrapped ValueCallback. It
 * gives SVIP when the user already holds the commodity's member type or is SVIP, and the
 * commodity's free count otherwise. It gives ERROR when the response failed. Each call delivers
 * exactly one result.
 */
package app.study.pay;

import android.webkit.ValueCallback;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.SvipStatus;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

public final class SvipFreeCostChecker implements ValueCallback2 {

    public final ValueCallback resultCallback;

    public SvipFreeCostChecker(ValueCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object o) {
        PayResponse commodity = (PayResponse) o;
        // A null response, a code other than SUCCESS, or missing data all fall through to ERROR
        // with a count of 0.
        if (commodity != null && commodity.getCode() == PayResponse.Code.SUCCESS && commodity.getData() != null) {
            // Either condition grants SVIP, and SVIP results always carry a count of 0.
            if (MemberManager.getInstance().isMemberType(((Commodity) commodity.getData()).memberType) || SvipStatus.isSvip()) {
                resultCallback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP, 0));
            } else {
                // For example, a non-member whose commodity has freeCount 3 gets FREE_COUNT with
                // 3.
                resultCallback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.FREE_COUNT, ((Commodity) commodity.getData()).freeCount));
            }
        } else {
            resultCallback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.ERROR, 0));
        }
    }
}
