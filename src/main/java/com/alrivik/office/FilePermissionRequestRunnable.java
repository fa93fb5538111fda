/*
 * Runnable that asks for the storage permissions through a dialog titled with the file permission
 * group string, shown on the activity reached through the held callback's step. CloseAnimationEnd
 * and CachedManifest are each built from that same callback, and the request is tagged
 * "Office_ProxyInit".
 */
package com.alrivik.office;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionConstants;
import com.alrivik.services.permission.PermissionsUtil;

public final class FilePermissionRequestRunnable implements Runnable {

    public final ProxyInitCallback holder;

    public FilePermissionRequestRunnable(ProxyInitCallback callback) {
        holder = callback;
    }

    @Override
    public final void run() {
        String title = holder.step.activity.getString(R.string.permission_group_file);
        PermissionsUtil.requestWithDialog(holder.step.activity, title, null,
                new CloseAnimationEnd(holder),
                new CachedManifest(holder),
                PermissionConstants.STORAGE_PERMISSIONS,
                "Office_ProxyInit"
        );
    }
}
