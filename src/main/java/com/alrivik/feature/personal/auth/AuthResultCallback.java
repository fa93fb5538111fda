package com.alrivik.feature.personal.auth;

import android.webkit.ValueCallback;

import java.util.HashMap;

/**
 * Hands the SMS auth result on to the caller's callback; results are dropped when the caller
 * passed none (as MobileVerifyCodeAuthPresenter does inline).
 */
class AuthResultCallback implements ValueCallback<HashMap<String, Object>> {
   private final ValueCallback<HashMap<String, Object>> callback;

   AuthResultCallback(ValueCallback<HashMap<String, Object>> callback) {
      this.callback = callback;
   }

   @Override
   public void onReceiveValue(HashMap<String, Object> result) {
      if (callback != null) {
         callback.onReceiveValue(result);
      }
   }
}
