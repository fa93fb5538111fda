/*
 * Runnable that passes its wrapped action to LordeRaManager.runAfterLogin; it differs from
 * AccountFallbackStatTask only in using CLOUDDRIVE_DOWNLOAD_SAVEFILE for both sources.
 */
package clouddownload;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;

public final class AccountSaveStatTask implements Runnable {
	public final Runnable action;

	public AccountSaveStatTask(Runnable action) {
		this.action = action;
	}

	@Override
	public final void run() {
        LordeRaManager.runAfterLogin(action, AccountDefine.LoginSource.CLOUDDRIVE_DOWNLOAD_SAVEFILE, AccountDefine.BindSource.CLOUDDRIVE_DOWNLOAD_SAVEFILE);
	}
}
