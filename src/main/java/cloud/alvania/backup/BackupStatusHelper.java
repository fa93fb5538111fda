/*
 * Helpers for backup status: task states map to numeric codes, pause-reason codes map to display
 * text, and status syncs are posted to a background thread.
 */
package cloud.alvania.backup;

import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.State;
import com.ucweb.common.util.thread.ThreadManager;

public class BackupStatusHelper {
 
	/**
	 * Maps a task state to a backup status code, or -1 if none applies.
	 */
	public static int toStatusCode(Task.State state) {
		if (state == Task.State.Paused) {
			return 2;
		} else if (state == Task.State.Finish) {
			return 4;
		} else if (state == Task.State.Fail) {
			return 3;
		} else if (state == Task.State.Waiting || state == Task.State.Running) {
			return 1;
		} else if (state == Task.State.PartFinish) {
			return 5;
		}
		return -1;
	}

	/**
	 * Codes 0, 1, 2, 4 and 6 each have a specific paused message; any other code gets the generic
	 * paused text.
	 */
	public static String statusText(int status) {
		String text;
		switch (status) {
		case 0:
			text = "手动暂停中";
			break;
		case 1:
			text = "暂停中，当前为非Wi-Fi环境";
			break;
		case 4:
			text = "暂停中，请检查网络状态";
			break;
		case 2:
			text = "暂停中，手机电量低于20%";
			break;
		case 6:
			text = "暂停中，已设置夜间备份";
			break;
		default:
			text = "暂停中";
			break;
		}
		return text;
	}

	/**
	 * FILE_DIR backups are never synced. Other types are handed to a background thread, so the
	 * network request never blocks the caller.
	 */
	public static void submitSync(String backupId, long startTime, String backupType, int backupStatus, String message, int code) {
		if ("FILE_DIR".equals(backupType)) {
			return;
		}
		ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new BackupSyncTask(backupId, startTime, backupType, backupStatus, message, code));
	}

}
