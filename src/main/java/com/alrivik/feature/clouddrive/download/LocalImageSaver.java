/*
 * Copies PNG images generated under the app files directory into the account download folder,
 * stores each as a finished IFileDownloadManager record and publishes it to the media library.
 * resumeFromRequest checks the expected user and hands off to TaskStartCallback once the download
 * service is bound; saveLocalImage creates or reuses the record, copies the file and starts a
 * media scan answered through MediaScanCompletionListener. finishLocalImage stores a scanned
 * content Uri, clears the pending flag and removes the generated source. Progress lives in record
 * meta keys, so resumeLocalImages can redo unfinished steps, while LOCK serializes record reads
 * and writes.
 */
package com.alrivik.feature.clouddrive.download;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import appcontext.AppContextHolder;
import fileutil.FileSizeFormatter;
import jsapi.JsApiCallback;
import app.util.sort.SortKeyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 处理本地保存图片的保存与清理.
 */
public final class LocalImageSaver {
    /**
     * Guards the read-modify-write of image records and the file copy in save, finish, resume and
     * delete. Media scans are started only after it is released.
     */
    private static final Object LOCK = new Object();

    /**
     * 保存本地图片到系统图库.
     *
     * @param sessionId 任务所属会话.
     * @param callback  调用方回调.
     * @param fm        文件下载管理器.
     * @param request   包含操作信息的请求数据.
     */
    public static void saveLocalImage(String sessionId, JsApiCallback callback,
                                      IFileDownloadManager fm, JSONObject request) {
        // Declared outside the try so the catch block can report whatever record was reached. If
        // record creation itself threw, the failure result carries only the status.
        FileDownloadRecord record = null;
        try {
            synchronized (LOCK) {
                // 校验任务会话是否为当前用户.
                if (!sessionId.equals(CloudDriveHelper.getCurrentUid())) {
                    sendLocalImageResult(callback, "cancelled", null);
                    return;
                }
                // 创建或复用图片记录.
                record = createLocalImageRecord(fm, sessionId, request);
                // A null from createLocalImageRecord, which is the value fm.replaceRecord
                // returned, is reported as "failed" before any file is copied.
                if (null == record) {
                    sendLocalImageResult(callback, "failed", null);
                    return;
                }
                // 拷贝图片数据.
                if (record.getMetaInfo().optBoolean("local_image_pending", true)) {
                    copyLocalImage(fm, sessionId, record);
                }
            }
            // 通知媒体库刷新本地图片.
            scanAndPublishImage(fm, sessionId, record, callback);

        } catch (Exception e) {
            DownloadLog.createLogger("LocalImageSaver")
                    .logErrorIdsSwapped(sessionId, "saveLocalImage", e.toString());

            sendLocalImageResult(callback, "failed", record);
        }
    }

    /**
     * 媒体库刷新完成后，将图片记录修改为完成态，并通知前端保存结果.
     */
    public static void finishLocalImage(IFileDownloadManager fm, String sessionId,
                                        FileDownloadRecord record,
                                        Uri uri,
                                        JsApiCallback callback) {
        // The record must not be null: this line runs before the try, so a null record throws to
        // the caller instead of producing a result.
        String recordId = record.getRecordId();
        FileDownloadRecord latest = null;
        try {
            FileDownloadRecord confirmed;
            // 读取最新的任务记录.
            synchronized (LOCK) {
                latest = fm.getRecord(sessionId, recordId);
                // A null uri means the scan yielded no content Uri. The record stays pending and
                // the caller hears "pending", so a later resume scans it again.
                if (null == latest || null == uri) {
                    sendLocalImageResult(callback, "pending", latest);
                    return;
                }
                // 写入刷新得到的uri并更新记录，用于后续通知前端是否已保存成功及清理.
                latest.getMetaInfo().put("local_image_saved_uri", uri.toString());
                latest.getMetaInfo().put("local_image_pending", false);
                fm.updateRecord(sessionId, latest);
                // Reading the record back confirms that the manager stored both keys. If the
                // re-read is missing, still pending or holds a different Uri, the result is
                // "pending" rather than "saved".
                confirmed = fm.getRecord(sessionId, recordId);
                if (null == confirmed
                        || confirmed.getMetaInfo().optBoolean("local_image_pending", true)
                        || !uri.toString().equals(confirmed.getMetaInfo().optString("local_image_saved_uri"))) {
                    sendLocalImageResult(callback, "pending", latest);
                    return;
                }
            }
            latest = confirmed;
            // The session callback is told only while the same user is signed in. Cleanup and the
            // "saved" result still happen after a user switch.
            if (sessionId.equals(CloudDriveHelper.getCurrentUid())) {
                new DownloadSessionCallback(sessionId).onStateUpdate(latest);
            }
            cleanLocalImage(latest);
            sendLocalImageResult(callback, "saved", latest);

        } catch (Exception e) {
            DownloadLog.createLogger("LocalImageSaver")
                    .logErrorIdsSwapped(sessionId, "finishLocalImage", e.toString());

            // Any failure, including one in cleanup or in the session callback, is reported as
            // "pending" with the last record read, not as "failed".
            sendLocalImageResult(callback, "pending", latest);
        }
    }

    /**
     * 恢复未完成的本地图片保存任务.
     *
     * @param fm        文件下载管理器.
     * @param sessionId 任务所属会话.
     */
    public static void resumeLocalImages(IFileDownloadManager fm, String sessionId) {
        try {
            // The LIKE pattern matches records of this session whose stored meta text contains the
            // "local_image_operation": key, both finished and pending ones.
            List<FileDownloadRecord> list = fm.queryRecordsByUrls(sessionId,
                    "session_id = ? AND record_meta_info LIKE ?",
                    new String[]{sessionId, "%\"local_image_operation\":%"},
                    null, null);
            if (null == list) {
                return;
            }
            for (FileDownloadRecord record : list) {
                try {
                    // Checked before each record, so a user switch mid-loop stops all remaining
                    // work for this session.
                    if (!sessionId.equals(CloudDriveHelper.getCurrentUid())) {
                        return;
                    }
                    synchronized (LOCK) {
                        // Re-read under LOCK because the queried copy may be stale; a record
                        // deleted since the query is skipped.
                        record = fm.getRecord(sessionId, record.getRecordId());
                        if (null == record) {
                            continue;
                        }
                        //补充执行图片保存.
                        if (record.getMetaInfo().optBoolean("local_image_pending", true)) {
                            copyLocalImage(fm, sessionId, record);
                        }
                    }
                    // 补充通知媒体库刷新保存的图片.
                    scanAndPublishImage(fm, sessionId, record, null);

                } catch (Exception ex) {
                    // A failure on one record is logged, and the loop goes on to the next.
                    DownloadLog.createLogger("LocalImageSaver")
                            .logErrorRecordMsg(record, "resumeLocalImage", ex.toString());
                }
            }
        } catch (Exception ex) {
            DownloadLog.createLogger("LocalImageSaver")
                    .logErrorIdsSwapped(sessionId, "queryLocalImages", ex.toString());
        }
    }

    /**
     * 清理已完成保存的本地图片文件.
     */
    private static void cleanLocalImage(FileDownloadRecord record) {
        // Runs only for image records whose pending flag is explicitly false, so the source is
        // kept while the record is still pending.
        if (!isLocalImageRecord(record) || record.getMetaInfo().optBoolean("local_image_pending", true)) {
            return;
        }
        try {
            File source = new File(record.getMetaInfo().optString("local_image_source")).getCanonicalFile();
            File folder = new File(
                    AppContextHolder.getContext().getFilesDir(),
                    "clouddrive/generated_images/" + Uri.encode(record.getSessionId()) + "/"
                            + record.getMetaInfo().optString("local_image_operation")
            ).getCanonicalFile();
            // Both paths are canonical, so the source is deleted only when its real parent is
            // exactly the generated_images folder for this session and operation. A source
            // anywhere else is left alone, and File.delete removes the folder only once it is
            // empty.
            if (folder.equals(source.getParentFile()) && (!source.exists() || source.delete())) {
                // 仅在文件清理成功或文件已不存在时继续清理目录.
                folder.delete();
            }
        } catch (IOException e) {
            DownloadLog.createLogger("LocalImageSaver")
                    .logErrorRecordMsg(record, "cleanLocalImage", e.toString());
        }
    }

    /**
     * 将图片内容复制到记录的目标路径.
     *
     * @param fm            文件下载管理器.
     * @param sessionId     任务所属会话.
     * @param record        图片任务记录.
     */
    private static void copyLocalImage(IFileDownloadManager fm, String sessionId,
                                       FileDownloadRecord record) throws Exception {
        // Builds the target from the download folder path plus the record's file name. The
        // reserved flag marks a target this record created itself, and this method leaves the
        // pending flag set.
        File target = new File(record.getFilePath(), record.getFileName());
        if (target.isFile()) {
            // 目标文件已存在，若校验一致则直接复用，未预留的目标文件不覆盖.
            if (record.getMetaInfo().optString("local_image_digest").equals(computeSha256(target))) {
                return;
            }
            // An existing file that was never reserved shares the name with something else and is
            // never overwritten.
            if (!record.getMetaInfo().optBoolean("local_image_target_reserved")) {
                throw new IOException("destination already exists");
            }
        }
        File source = new File(record.getMetaInfo().optString("local_image_source"));
        if (!source.isFile()) {
            throw new IOException("source unavailable");
        }
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("directory unavailable");
        }
        // createNewFile claims the name atomically. The reserved flag is stored and read back
        // before any content is written, so a retry after a crash treats the empty placeholder as
        // its own instead of failing the check above.
        if (!target.exists()) {
            if (!target.createNewFile()) {
                throw new IOException("destination already exists");
            }
            // 记录目标文件已预留，并确认记录已写入.
            record.getMetaInfo().put("local_image_target_reserved", true);
            fm.updateRecord(sessionId, record);
            FileDownloadRecord latest = fm.getRecord(sessionId, record.getRecordId());
            if (null == latest || !latest.getMetaInfo().optBoolean("local_image_target_reserved")) {
                throw new IOException("publication receipt unavailable");
            }
        }
        // The temp file sits in the target's own directory, named after the record id. The target
        // gets content only through the rename of a verified copy, never a partial write.
        File tmp = new File(parent, "." + record.getRecordId() + ".png.part");
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(tmp)) {
            // 逐段拷贝文件.
            byte[] buf = new byte[8192 * 4];
            int read;
            while (-1 != (read = in.read(buf))) {
                out.write(buf, 0, read);
            }
            // sync flushes the written bytes to storage before the digest check and the rename.
            out.getFD().sync();
        }
        // Compares against the digest taken when the record was created, which catches a short
        // copy as well as a source that changed since then.
        if (!record.getMetaInfo().optString("local_image_digest").equals(computeSha256(tmp))) {
            throw new IOException("incomplete image copy");
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot publish image");
        }
        // The published file takes the stored created_at time, or the current time if none was
        // stored.
        target.setLastModified(
                record.getMetaInfo().optLong("local_image_created_at", System.currentTimeMillis()));
    }

    /**
     * 删除本地图片及其系统媒体库记录.
     *
     * @param fm         文件下载管理器.
     * @param sessionId  任务所属会话.
     * @param recordId   待删除的任务记录.
     * @param deleteFile 是否删除磁盘文件.
     */
    public static boolean deleteLocalImage(IFileDownloadManager fm, String sessionId, String recordId,
                                           boolean deleteFile) {
        // The whole operation holds LOCK, so no copy or finish can change the record between the
        // checks and the removal.
        synchronized (LOCK) {
            try {
                // 校验记录是否属于图片保存任务.
                FileDownloadRecord record = fm.getRecord(sessionId, recordId);
                // A missing record, or one that is not an image record, yields false and nothing
                // changes.
                if (!isLocalImageRecord(record)) {
                    return false;
                }
                if (deleteFile) {
                    File file = new File(record.getFilePath(), record.getFileName());
                    // A pending record whose target exists but was not reserved by it points at a
                    // file it did not create, so deletion is refused.
                    if (record.getMetaInfo().optBoolean("local_image_pending", true)
                            && file.exists()
                            && !record.getMetaInfo().optBoolean("local_image_target_reserved")) {
                        return false;
                    }
                    String savedUri = record.getMetaInfo().optString("local_image_saved_uri");
                    // An empty saved Uri means no media-library entry was stored, so only the file
                    // itself is handled.
                    if (!TextUtils.isEmpty(savedUri)) {
                        AppContextHolder.getContext().getContentResolver()
                                .delete(Uri.parse(savedUri), null, null);
                    }
                    // A missing file counts as already deleted. A directory at that path, or a
                    // failed delete, returns false and keeps the record.
                    if (file.exists() && (!file.isFile() || !FileSizeFormatter.deleteFile(file))) {
                        return false;
                    }
                }
                fm.setTaskGroup(sessionId, Collections.singletonList(recordId), false, false);
                FileDownloadRecord latest = fm.getRecord(sessionId, recordId);
                // Success is judged by whether the record can still be found after setTaskGroup.
                return null == latest;
            } catch (Exception e) {
                DownloadLog.createLogger("LocalImageSaver")
                        .logErrorIdsMsg(recordId, sessionId, "deleteLocalImage", e.toString());

                return false;
            }
        }
    }

    /**
     * 计算文件内容的SHA-256校验值.
     */
    private static String computeSha256(File file) throws Exception {
        // Returns 64 lowercase hex characters, two for each digest byte.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192 * 4];
            int read;
            while (-1 != (read = in.read(buf))) {
                digest.update(buf, 0, read);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (byte i : digest.digest()) {
            // The & 0xFF drops the sign before shifting. Byte 0xAB is -85, & 0xFF gives 171, 171
            // >> 4 is 10 ('a') and 171 & 0x0F is 11 ('b'), so "ab" is appended.
            builder.append(Character.forDigit((i & 0xFF) >> 4, 16));
            builder.append(Character.forDigit(i & 0x0F, 16));
        }
        return builder.toString();
    }

    /**
     * 判断文件下载任务记录是否来自本地图片保存.
     *
     * @param record 待判断记录.
     * @return true表示是本地图片任务.
     */
    public static boolean isLocalImageRecord(FileDownloadRecord record) {
        // A null record, or one with an empty or missing local_image_operation value, is not an
        // image record.
        return null != record
                && !TextUtils.isEmpty(record.getMetaInfo().optString("local_image_operation"));
    }

    /**
     * 创建或获取本地图片任务记录.
     *
     * @param fm        文件下载管理器.
     * @param sessionId 任务所属会话.
     * @param request   调用方请求数据.
     * @return 任务记录.
     */
    private static FileDownloadRecord createLocalImageRecord(IFileDownloadManager fm, String sessionId,
                                                             JSONObject request) throws Exception {
        // 使用操作标识去重，防止重复添加图片保存任务到下载管理器.
        final String operationId = request.optString("operation_id");
        // optString yields "" for a missing id, which fails the 1–100 character rule. Only
        // letters, digits, _ and - are allowed, so the id contains no "/" or "." and can serve as
        // one folder name.
        if (!operationId.matches("[a-zA-Z0-9_-]{1,100}")) {
            throw new IOException("invalid operation");
        }

        // A name-based UUID of "sessionId:operationId" is identical for each repeat of that pair,
        // so a duplicate request finds and returns the existing record instead of adding another.
        String recordId = "local_image_" + UUID.nameUUIDFromBytes(
                (sessionId + ":" + operationId).getBytes(StandardCharsets.UTF_8));
        FileDownloadRecord existing = fm.getRecord(sessionId, recordId);
        if (null != existing) {
            return existing;
        }

        String fileName = request.optString("file_name");
        // The name must have no directory part and must end in ".png". For example, "a/b.png"
        // fails because its getName is "b.png".
        if (!fileName.equals(new File(fileName).getName()) || !fileName.endsWith(".png")) {
            throw new IOException("invalid image name");
        }
        File source = new File(request.optString("file_path")).getCanonicalFile();
        // The canonical source's parent must be exactly generated_images/<encoded
        // session>/<operation id> under the files directory, so symlinks or ".." paths that lead
        // elsewhere fail. The file must also be longer than 8 bytes and match the declared
        // file_size; a missing size reads as 0 and always fails.
        if (!new File(
                AppContextHolder.getContext().getFilesDir(),
                "clouddrive/generated_images/" + Uri.encode(sessionId) + "/" + operationId
        ).getCanonicalFile().equals(source.getParentFile())
                || !source.isFile() || source.length() <= 8L
                || source.length() != request.optLong("file_size")) {
            throw new IOException("invalid generated image");
        }
        // 校验PNG文件头.
        final int[] pngHeader = {0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
        try (FileInputStream signatureStream = new FileInputStream(source)) {
            // The first bytes must equal pngHeader in order. read() returns -1 at end of file,
            // which matches no entry.
            for (int expected : pngHeader) {
                if (signatureStream.read() != expected) {
                    throw new IOException("invalid PNG");
                }
            }
        }

        JSONObject meta = new JSONObject();
        meta.put("file_name", fileName);
        meta.put("file_info", new JSONObject());
        meta.put("name_space", "0");
        meta.put("source", "ai_pic_cutout");
        meta.put("local_image_pending", true);
        meta.put("local_image_source", source.getPath());
        // The digest is taken now from the source; copyLocalImage later checks both the target and
        // its temp copy against it.
        meta.put("local_image_digest", computeSha256(source));
        meta.put("local_image_created_at",
                request.optLong("created_at", System.currentTimeMillis()));
        meta.put("local_image_operation", operationId);

        FileDownloadRecord record = new FileDownloadRecord();
        record.setMetaInfo(meta);
        record.setRecordId(recordId);
        record.setSessionId(sessionId);
        record.setFid("");
        record.setFilePath(CloudDriveHelper.getAccountDownloadPath(sessionId));
        record.setFileNameSuffix("png");
        record.setSortName(SortKeyUtil.toSortKey(fileName));
        record.setContentType("image/png");
        record.setFileSize(source.length());
        record.setTotalSize(source.length());
        record.setDownloadedSize(source.length());
        record.setDlRefLib("apollo");
        // The record starts in the Downloaded state with every size equal to the source length,
        // while local_image_pending stays true until finishLocalImage clears it.
        record.setState(FileDownloadRecord.State.Downloaded);
        record.setShowToastFlag(false);
        // 添加到下载管理器.
        return fm.replaceRecord(sessionId, record);
    }

    /**
     * 获取图片记录当前可访问的路径.
     */
    public static String getLocalImagePath(FileDownloadRecord record) {
        // While the record is pending and the generated source still exists, the source path is
        // returned, since the target may not hold the content yet. Otherwise the target path in
        // the download folder is returned.
        if (isLocalImageRecord(record) && record.getMetaInfo().optBoolean("local_image_pending", true)) {
            // 记录尚未拷贝到目标路径.
            File source = new File(record.getMetaInfo().optString("local_image_source"));
            if (source.isFile()) {
                return source.getPath();
            }
        }
        return new File(record.getFilePath(), record.getFileName()).getPath();
    }

    /**
     * 发送图片保存结果.
     */
    private static void sendLocalImageResult(JsApiCallback callback, String status,
                                             FileDownloadRecord record) {
        // Recovery paths pass a null callback, and then no result is sent.
        if (null == callback) {
            return;
        }
        JSONObject result = new JSONObject();
        // Errors while building the JSON are ignored, and whatever fields were added are still
        // sent. The API status is always OK; the outcome sits in "status", and local_identifier is
        // "" until a Uri has been saved.
        try {
            result.put("status", status);
            if (null != record) {
                result.put("record_id", record.getRecordId());
                result.put("file_name", record.getFileName());
                result.put("file_path", getLocalImagePath(record));
                result.put("local_identifier", record.getMetaInfo().optString("local_image_saved_uri"));
            }
        } catch (Exception ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }

    /**
     * 继续未完成的图片保存任务.
     *
     * @param record 图片记录.
     */
    public static void resumeLocalImage(FileDownloadRecord record) {
        // Null records and non-image records are ignored.
        if (!isLocalImageRecord(record)) {
            return;
        }
        try {
            // Rebuilds, from the record's own session and operation, the two fields
            // resumeFromRequest reads, with no callback, so recovery passes the same current-user
            // check as a fresh request.
            JSONObject params = new JSONObject();
            params.put("expected_uid", record.getSessionId());
            params.put("operation_id", record.getMetaInfo().optString("local_image_operation"));
            resumeFromRequest(params, null);

        } catch (Exception e) {
            DownloadLog.createLogger("LocalImageSaver")
                    .logErrorRecordMsg(record, "resumeLocalImage", e.toString());
        }
    }

    /**
     * 根据接口请求参数继续保存图片或返回任务的当前状态.
     *
     * @param request  接口请求参数.
     * @param callback 接口返回回调.
     */
    public static void resumeFromRequest(JSONObject request, JsApiCallback callback) {
        if (null == request) {
            sendLocalImageResult(callback, "failed", null);
            return;
        }
        // 校验请求的用户是否为当前用户.
        final String sessionId = request.optString("expected_uid");
        // A null request ends as "failed". A missing expected_uid reads as "" and, like a uid that
        // is not the signed-in user, ends as "cancelled".
        if (TextUtils.isEmpty(sessionId) || !sessionId.equals(CloudDriveHelper.getCurrentUid())) {
            sendLocalImageResult(callback, "cancelled", null);
            return;
        }
        // 等待服务初始化完成后，继续完成保存逻辑.
        CloudDownloadServiceManager.getInstance()
                .runWhenBound(new TaskStartCallback(sessionId, callback, request));
    }

    /**
     * 通知媒体库刷新本地图片，并等待媒体库返回刷新结果.
     */
    private static void scanAndPublishImage(final IFileDownloadManager fm, String sessionId,
                                            FileDownloadRecord record,
                                            JsApiCallback callback) throws Exception {
        // 已经落盘并刷新文件状态成功, 不需要重复刷新媒体库.
        if (!record.getMetaInfo().optBoolean("local_image_pending")
                && !TextUtils.isEmpty(record.getMetaInfo().optString("local_image_saved_uri"))) {
            // 清理缓存图片.
            cleanLocalImage(record);
            // 发送结果给前端.
            sendLocalImageResult(callback, "saved", record);
            return;
        }
        FileDownloadRecord latest = fm.getRecord(sessionId, record.getRecordId());
        // A record deleted since it was read is reported as "pending" with the old copy and is not
        // scanned.
        if (null == latest) {
            sendLocalImageResult(callback, "pending", record);
            return;
        }

        File image = new File(record.getFilePath(), record.getFileName());
        // The scan runs asynchronously, and its completion goes to MediaScanCompletionListener
        // with the manager, session, record and callback. This method returns before that happens.
        MediaScannerConnection.scanFile(
                AppContextHolder.getContext(),
                new String[]{image.getPath()},
                new String[]{"image/png"},
                new MediaScanCompletionListener(fm, sessionId, record, callback));
    }
}
