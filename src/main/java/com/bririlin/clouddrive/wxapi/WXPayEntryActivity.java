/*
 * Receives payment result intents and hands them to the registered WXPayService. onCreate fetches
 * the IWXAPI from that service and lets it parse the launch intent, with this activity as the
 * handler that receives onReq and onResp; onNewIntent repeats the parse for a later intent. Pay
 * responses go back to the service, and the activity calls finish on every path, so it shows no
 * screen of its own.
 */
package com.bririlin.clouddrive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.uc.browser.paysdk.PayServiceRegistry;

import jq0.WXPayService;

import ps1.WXPayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WXPayManager.getInstance();
        // If no WXPayService is registered, api stays null and the intent is never parsed, but the
        // activity still finishes.
        WXPayService payService = PayServiceRegistry.getInstance().getService(WXPayService.class);

        if (payService != null) {
            this.api = payService.getWxApi();
        } else {
            this.api = null;
        }

        if (this.api != null) {
            this.api.handleIntent(getIntent(), this);
        }

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the launch one.
        setIntent(intent);
        if (this.api != null) {

            this.api.handleIntent(intent, this);
        }

        finish();
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
            // The cast is safe only because type 5 was checked first; any other response type just
            // finishes the activity.
            PayResp payResp = (PayResp) resp;
            WXPayManager.getInstance();
            WXPayService payService = PayServiceRegistry.getInstance().getService(WXPayService.class);
            // The service is fetched again here instead of reusing the field, and a missing
            // service drops the response silently.
            if (payService != null) {
                payService.onPayResp(payResp);
            }
        }

        finish();
    }
}
