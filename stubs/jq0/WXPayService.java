/*
 * Stand-in for the pay SDK's WeChat pay service, a billing service that no public registry serves.
 * The SDK registers it with PayServiceRegistry when WeChat pay is set up; this build has no pay
 * channel, so none is ever registered and no payment is made.
 */
package jq0;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/** The WeChat pay channel: its API and the pay result WeChat hands back. */
public interface WXPayService {

    IWXAPI getWxApi();

    void onPayResp(PayResp resp);
}
