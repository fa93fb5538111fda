/*
 * Saves a chosen preference type and reacts to the outcome. The save runs on whatever thread runs
 * this task, and its result is handled in a second runnable posted through the tracker service. On
 * success it shows a toast, dismisses the dialog, logs a submit event with the type and tells
 * upload-result listeners; on failure it only shows a retry toast and leaves the dialog open for
 * another try.
 */
package com.uc.application.novel.userpreference;

import android.content.DialogInterface;

import app.service.api.AdService;
import app.service.api.EventService;
import app.service.api.TrackerService;
import com.norveza.platform.framework.api.AccountManagerApi;
import listener.ListenerRegistry;
import preference.PreferenceStore;
import locator.ServiceLocator;

import java.util.HashMap;

class PreferenceSubmitTask implements Runnable {
   final int selectType;
   final DialogInterface dialog;

   PreferenceSubmitTask(int selectType, DialogInterface dialog) {
      this.selectType = selectType;
      this.dialog = dialog;
   }

   public void run() {
      boolean saved = PreferenceStore.save(this.selectType);
      ServiceLocator.get(TrackerService.class).post(new Runnable() {
         public void run() {
            if (saved) {
               ServiceLocator.get(AdService.class).showToast("提交成功，可在「我的-阅读偏好」修改");
               PreferenceSubmitTask.this.dialog.dismiss();
               // The type goes out as a decimal string, e.g. 3 becomes "3", in both the event map
               // and the listener call.
               String result = String.valueOf(PreferenceSubmitTask.this.selectType);
               HashMap<String, String> resultMap = new HashMap<>();
               resultMap.put("result", result);
               ServiceLocator.get(EventService.class).trackClick("page_main", "page_main", "prefer_submit_success", resultMap);
               ListenerRegistry.getDispatcher(AccountManagerApi.UploadResultListener.class).onUploadSuccess(ServiceLocator.get(AccountManagerApi.class).getUserId(), String.valueOf(PreferenceSubmitTask.this.selectType));
            } else {
               ServiceLocator.get(AdService.class).showToast("提交失败，请重试");
            }

         }
      });
   }
}
