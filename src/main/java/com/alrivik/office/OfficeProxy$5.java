package com.alrivik.office;

import android.content.Intent;
import android.util.Log;

import com.alrivik.BrowserActivity;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.ActivityContextHolder;
import appcontext.AppContextHolder;
import java.util.Objects;
import messaging.MessageCenter;
import process.AppProcessUtil;

class OfficeProxy$5 implements Runnable {
    private int count;
    final /* synthetic */ OfficeProxy this$0;

    OfficeProxy$5(final OfficeProxy this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        boolean isMainThread = AppProcessUtil.isMainProcess(AppContextHolder.getApplicationContext());
        if (isMainThread && AppContextHolder.getActivityContext() != null && (OfficeProxy.isDocumentReady(this.this$0) || ActivityContextHolder.getInstance().getCurrentActivity() instanceof BrowserActivity)) {
            try {
                final Intent buildOfficeIntent = this.this$0.buildOfficeIntent(this.this$0.getIntent());
                buildOfficeIntent.putExtra("handled_office_install", true);
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_UC_OFFICE, 0, 0, buildOfficeIntent);
                this.this$0.overridePendingTransition(0, 0);
                this.this$0.finish();
                return;
            } catch (Throwable th) {
                Log.getStackTraceString(th);
                Boolean bool = OfficeProxy.sDebugFlag;
            }
        }
        int mCount = this.count+1;
        this.count = mCount;
        if (mCount == 1 || mCount % 10 == 0) {
            OfficeProxy.isDocumentReady(this.this$0);
            Objects.toString(ActivityContextHolder.getInstance().getCurrentActivity());
        }
        OfficeProxy.getHandler(this.this$0).postDelayed(this, 150L);
    }
}
