/*
 * Handles a tap on the login toast's open button by launching the caller's back schema as a view
 * intent, then reporting the tap and the end of login with reason "get_login_status_return".
 */
package com.alrivik.provider;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import appcontext.AppContextHolder;

class OpenSchemaClickListener implements View.OnClickListener {
    final LoginToastRunnable loginToastRunnable;
    final boolean complianceBoolean;

    OpenSchemaClickListener(LoginToastRunnable loginToastRunnable, boolean complianceBoolean) {
        this.loginToastRunnable = loginToastRunnable;
        this.complianceBoolean = complianceBoolean;
    }

    @Override
    public void onClick(View v) {
        LoginToastRunnable wispOuter = loginToastRunnable;
        String backSchema = wispOuter.outer.backSchema;
        // Any failure in parsing or launching, such as a null schema, is swallowed so the two
        // reports below are still sent.
        try{
            Uri uri = Uri.parse(backSchema);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the launch goes through the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Launching happens only when one activity resolves and it belongs to another package,
            // so a schema resolving to this app or to nothing opens nothing.
            ComponentName cn = intent.resolveActivity(AppContextHolder.getAppContext().getPackageManager());
            if(cn != null && !AppContextHolder.getAppContext().getPackageName().equals(cn.getPackageName())){
                intent.setComponent(cn);
                AppContextHolder.getAppContext().startActivity(intent);
            }
        }catch (Throwable t){
            t.toString();
        }

        LoginStatistics.reportToastOpenClick(wispOuter.outer.backName, complianceBoolean);
        LoginStatistics.reportLoginEnd(wispOuter.outer.backName, complianceBoolean, true, "get_login_status_return");
    }
}
