/*
 * Checks a Tinker patch file and, if it passes, binds to the Tinker foreground patch service and
 * starts patching; otherwise it hands the failure code to the patch reporter. checkPatch runs its
 * checks in a fixed order and returns the code of the first that fails. The codes are -1 for
 * Tinker disabled, -2 for an empty MD5 or an illegal file, -4 for running in the patch process, -3
 * for a running patch service, -5 for a JIT VM, -6 for an MD5 already pending as the new version,
 * -7 when no retry is allowed, and 0 to proceed. The bound connection is stored here so
 * PatchServiceConnection can unbind it.
 */
package app.tinker.patch;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.tencent.tinker.lib.service.TinkerPatchForeService;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import tinkercheck.PatchRetryChecker;
import tinkercheck.PatchServiceChecker;
import tinkercore.PatchLoadResult;
import tinkercore.PatchManager;

import java.io.File;

public class PatchInstaller {

    /**
     * Shared with PatchServiceConnection, which unbinds through it.
     */
    protected final Context context;

    /**
     * Set only when installing, so a connection exists only after a passed check.
     */
    ServiceConnection serviceConnection;

    public PatchInstaller(Context context) {
        this.context = context;
    }

    /**
     * 检查补丁, 通过后启动补丁安装服务, 否则上报检查结果
     *
     * @param patchPath 补丁文件路径
     */
    public int tryInstall(String patchPath) {
        // The MD5 is computed from the file content; if it comes back empty, checkPatch returns
        // -2.
        String patchMd5 = SharePatchFileUtil.getMD5(new File(patchPath));
        int checkResult = checkPatch(patchPath, patchMd5);
        if (checkResult == 0) {
            Context context = this.context;
            try {
                // A failed bind is ignored, and the patch service is started either way.
                this.serviceConnection = new PatchServiceConnection(this);
                context.bindService(
                        new Intent(context, TinkerPatchForeService.class),
                        serviceConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Throwable th) {
                // ignore
            }
            // 启动
            TinkerPatchService.b(context, patchPath, false);
        } else {
            Context context = this.context;
            PatchManager tinker = PatchManager.getInstance(context);
            File file = new File(patchPath);
            // Each nonzero code is reported with the file before being returned to the caller.
            tinker.getPatchReporter().onPatchCheckFailed(file, checkResult);
        }
        return checkResult;
    }

    /**
     * 检查更新包是否可以安装
     *
     * @return 检查结果。 -2 无效文件, -1 tinker未开启, 0 通过检查, 可以安装
     */
    protected int checkPatch(String patchPath, String patchMd5) {
        Context context = this.context;
        PatchManager config = PatchManager.getInstance(context);
        // Either switch being off, in the manager or in shared preferences, returns -1 before the
        // file is read.
        if (!config.isEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return -1;
        }
        // check md5 first
        if (TextUtils.isEmpty(patchMd5)) {
            return -2;
        }
        // check patch file is legal
        boolean legal = SharePatchFileUtil.isLegalFile(new File(patchPath));
        if (!legal) {
            return -2;
        }
        // Running inside the patch process returns -4 before the service check, so -3 means the
        // service runs in another process.
        if (config.isPatchProcess()) {
            return -4;
        }
        if (PatchServiceChecker.isPatchServiceRunning(context)) {
            return -3;
        }
        if (ShareTinkerInternals.isVmJit()) {
            return -5;
        }
        // reject a patch that is already the pending new version
        PatchLoadResult loadInfo = config.getLoadResult();
        // In the main process with an interpret-mode load result, the pending-version check is
        // skipped.
        boolean manual = config.isMainProcess() && loadInfo != null && loadInfo.useInterpretMode;
        if (!manual) {
            File file = config.getPatchDirectory();
            String patchDirectory = file.getAbsolutePath();
            File patchInfoLockFile = SharePatchFileUtil.getPatchInfoLockFile(patchDirectory);
            File patchInfoFile = SharePatchFileUtil.getPatchInfoFile(patchDirectory);
            try {
                // Any failure reading the patch info is ignored, and the check moves on to the
                // retry check.
                SharePatchInfo patchInfo = SharePatchInfo.readAndCheckPropertyWithLock(patchInfoFile, patchInfoLockFile);
                // Returns -6 only when a new version is recorded, is not marked for removal, and
                // equals this patch's MD5.
                if (patchInfo != null
                        && !ShareTinkerInternals.isNullOrNil(patchInfo.newVersion)
                        && !patchInfo.newVersion.equals(patchInfo.versionToRemove)
                        && patchMd5.equals(patchInfo.newVersion)) {
                    return -6;
                }
            } catch (Throwable th) {
            }
        }

        // check if retry is allowed
        {
            // Retry permission is looked up per patch MD5.
            boolean allowed = PatchRetryChecker.getInstance(context).canRetry(patchMd5);
            if (!allowed) {
                return -7;
            }
        }

        return 0;
    }

}
