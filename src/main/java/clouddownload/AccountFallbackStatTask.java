/*
 * Runnable that passes its wrapped action to LordeRaManager.runAfterLogin, with both the login
 * source and the bind source set to FAST_DOWNLOAD.
 */
package clouddownload;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;

public final class AccountFallbackStatTask implements Runnable {
	public final Runnable action;

	public AccountFallbackStatTask(Runnable action) {
		this.action = action;
	}

	@Override
	public final void run() {
        LordeRaManager.runAfterLogin(action, AccountDefine.LoginSource.FAST_DOWNLOAD, AccountDefine.BindSource.FAST_DOWNLOAD);
	}
}
