package com.alrivik.feature.study.main.paint.widget;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.ui.prodialog.ProDialog2;
import com.bririlin.kmp.base.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * Ends a membership purchase started from the paint tools: a paid response goes to the success
 * callback; any other one goes to the failure callback, after the result dialog (title, message,
 * cancel and confirm texts) when it is to be shown. The caller's extra stat values are added to
 * the response's stat.
 */
public class SvipPayHelper {

    @Nullable
    private PayResponse<?> lastResponse;

    /** The last response this helper handled, or null. */
    @Nullable
    public PayResponse<?> getLastResponse() {
        return lastResponse;
    }

    public static boolean isPaid(@Nullable PayResponse<?> response) {
        return response != null && response.getCode() == PayResponse.Code.SUCCESS;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handlePayResponse(@Nullable SvipPayHelper helper, @Nullable ResultCallback onSuccess,
                                         @Nullable ResultCallback onFailure, boolean showResult,
                                         String title, String message, String cancelText, String confirmText,
                                         @Nullable Map extras, @Nullable PayResponse payResponse) {
        if (payResponse != null && extras != null && !extras.isEmpty()) {
            Map<String, String> stat = new HashMap<>(payResponse.getStat());
            for (Object entry : extras.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (e.getKey() != null && e.getValue() != null) {
                    stat.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            payResponse.setStat(stat);
        }
        if (helper != null) {
            helper.lastResponse = payResponse;
        }
        if (isPaid(payResponse)) {
            if (onSuccess != null) {
                onSuccess.onReceiveValue(payResponse);
            }
            return;
        }
        if (showResult && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message))) {
            ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
            if (!TextUtils.isEmpty(title)) {
                dialog.setDialogTitle(title);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            dialog.setButtons(confirmText, cancelText);
            dialog.show();
        }
        if (onFailure != null) {
            onFailure.onReceiveValue(payResponse);
        }
    }
}
