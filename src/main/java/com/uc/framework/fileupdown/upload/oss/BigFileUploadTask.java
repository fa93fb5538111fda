/*
 * Uploads one large file in numbered parts, hashing it on a manager thread while per-part upload
 * URLs are fetched in batches ("patches") and part jobs are fed to worker threads. runUploadFlow
 * sets the order: start hooks, a prepare check, d() sizing parts and patches, i() resuming from
 * already-uploaded parts and allocating buffers, then runMultipartUpload. runMultipartUpload
 * starts the inner pool and blocks on patchLatch until j() counts it down; then c() settles the
 * error state and k() checks the file and completes the upload. Inside the pool, one HandlerThread
 * serializes URL requests, a shared queue carries UploadPartTask jobs, and consumers wait on a
 * lock object that is notified after each URL request. The part bookkeeping in retryParts, A,
 * uploadedPartNumbers and M is written under B.
 */
package com.uc.framework.fileupdown.upload.oss;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.elmeza.hash.BassSHA1;
import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.bririlin.sdk.android.oss.TaskCancelException;
import com.bririlin.sdk.android.oss.common.utils.OSSUtils;
import com.bririlin.sdk.android.oss.internal.a_2;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadParts;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadLog;
import com.uc.framework.fileupdown.upload.UploadPartUrl;

import appcontext.AppContextHolder;
import buffer.BufferPool;
import osscallback.ProgressListener;
import osscallback.OssCompletionListener;
import cancel.CancelToken;
import ossclient.OssClient;
import hash.FileHashUtils;
import hash.HashCallback;
import hash.HashContext;
import uploadcore.UploadListener;
import ossupload.BaseUploadTask;
import ossmodel.UploadResponse;
import model.UploadPart;
import model.UploadResult;
import ossupload.NoOpDeleteCallback;
import ossrequest.OssUploadRequest;
import gq0.OssUploadOutput;
import ossupload.PartComparator;
import ossupload.ThreadPoolOwner;
import ossupload.UploadSession;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each part runs on a pool consumer through s(). Failures are sorted into parts that need a fresh
 * URL and parts that failed outright. The manager consumer retries both until every part is in A
 * or the error is judged fatal.
 */
public class BigFileUploadTask extends a_2 implements HashCallback {

    /**
     * Holds 1-based part numbers confirmed as uploaded. i() fills it through initMultipartUpload
     * when resuming, and s() adds to it on each success. runMultipartUpload sorts it to find the
     * first gap, and requestNextPatchUrls uses it to skip parts that are already done.
     */
    private final List<Integer> uploadedPartNumbers = new ArrayList<>();
    /**
     * Created fresh in each runMultipartUpload and set to null by q(). calcFileHash reads its
     * stopped flag to break out of hashing once the pool has shut down.
     */
    CloudDriveBigFileUploadThreadPool uploadPool;
    /**
     * Index of the next patch whose URLs still have to be requested. It advances only in
     * requestNextPatchUrls, and equals patchInfo[2] once every patch has been handled.
     */
    private int currentPatch;
    /**
     * Created with a count of 1 just before the pool starts. runMultipartUpload waits on it, and
     * j() releases it.
     */
    private CountDownLatch patchLatch;
    /**
     * Set in d(): [0] parts per patch, [1] parts in the last patch, [2] number of patches.
     */
    private int[] patchInfo;
    /**
     * Source size read in d(). checkFileUnchanged compares every later stat against it to detect
     * the file changing during the upload.
     */
    private long initialFileSize;
    /**
     * Keyed by zero-based part index, since s() passes index and not partNumber. State 1 waits for
     * a fresh URL and state 0 marks a failed part. A later put for the same index replaces the
     * earlier status, and entries are removed only after their URLs have been fetched again.
     */
    private final Map<Integer, PartStatus> retryParts = new HashMap<>();
    /**
     * Last part error, already wrapped by onPartError. c() falls back to it when no fatal error is
     * set but fewer than R[1] parts succeeded.
     */
    private Exception uploadError = null;
    /**
     * Set by m(). s() reads it once, when the first part starts, to log how long the parts waited
     * for hashing and URLs.
     */
    long startUptimeMillis = 0L;
    private final UploadLog.Trace traceLogger;

    /**
     * Keyed by 1-based part number: s() looks up partNumber and enqueueUploadTasks looks up index
     * + 1. It is synchronized because the URL HandlerThread writes to it while consumers read it.
     */
    private final Map<Integer, UploadPartUrl> partUrlInfos;
    /**
     * One entry per block read by calcFileHash, at offsets that step by R[0]. s() reads entry
     * [index] for a part's MD5, and the list is passed whole to requestUploadUrls.
     */
    private List<HashContext> hashContexts;

    /**
     * state：1 = 需要重新请求 UploadUrl 的分片，0 = 上传失败的分片
     */
    public static class PartStatus {
        /**
         * Zero-based part index, used as the key in retryParts.
         */
        int number;
        /**
         * Either 1 or 0, as described above. collectPartNumbers and hasRetryPart branch on this
         * value alone.
         */
        int state;

        private PartStatus(int number, int state) {
            this.number = number;
            this.state = state;
        }

        /**
         * Marks the part as waiting for a new upload URL. The manager loop treats these parts
         * first, through scheduleRetry.
         */
        public static PartStatus forRetry(int number) {
            return new PartStatus(number, 1);
        }

        /**
         * Marks the part as failed. These parts are refetched only through scheduleUrlRequest, for
         * at most three rounds.
         */
        public static PartStatus forFailed(int number) {
            return new PartStatus(number, 0);
        }
    }

    /**
     * Links the session back to this task and reuses the session's record. It allocates R for e()
     * to fill in d() and prepares the hash and URL containers. Any executor already held in z has
     * its queue cleared and is shut down and dropped, because parts run on
     * CloudDriveBigFileUploadThreadPool instead. The trace is tagged with session id, record id
     * and object hash so logs from concurrent tasks can be told apart.
     */
    public BigFileUploadTask(UploadSession task, OssCompletionListener<UploadSession, OssUploadOutput> callback, CancelToken controlHolder, OssClient command) {
        super(command, task, callback, controlHolder);
        task.task = this;
        FileUploadRecord info = ((UploadSession) this.O).mRecord;
        this.I = info;
        this.R = new int[3];
        this.hashContexts = new ArrayList<>();
        this.partUrlInfos = Collections.synchronizedMap(new HashMap<>());
        ThreadPoolExecutor executor = this.z;
        if (executor != null) {
            executor.getQueue().clear();
            this.z.shutdown();
            this.z = null;
        }
        ThreadPoolOwner owner = new ThreadPoolOwner(this);
        task.setOwner(owner);
        UploadLog.Trace trace = UploadLog.createForSession("BigFileTask", info.getSessionId());
        trace.setRecordId(info.getRecordId());
        trace.putInt("objHash", this.hashCode());
        traceLogger = trace;
    }

    /**
     * @param failed true = 收集上传失败的分片，false = 收集需要重新请求 UploadUrl 的分片
     */
    private List<Integer> collectPartNumbers(boolean failed) {
        // Returns zero-based indices whose state matches the flag, taken under B so it cannot
        // interleave with markPartRetry or markPartFailed. Example: with entries {3: state 1, 7:
        // state 0}, failed=true gives [7] and failed=false gives [3].
        List<Integer> numbers;
        synchronized (this.B) {
            numbers = new ArrayList<>();
            for (PartStatus part : retryParts.values()) {
                boolean isFailed = part.state == 0;
                if (failed == isFailed) {
                    numbers.add(part.number);
                }
            }
        }
        return numbers;
    }

    /**
     * Lets the manager loop tell whether any part is waiting for a new URL. Failed parts (state 0)
     * are ignored here.
     */
    private boolean hasRetryPart() {
        synchronized (this.B) {
            for (PartStatus part : retryParts.values()) {
                if (part.state == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true only when reportFileHash reports true, and the manager then stops the pool. A
     * record that already holds MD5, SHA-1 and stored part contexts has its contexts restored from
     * the store and skips rehashing. Otherwise the file is read block by block to build the
     * whole-file MD5, a per-block MD5 and a SHA-1 state per block, and URL requests are scheduled
     * as blocks finish so uploading overlaps with hashing. New contexts are stored per patch
     * before the hash is reported.
     */
    private boolean calcFileHash() throws Exception {
        UploadSession request = (UploadSession) this.O;
        String fileInfoSHA1 = request.mRecord.getSHA1();
        String fileInfoMd5 = request.mRecord.getMD5();
        boolean dbSavePartInfo = request.mRecord.hasPartCtxInfo();
        traceLogger.info("calcHash", "curSha1", fileInfoSHA1, "curMd5", fileInfoMd5, "hasCtx", dbSavePartInfo);
        // All three conditions are needed for the restore path. If any is missing, or restoring
        // yields no contexts, control falls through to a full rehash.
        if (!TextUtils.isEmpty(fileInfoMd5) && !TextUtils.isEmpty(fileInfoSHA1) && dbSavePartInfo) {
            String recordId = request.mRecord.getRecordId();
            List<HashContext> hashContexts = new ArrayList<>();
            try {
                List<FileUploadParts> partInfos = request.mRecordStore.getParts(recordId);
                for (FileUploadParts fileParts : partInfos) {
                    JSONArray sha1Ctx = fileParts.getSha1Ctx();
                    for (int i = 0; i < sha1Ctx.length(); i++) {
                        JSONObject info_in_json = sha1Ctx.getJSONObject(i);
                        HashContext infoInDB = new HashContext();
                        infoInDB.setMd5(info_in_json.getString("md5"));
                        infoInDB.setOffset(Long.parseLong(info_in_json.getString("offset")));
                        infoInDB.setHash(new long[]{
                                Long.parseLong(info_in_json.getString("h0")),
                                Long.parseLong(info_in_json.getString("h1")),
                                Long.parseLong(info_in_json.getString("h2")),
                                Long.parseLong(info_in_json.getString("h3")),
                                Long.parseLong(info_in_json.getString("h4"))
                        });
                        hashContexts.add(infoInDB);
                    }
                }
            } catch (Exception ex) {
                // A single unreadable entry drops the whole partial list, so the code rehashes
                // rather than upload with partial contexts.
                hashContexts.clear();
                UploadLog.Trace op = UploadLog.create("BigFileUploadRequest");
                op.setRecordId(recordId);
                op.error("getPartsInfo", ex.toString());
            }
            this.hashContexts = hashContexts;
            if (!hashContexts.isEmpty()) {
                traceLogger.info("ctx_restored", "ctxSize", this.hashContexts.size(),
                        "partAttr", Arrays.toString(this.R), "fileLength", this.J);
                // The restored count must match the part count from e(). For example, 9 restored
                // contexts against R[1] = 10 throws code 90024 before any URL is requested.
                if (!this.hashContexts.isEmpty() && this.hashContexts.size() != this.R[1]) {
                    throw new ErrorCodeException(90024, "[PartCountMismatch][ctx_restored] " + this.hashContexts.size() + ", " + this.R[1] + ", " + this.J);
                }
                // When no report is needed or it returns false, patch URL scheduling starts here,
                // because the block-by-block scheduling in the hashing loop is skipped on this
                // path.
                if (reportFileHash()) {
                    return true;
                } else {
                    uploadPool.schedulePatchUrls();
                    return false;
                }
            }
        }

        // The file size is checked before hashing and again after, so a file that changes while
        // being read fails with code 90024.
        checkFileUnchanged("calcHash_before");
        int bufferSize = this.R[0];
        this.hashContexts.clear();
        BassSHA1 sha1Native = null;
        byte[] readBuf = null;
        Pair<String, String> fileHash;
        try {
            try (FileInputStream fis = this.T.openStream()) {
                MessageDigest fileMd5Digest = MessageDigest.getInstance("MD5");
                sha1Native = new BassSHA1();
                // The read buffer is R[0] bytes, one part, taken from pool S. It is returned in
                // the finally block even when hashing is interrupted.
                readBuf = BufferPool.obtain(this.S, bufferSize);
                long hashStartUptimeMillis = SystemClock.uptimeMillis();
                long totalReadBytes = 0L;
                long num = 0L;
                int writeLength;
                while ((writeLength = fis.read(readBuf)) > 0) {
                    // Cancellation, thread interrupt and pool shutdown are each checked once per
                    // block. The InterruptedException passes out to the manager, which records it
                    // with p() and aborts.
                    if (this.D.getState().isCancelled() || Thread.currentThread().isInterrupted() || this.uploadPool.stopped) {
                        throw new InterruptedException();
                    }
                    fileMd5Digest.update(readBuf, 0, writeLength);
                    int[] digest = sha1Native.c(readBuf, writeLength);
                    // Offset of this block in the file, for example block 3 with R[0] = 2097152
                    // starts at 6291456.
                    long num2 = bufferSize * num;
                    MessageDigest md5Digest;
                    try {
                        // A new digest per block gives each part its own MD5, independent of the
                        // running whole-file digest.
                        md5Digest = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException rex) {
                        throw new RuntimeException("MD5 algorithm not found.");
                    }
                    md5Digest.update(readBuf, 0, writeLength);
                    String md5Base64 = com.bririlin.sdk.android.oss.common.utils.a_2.b(md5Digest.digest());
                    HashContext sHA1Info = new HashContext();
                    long[] sha1 = new long[5];
                    // Masking keeps each 32-bit word unsigned when widened to long, for example -1
                    // becomes 4294967295. These are the values stored as h0 to h4.
                    for (int i = 0; i < 5; i++) {
                        sha1[i] = digest[i] & 0xffffffffL;
                    }
                    sHA1Info.setHash(sha1);
                    sHA1Info.setOffset(num2);
                    sHA1Info.setMd5(md5Base64);
                    this.hashContexts.add(sHA1Info);
                    num += 1L;
                    totalReadBytes += writeLength;
                    // Decides whether enough blocks are hashed to ask for more URLs. A file that
                    // fits in one patch asks once its last block is hashed. Otherwise the first
                    // patch is requested once its blocks are all hashed, and later patches
                    // whenever the queue is empty and hashing is ahead of currentPatch. Example
                    // with patch size 10: at num = 10 patch 0 is requested, and at num = 25 with
                    // an empty queue, 25 / 10 = 2 > 1 requests patch 1.
                    int partCount = this.R[1];
                    int patchSize = this.patchInfo[0];
                    if (partCount <= patchSize && num == partCount) {
                        this.uploadPool.schedulePatchUrls();
                    } else if (num == patchSize && this.currentPatch == 0) {
                        this.uploadPool.schedulePatchUrls();
                    } else if (this.uploadPool.isQueueEmpty() && num / this.patchInfo[0] > this.currentPatch) {
                        this.uploadPool.schedulePatchUrls();
                    }
                }
                // Whole-file MD5, Base64 without line breaks.
                String md5Base64 = Base64.encodeToString(fileMd5Digest.digest(), Base64.NO_WRAP);
                String sha1Base64 = sha1Native.a();
                checkFileUnchanged("calcHash_after");
                // A read total that differs from the expected length fails the task. A positive
                // read total is stored as the known size first. The message carries the sizes from
                // collectFileSizes for diagnosis.
                if (this.J != totalReadBytes) {
                    if (totalReadBytes > 0L) {
                        request.setKnownTotalSize(totalReadBytes);
                    }
                    throw new ErrorCodeException(90024, "[FileSizeMismatch] " + this.hashContexts.size() + ", " + this.R[1] + "," + totalReadBytes + "," + Arrays.toString(collectFileSizes(fis)));
                }
                traceLogger.info("fileHashInfo_finish", "num", num, "ctxSize", this.hashContexts.size(), "partTotal", this.R[1], "md5", md5Base64, "sha1", sha1Base64, "fileLength", this.J, "totalReadBytes", totalReadBytes, "bufferSize", bufferSize, "cost", SystemClock.uptimeMillis() - hashStartUptimeMillis);
                fileHash = new Pair<>(md5Base64, sha1Base64);
            }
        } finally {
            if (sha1Native != null) {
                sha1Native.b();
            }
            if (this.S != null && readBuf != null) {
                this.S.release(readBuf);
            }
        }
        request.mRecord.markHashPendingReport();
        String fileMd5 = fileHash.first;
        String fileSHA1 = fileHash.second;
        List<FileUploadParts> partInfos = new ArrayList<>();
        int num = 0;
        boolean ctxSaved = true;
        // Groups contexts by patch to match how they are restored. Patch i gets patchInfo[0]
        // entries and the last gets patchInfo[1]. For example, patchInfo [10, 5, 4] stores 10, 10,
        // 10 and 5 entries, 35 in all.
        for (int i = 0; i < this.patchInfo[2]; i++) {
            int sourcePartSize = i == this.patchInfo[2] - 1 ? this.patchInfo[1] : this.patchInfo[0];
            String uploadId = request.mRecord.getRecordId();
            FileUploadParts partInfo = new FileUploadParts(uploadId, i, sourcePartSize);
            try {
                JSONArray sha1Ctx = new JSONArray();
                for (int j = 0; j < sourcePartSize; j++) {
                    // If hashContexts holds fewer entries than the patch layout expects, get
                    // throws. The catch then clears ctxSaved and nothing is stored.
                    HashContext sha1Info = this.hashContexts.get(num);
                    JSONObject info_in_json = new JSONObject();
                    long[] sha1 = sha1Info.getHash();
                    info_in_json.put("h0", String.valueOf(sha1[0]));
                    info_in_json.put("h1", String.valueOf(sha1[1]));
                    info_in_json.put("h2", String.valueOf(sha1[2]));
                    info_in_json.put("h3", String.valueOf(sha1[3]));
                    info_in_json.put("h4", String.valueOf(sha1[4]));
                    // The offset is put as a number here, and the restore branch reads it back
                    // with getString and parseLong.
                    info_in_json.put("offset", sha1Info.getOffset());
                    info_in_json.put("md5", sha1Info.getMd5());
                    num++;
                    sha1Ctx.put(info_in_json);
                }
                partInfo.setSha1Ctx(sha1Ctx);
            } catch (Exception ex) {
                traceLogger.error("updateHashInfo", ex.toString(), "num", num, "patch", i, "ctxSize", this.hashContexts.size(), "patchInfo", Arrays.toString(this.patchInfo));
                ctxSaved = false;
                break;
            }
            partInfos.add(partInfo);
        }
        // MD5, SHA-1, the context flag and the parts are written together only when every patch
        // serialized. A later run therefore takes the restore path only with a complete set.
        if (ctxSaved) {
            traceLogger.info("updateHashInfo", "md5", fileMd5, "sha1", fileSHA1, "partCount", num);
            FileUploadRecord fileRecord = request.mRecord;
            fileRecord.setMD5(fileMd5);
            fileRecord.setSHA1(fileSHA1);
            fileRecord.setHasPartCtxInfo(true);
            request.mRecordStore.saveParts(fileRecord, partInfos);
        }
        return reportFileHash();
    }


    /**
     * Updates the session before rethrowing: a deleted task goes through markDeleted and a
     * cancelled one is paused. The exception is rethrown in every case, so callers never continue
     * past this call.
     */
    private void handleUploadError(Exception e) throws Exception {
        if (this.D.getState().isDeleted()) {
            markDeleted();
        } else if (this.D.getState().isCancelled()) {
            ((UploadSession) this.O).pause();
        }
        throw e;
    }


    /**
     * Runs the whole task and reports through callback P. Service errors are passed on unchanged,
     * and any other exception is wrapped as a ClientException. If the record has reached Uploaded
     * when an exception arrives, the flow still ends as a success through finishWithoutUpload.
     */
    public OssUploadOutput runUploadFlow() throws Exception {
        OssCompletionListener<UploadSession, OssUploadOutput> callback = this.P;
        BaseUploadTask request = this.O;
        UploadLog.Trace traceLogger = this.traceLogger;
        try {
            m();
            // When prepareUpload returns true, no part is sent and the task finishes at once.
            if (r()) {
                return finishWithoutUpload();
            }
            d();
            i();
            n();
            runMultipartUpload();
            // The record can reach Uploaded while parts run. In that case k() is skipped and only
            // the stored part contexts are cleared.
            if (((UploadSession) request).mRecord.getState() == FileUploadRecord.State.Uploaded) {
                return finishWithoutUpload();
            }
            k();
            if (callback != null) {
                callback.onSuccess((UploadSession) request, null);
            }
            return null;
        } catch (ServiceException serviceException) {
            if (callback != null) {
                callback.onFailure((UploadSession) request, null, serviceException);
            }
            throw serviceException;
        } catch (Exception e) {
            // Failures raised after the record has reached Uploaded, such as the "all finished"
            // exception from i(), end as success instead of onFailure.
            if (((UploadSession) request).mRecord.getState() == FileUploadRecord.State.Uploaded) {
                return finishWithoutUpload();
            }
            ClientException exception = e instanceof ClientException ? (ClientException) e : new ClientException(e.toString(), e);
            if (callback != null) {
                callback.onFailure((UploadSession) request, exception, null);
            }
            throw exception;
        } finally {
            traceLogger.info("Task_onEnd");
        }
    }

    /**
     * True when at least patchInfo[0] parts have state 0. The size test returns early when the map
     * cannot hold that many. Example with patch size 10: 12 entries of which 9 failed gives false.
     */
    private boolean hasEnoughFailedParts() {
        synchronized (this.B) {
            if (retryParts.size() < patchInfo[0]) {
                return false;
            }
            int count = 0;
            for (PartStatus part : retryParts.values()) {
                if (part.state == 0) {
                    count++;
                }
            }
            return count >= patchInfo[0];
        }
    }

    /**
     * Two checks. A current size that differs from the size read in d() clears the known total to
     * -1 and throws. A size that matches d() but differs from the expected length J throws, unless
     * the stored known size is positive and equals J. Example: J 5000, stat 5200, known 5000
     * returns without error.
     */
    private void checkFileUnchanged(String flag) throws Exception {
        long statSize = this.T.getSize();
        if (statSize != this.initialFileSize) {
            ((UploadSession) this.O).setKnownTotalSize(-1L);
            throw new ErrorCodeException(90024, "[FileLengthMismatch][" + flag + "] " + statSize + ", " + this.initialFileSize);
        }
        if (statSize != this.J) {
            // 若已保存的文件大小与当前文件长度一致，跳过校验。
            long dbSize = ((UploadSession) this.O).getKnownSize();
            if (dbSize > 0 && dbSize == this.J) {
                traceLogger.info("checkFileHasChanged_skip", "flag", flag,
                        "statSize", statSize, "actualSize", this.J);
                return;
            }
            throw new ErrorCodeException(90024, "[FileLengthMismatch][" + flag + "] " + statSize + ", " + this.J);
        }
    }

    /**
     * Called when a part's URL expired or its upload was interrupted. The part is later
     * re-requested by scheduleRetry.
     */
    private void markPartRetry(int number) {
        synchronized (this.B) {
            this.retryParts.put(number, PartStatus.forRetry(number));
        }
    }

    /**
     * Called when a part has no URL or failed for any other reason. Such parts count toward
     * hasEnoughFailedParts.
     */
    private void markPartFailed(int number) {
        synchronized (this.B) {
            this.retryParts.put(number, PartStatus.forFailed(number));
        }
    }

    /**
     * Rewrites the part URL's host when UploadHostResolver reports a change. Any exception is
     * ignored, so the part is still sent to its original URL.
     */
    private void refreshPartHost(UploadPartUrl partUrl, int displayPartNum) {
        BaseUploadTask request = this.O;
        try {
            UploadHostResolver.ResolveResult resolved = UploadHostResolver.resolveUploadHost(
                    (OssUploadTask) request, partUrl.getUrl(), ((UploadSession) request).mRecord.getUploadHost());
            if (resolved.hostChanged) {
                partUrl.replaceHost(resolved.url);
                this.traceLogger.info("uploadPart_hostReplaced",
                        "number", displayPartNum, "oldHost", resolved.host, "newHost", resolved.resolvedHost);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a five-slot diagnostic array where -1 means unavailable: [0] expected length J, [1]
     * source stat, [2] the stream in use, [3] a freshly opened stream, [4] the media store size
     * for the file path. Each slot is filled independently and failures are only logged.
     */
    private long[] collectFileSizes(FileInputStream possibleFis) {
        UploadLog.Trace trace = this.traceLogger;
        long[] sizes = new long[]{-1, -1, -1, -1, -1};
        sizes[0] = this.J;
        try {
            sizes[1] = this.T.getSize();
        } catch (Exception e) {
            trace.error("collectFileSizes_1", e.toString());
        }
        if (possibleFis != null) {
            try {
                sizes[2] = possibleFis.getChannel().size();
            } catch (Exception e) {
                trace.error("collectFileSizes_2", e.toString());
            }
        }
        try (FileInputStream fis = this.T.openStream()) {
            sizes[3] = fis.getChannel().size();
        } catch (Exception e) {
            trace.error("collectFileSizes_3", e.toString());
        }
        try {
            String filePath = this.T.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    String[] projection = new String[]{MediaStore.Files.FileColumns.SIZE};
                    String[] args = new String[]{filePath};
                    Uri uri = MediaStore.Files.getContentUri("external");
                    // Looks up the row whose DATA column equals the path and uses only the first
                    // match.
                    try (Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Files.FileColumns.DATA + "=?", args, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            sizes[4] = cursor.getLong(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            trace.error("queryMediaStoreSize", e.toString());
        }
        return sizes;
    }

    /**
     * Entry point when run as a Callable. The result of runUploadFlow is dropped.
     */
    @Override
    public Object call() throws Exception {
        runUploadFlow();
        return null;
    }

    /**
     * True only when the record asks for a hash update after upload and the hash has not been
     * reported yet.
     */
    private boolean needsHashReport() {
        FileUploadRecord info = ((UploadSession) this.O).mRecord;
        if (!info.needUpdateHashAfter()) {
            return false;
        }
        return !info.isHashReported();
    }

    /**
     * Under B, records the part error and decides whether it ends the upload. Exceptions other
     * than ServiceException are wrapped as ErrorCodeException code 0 with an "[uploadPart]"
     * prefix. The upload continues while fewer than patchInfo[0] parts have failed and the source
     * allows retries, except for a 400 InvalidDigest response. Otherwise E is set, the pool is
     * shut down and the latch released.
     */
    private void onPartError(Exception partException) {
        synchronized (this.B) {
            // On the first error seen after cancellation, F is set and the latch released so
            // runMultipartUpload can finish.
            if (this.D.getState().isCancelled() && !this.F) {
                this.F = true;
                j();
            }
            Exception finalCause = partException;
            if (finalCause != null && !(finalCause instanceof ServiceException)) {
                String msg = finalCause.getMessage() != null ? finalCause.getMessage() : finalCause.toString();
                finalCause = new ErrorCodeException(0, "[uploadPart]" + msg);
            }
            this.uploadError = finalCause;
            if (!hasEnoughFailedParts() && this.T.canRetryPart()) {
                if (!(partException instanceof ServiceException)) {
                    return;
                }
                ServiceException se = (ServiceException) partException;
                int status = se.getStatusCode();
                String code = se.getErrorCode();
                if (status != 400 || code == null || !code.equalsIgnoreCase("InvalidDigest")) {
                    return;
                }
            }
            this.E = finalCause;
            CloudDriveBigFileUploadThreadPool pool = this.uploadPool;
            if (pool != null) {
                pool.shutdown();
            }
            j();
        }
    }

    /**
     * Clears any stored part contexts, because they are only needed to resume this upload. It then
     * reports success with a null result.
     */
    private OssUploadOutput finishWithoutUpload() {
        UploadSession task = (UploadSession) this.O;
        FileUploadRecord record = task.mRecord;
        if (record.hasPartCtxInfo()) {
            task.mRecordStore.clearParts(record.getRecordId());
        }
        OssCompletionListener<UploadSession, OssUploadOutput> callback = this.P;
        if (callback != null) {
            callback.onSuccess(task, null);
        }
        return null;
    }

    /**
     * Returns false without a call when needsHashReport is false. If the record lacks MD5 or
     * SHA-1, the file is checked and hashed again, with this task as HashCallback, and a null
     * result throws. The report receives the elapsed time. The record is marked reported with its
     * upload id whatever the session returns, and that return value is what callers treat as
     * finished.
     */
    private boolean reportFileHash() throws Exception {
        if (!needsHashReport()) {
            return false;
        }
        UploadSession request = (UploadSession) this.O;
        FileUploadRecord cb = request.mRecord;
        String md5 = cb.getMD5();
        String sha1 = cb.getSHA1();
        long hashTime = SystemClock.uptimeMillis();
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(sha1)) {
            checkFileUnchanged("reportHash");
            FileHashUtils.HashResult hashResult = FileHashUtils.computeHash(this.T.openStream(), this, false);
            if (hashResult == null) {
                throw new ClientException("hash calc failed before report");
            }
            md5 = hashResult.getMd5();
            sha1 = hashResult.getSha1();
            cb.setMD5(md5);
            cb.setSHA1(sha1);
        }
        this.traceLogger.info("reportHash", "md5", md5, "sha1", sha1);
        // Math.abs keeps the elapsed time passed to reportHash non-negative.
        boolean done = request.reportHash(md5, sha1, Math.abs(SystemClock.uptimeMillis() - hashTime));
        cb.setHashReported(cb.getUploadId());
        return done;
    }

    /**
     * Acts only when G is non-null, which i() sets to the session's upload id. It marks the record
     * Deleted in memory and in the store, tells the listener the record was removed, aborts its
     * tasks, reports the state change and clears content data.
     */
    protected void markDeleted() {
        if (this.G != null) {
            OssUploadTask request = (UploadSession) this.O;
            request.mCancelled = true;
            request.mRecord.setState(FileUploadRecord.State.Deleted);
            request.mRecordStore.setDeleted(request.mRecord.getRecordId(), true);
            if (request.mListener != null) {
                ArrayList<FileUploadRecord> records = new ArrayList<>();
                records.add(request.mRecord);
                request.mListener.onRecordsRemoved(records, null);
                request.mListener.abortTasks(records, new NoOpDeleteCallback());
            }
            request.mReporter.onStateChanged(request.mRecord, null);
            request.clearContentData();
        }
    }

    /**
     * Settles the end state after the pool stops. A deleted task goes through markDeleted. A
     * cancelled one stores each part's CRC64 by part number when N is set and parts exist, then
     * pauses. If no fatal error is set but fewer than R[1] parts succeeded, E takes the last part
     * error, or a generic ClientException, before super.c() runs.
     */
    @Override
    protected void c() throws IOException, ServiceException, ClientException {
        List<UploadPart> partResults = A;
        if (this.D.getState().isDeleted()) {
            markDeleted();
        } else if (this.D.getState().isCancelled()) {
            UploadSession request = (UploadSession) O;
            if (partResults != null && !partResults.isEmpty() && N) {
                Map<String, Object> crc64Map = new HashMap<>();
                for (UploadPart p : partResults) {
                    crc64Map.put(String.valueOf(p.getPartNumber()), p.getCrc64());
                }
                JSONObject crc64 = new JSONObject(crc64Map);
                FileUploadRecord record1 = request.mRecord;
                record1.setCrc64Record(crc64);
                request.mRecordStore.saveCrc64(record1);
            }
            request.pause();
        }
        if (this.E == null && partResults.size() != this.R[1]) {
            if (this.uploadError != null) {
                this.E = this.uploadError;
            } else {
                this.E = new ClientException("upload part exception");
            }
        }
        super.c();
    }

    /**
     * Resets the uploaded byte count, reads the expected length and the current source size, and
     * rejects an empty file. e() then sizes the parts and the patch layout is derived from them.
     * Example: 35 parts with patch size 10 gives 3 full patches and a last of 5, so [10, 5, 4].
     * Exactly 30 parts gives [10, 10, 3].
     */
    @Override
    protected void d() throws ClientException {
        UploadSession request = (UploadSession) this.O;
        this.T = request.getSource();
        this.M = 0L;
        this.J = request.getTotalSize();
        this.initialFileSize = this.T.getSize();
        if (this.J == 0L) {
            throw new ClientException("file length must not be 0");
        }
        e(this.R);
        this.patchInfo = new int[3];
        this.patchInfo[0] = request.mRecord.getParallelPatchSize();
        int partCount = this.R[1];
        int patchSize = this.patchInfo[0];
        int patchCount = partCount / patchSize;
        int lastPatchSize = partCount - patchSize * patchCount;
        this.patchInfo[1] = lastPatchSize != 0 ? lastPatchSize : patchSize;
        this.patchInfo[2] = lastPatchSize != 0 ? patchCount + 1 : patchCount;
        this.traceLogger.info("checkInitData", "fileName", this.T.getFileName(), "fileLength", this.J,
                "partAttr", Arrays.toString(this.R), "patchInfo", Arrays.toString(this.patchInfo));
        // Only multi-part uploads need parts of at least 102400 bytes. A single part may be
        // smaller.
        if (this.R[1] > 1 && this.R[0] < 102400) {
            throw new ClientException("Part size must be greater than or equal to 100KB!");
        }
    }

    /**
     * Used where the base type runs the upload step directly. It only starts runMultipartUpload
     * and returns null.
     */
    @Override
    protected UploadResult h() throws IOException, ServiceException, ClientException, InterruptedException {
        runMultipartUpload();
        return null;
    }

    /**
     * Checks cancellation and reads the source, record, upload id, thread count and part size. An
     * empty upload id fails. When the record already has uploaded bytes, initMultipartUpload
     * refills A, uploadedPartNumbers and R and returns the value stored in M. A buffer pool of
     * partThreads × partSize bytes is then created, for example 3 × 2097152 = 6291456.
     */
    @Override
    protected void i() throws Exception {
        BaseUploadTask request = this.O;
        checkCancelled();
        int partThreads = 0;
        long partSize = 0L;
        boolean isResume = false;
        try {
            this.H = ((UploadSession) request).getSource();
            this.I = ((UploadSession) request).mRecord;
            String uploadId = this.G = ((UploadSession) request).getUploadId();
            int ossFlag = OSSUtils.b;
            if (TextUtils.isEmpty(uploadId)) {
                throw new ClientException("No uploadId!");
            }
            partThreads = ((UploadSession) request).getPartThreads();
            partSize = ((UploadSession) request).getPartSize();
            isResume = ((UploadSession) request).mRecord.getUploadedSize() > 0L;
        } catch (Exception e) {
            handleUploadError(e);
        }
        if (isResume) {
            long startUptimeMillis = SystemClock.uptimeMillis();
            List<UploadPart> partResults = this.A;
            try {
                this.M = ((UploadSession) request).initMultipartUpload(partResults, this.uploadedPartNumbers, this.R);
                this.traceLogger.info("initMultipartUploadId"
                        , "uploadedLength", this.M
                        , "partETagsSize", partResults.size()
                        , "cost", SystemClock.uptimeMillis() - startUptimeMillis);
                // A return of 1 or 2 ends the flow with an "all finished" exception. For 1,
                // onPartsUploaded is first called with an empty list unless reportFileHash
                // returned true. The exception is raised inside the try, so it passes through
                // handleUploadError on its way to runUploadFlow.
                if (this.M == 1L || this.M == 2L) {
                    if (this.M == 1L) {
                        List<UploadPart> toCreate = new ArrayList<>();
                        if (!reportFileHash()) {
                            try {
                                ((UploadSession) request).onPartsUploaded(toCreate);
                            } catch (Exception e) {
                                handleUploadError(e);
                            }
                        }
                    }
                    throw new ClientException("all finished");
                }
            } catch (Exception e) {
                handleUploadError(e);
            }
        }
        try {
            if (partThreads > 0 && partSize > 0L) {
                this.S = new BufferPool(partThreads * partSize);
            }
        } catch (Exception e) {
            handleUploadError(e);
        }
    }

    /**
     * Releases runMultipartUpload's wait. It does nothing before the latch exists, and calls after
     * the count reaches zero have no effect.
     */
    @Override
    protected void j() {
        CountDownLatch latch = this.patchLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Last step of a normal run. It rechecks cancellation and file size, then completes the upload
     * with the sorted part list, unless reportFileHash returned true.
     */
    @Override
    protected void k() throws Exception {
        checkCancelled();
        checkFileUnchanged("onComplete");
        List<UploadPart> partResults = A;
        if (!reportFileHash()) {
            try {
                ((UploadSession) this.O).onPartsUploaded(partResults);
            } catch (Exception e) {
                handleUploadError(e);
            }
        }
    }

    /**
     * Forwards progress both to the base type and to the session.
     */
    @Override
    protected void l(BaseUploadTask request, long continueOffset, long streamLength) {
        super.l((UploadSession) request, continueOffset, streamLength);
        ((OssUploadTask) (UploadSession) this.O).onProgress(continueOffset, streamLength);
    }

    /**
     * Logs start, notifies the session, and stamps the time used for the first-part wait log in
     * s().
     */
    @Override
    protected void m() throws Exception {
        this.traceLogger.info("Task_onStart");
        ((OssUploadTask) (UploadSession) this.O).onStarted();
        this.startUptimeMillis = SystemClock.uptimeMillis();
    }

    /**
     * Called in runUploadFlow right after i() and before the parts are sent.
     */
    @Override
    protected void n() throws Exception {
        ((OssUploadTask) (UploadSession) this.O).onFinished();
    }

    /**
     * Records a fatal error and releases the latch. It does not stop the pool itself; callers
     * follow with abortUpload or shutdown.
     */
    @Override
    protected void p(Exception e) {
        synchronized (this.B) {
            this.E = e;
            if (this.D.getState().isCancelled() && !this.F) {
                this.F = true;
            }
            j();
        }
    }

    /**
     * Stops and drops the part pool and empties the buffer pool. runMultipartUpload calls it after
     * settling results.
     */
    @Override
    protected void q() {
        CloudDriveBigFileUploadThreadPool pool = this.uploadPool;
        if (pool != null) {
            pool.shutdown();
            this.uploadPool = null;
        }
        BufferPool bufferPool = this.S;
        if (bufferPool != null) {
            bufferPool.clear();
        }
    }

    /**
     * Pauses the session before throwing, so a cancelled task stays resumable. The
     * TaskCancelException is wrapped in a ClientException with the flag argument set to true.
     */
    public void checkCancelled() throws ClientException {
        if (this.D.getState().isCancelled()) {
            ((UploadSession) this.O).pause();
            Exception cancelException = new TaskCancelException("multipart cancel");
            throw new ClientException(cancelException.getMessage(), cancelException, true);
        }
    }

    /**
     * handleUploadError always throws, so the false after it is not reached.
     */
    @Override
    protected boolean r() throws Exception {
        try {
            return ((OssUploadTask) (UploadSession) this.O).prepareUpload();
        } catch (Exception e) {
            handleUploadError(e);
            return false;
        }
    }

    /**
     * Uploads one part on a consumer thread. The index is zero-based and the part number
     * one-based. It reads the part from the source into a pooled buffer, sends it to the URL
     * fetched for that number with its authorization, extra headers and block MD5, and records the
     * result under B. A failure is sorted into retry or failed and passed to onPartError.
     */
    @Override
    protected void s(int index, int partSize, int partCount) {
        int partNumber = index + 1;
        this.traceLogger.event("uploadPart_begin", "number", partNumber
                , "threadId", Thread.currentThread().hashCode());
        if (this.D.getState().isCancelled()) {
            return;
        }
        synchronized (this.B) {
            // L counts the parts started. The first start logs how long the parts waited since
            // m().
            if (++this.L == 1 && startUptimeMillis > 0L) {
                this.traceLogger.info("upload_begin", "waiting_cost", SystemClock.uptimeMillis() - startUptimeMillis);
            }
            // The file length is re-checked once every patchInfo[0] started parts. A mismatch is
            // recorded through p(), and the pool is stopped.
            if (this.L % this.patchInfo[0] == 0) {
                try {
                    checkFileUnchanged("uploadPart");
                } catch (Exception e) {
                    p(e);
                    CloudDriveBigFileUploadThreadPool pool = this.uploadPool;
                    if (pool != null) {
                        pool.shutdown();
                    }
                }
            }
        }
        // A part without a fetched URL is marked failed without calling onPartError, so the
        // manager refetches it later.
        UploadPartUrl partUrl = this.partUrlInfos.get(partNumber);
        if (partUrl == null) {
            markPartFailed(index);
            return;
        }
        OssUploadTask uploadTask = (UploadSession) this.O;
        UploadListener listener = uploadTask.mListener;
        if (listener != null) {
            listener.onSliceCount(uploadTask.mRecord, partNumber);
        }
        refreshPartHost(partUrl, partNumber);
        long uploadStartUptimeMillis = SystemClock.uptimeMillis();
        UploadResponse partUploadResult = null;
        byte[] data = null;
        UploadPart uploadPart = null;
        Exception exception = null;
        try {
            // The request carries the upload id G and the one-based part number.
            OssUploadRequest partRequest = new OssUploadRequest(this.G, partNumber);
            partRequest.setUri(URI.create(partUrl.getUrl()));
            partRequest.setRecord(this.I);
            partRequest.getHeaders().put("Authorization", partUrl.getAuthorization());
            partRequest.getHeaders().put("Content-Type", "application/octet-stream");
            JSONObject extraHeaders = partUrl.getExtraHeaders();
            if (extraHeaders != null) {
                Iterator<String> it = extraHeaders.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String val = extraHeaders.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                        partRequest.getHeaders().put(key, val);
                    }
                }
            }
            // Byte offset of the part, for example index 4 with a part size of 2097152 starts at
            // 8388608.
            long fileStart = index * ((UploadSession) this.O).getPartSize();
            data = BufferPool.obtain(this.S, partSize);
            this.T.read(fileStart, data, partSize);
            partRequest.setBody(data);
            String url = partUrl.getUrl();
            String host = URI.create(url).getHost();
            partRequest.setProgressCallback(new ProgressListener() {
                @Override
                public void onProgress(Object request, long currentSize, long totalSize) {
                    OssUploadTask owner = (UploadSession) BigFileUploadTask.this.O;
                    UploadListener ownerListener = owner.mListener;
                    if (ownerListener != null) {
                        ownerListener.onPartTransferStats(owner.mRecord, host, partNumber, currentSize, url);
                    }
                }
            });
            // Parts not yet hashed are sent with an empty MD5.
            partRequest.setPartMd5(index < this.hashContexts.size() ? this.hashContexts.get(index).getMd5() : "");
            partRequest.setToken(((UploadSession) this.O).getSecurityToken());
            partUploadResult = this.C.uploadPart((OssUploadTask) this.O, partRequest);
            if (partUploadResult != null) {
                // The result uses the number and size from the URL info, so A matches what the
                // server was asked for.
                uploadPart = new UploadPart(partUrl.getNumber(), partUploadResult.getETag());
                uploadPart.setSize(partUrl.getSize());
            }
        } catch (Exception exception2) {
            exception = exception2;
        } finally {
            if (this.S != null && data != null) {
                this.S.release(data);
            }
        }

        // The success bookkeeping and the listener callback share B with the other consumers. M
        // grows by this part's size, and progress is reported from the new total.
        synchronized (this.B) {
            if (uploadPart != null) {
                this.A.add(uploadPart);
                this.uploadedPartNumbers.add(partUrl.getNumber());
                this.M += partSize;
                traceLogger.event("uploadPart_success", "partNum", partNumber, "etag", uploadPart.getPartETag());
                long uploadedLength = this.M;
                long fileLength = this.J;
                super.l((UploadSession) this.O, uploadedLength, fileLength);
                ((OssUploadTask) (UploadSession) this.O).onProgress(uploadedLength, fileLength);
            }
            // Tells the listener whether the task was still active when the part ended, so results
            // after cancellation can be told apart.
            boolean stillRunning = !Thread.currentThread().isInterrupted() && !this.D.getState().isCancelled();

            HashMap<String, String> headers = null;
            if (partUploadResult != null) {
                headers = partUploadResult.getResponseHeaders();
            }
            OssUploadTask task = (UploadSession) this.O;
            long endUptimeMillis = SystemClock.uptimeMillis();
            UploadListener taskListener = task.mListener;
            if (taskListener != null) {
                taskListener.onPartFinished(task.mRecord, partNumber, uploadStartUptimeMillis, endUptimeMillis, endUptimeMillis - uploadStartUptimeMillis, exception, headers,
                        stillRunning);
            }
        }

        // Sorts the failure. An expired URL (403) or an interrupt while not cancelled puts the
        // part in line for a new URL. Anything else marks it failed. onPartError then decides
        // whether the whole upload stops.
        if (uploadPart == null) {
            boolean urlExpired = false;
            if (exception instanceof ServiceException) {
                ServiceException se = (ServiceException) exception;
                int status = se.getStatusCode();
                String code = se.getErrorCode();
                if (status == 403 && code != null && code.equalsIgnoreCase("RequestTimeTooSkewed")) { // UploadUrl过期，需要请求新的
                    traceLogger.info("uploadPart_urlExpired", "partNum", partNumber);
                    markPartRetry(index);
                    urlExpired = true;
                }
            }
            if (!urlExpired) {
                if (!this.D.getState().isCancelled()
                        && exception != null
                        && exception.getMessage() != null
                        && exception.getMessage().contains("InterruptedException")) {
                    traceLogger.info("uploadPart_interrupted", "partNum", partNumber);
                    markPartRetry(index);
                } else {
                    markPartFailed(index);
                }
            }
            traceLogger.info("uploadPart_fail"
                    , "partNum", partNumber
                    , "error", String.valueOf(-1) + "_" + exception
                    , "retryPartsCount", this.retryParts.size()
                    , "isCancelled", this.D.getState().isCancelled());
            onPartError(exception);
        }
    }

    /**
     * Splits the file into parts, rounding up. Example: 10000000 bytes with parts of 4194304 gives
     * 3 parts and a last part of 1611392. A file of 3000000 bytes gives one part of 3000000. The
     * chosen part size is written back to the session.
     */
    @Override
    protected void e(int[] uploadSize) {
        UploadSession request = (UploadSession) this.O;
        long partSize = request.getPartSize();
        long fileLength = this.J;
        int estimatedParts = (int) (fileLength / partSize) + (fileLength % partSize == 0L ? 0 : 1);
        int partSize2 = (int) (estimatedParts == 1 ? fileLength : partSize);
        uploadSize[0] = partSize2;
        uploadSize[1] = estimatedParts;
        uploadSize[2] = (int) (fileLength - (long) (estimatedParts - 1) * partSize2);
        request.setPartSize(partSize2);
    }

    /**
     * On resume, rejects an uploaded total larger than the file, reports current progress and
     * finds the patch holding the first missing part. It then starts the pool and blocks on the
     * latch until all parts are in or the upload fails. Afterwards c() settles errors, the parts
     * are sorted, and the pool and buffers are released.
     */
    protected OssUploadOutput runMultipartUpload() throws IOException, ClientException, ServiceException, InterruptedException {
        checkCancelled();
        List<UploadPart> partResults = this.A;
        BaseUploadTask request = this.O;
        if (!partResults.isEmpty() && !this.uploadedPartNumbers.isEmpty()) {
            if (this.M > this.J) {
                throw new ClientException("The uploading file is inconsistent with before");
            }
            long uploadedLength = this.M;
            long fileLength = this.J;
            super.l((UploadSession) request, uploadedLength, fileLength);
            ((OssUploadTask) (UploadSession) request).onProgress(uploadedLength, fileLength);
            // Sorting lets the loop find the first gap. With patch size 10, uploaded parts 1 to 23
            // give currentPatch 2, and parts {1, 2, 3, 5} stop at 4 and give (4 - 1) / 10 = 0.
            // Parts already uploaded inside that patch are skipped by requestNextPatchUrls.
            Collections.sort(this.uploadedPartNumbers);
            for (int healPartNum = 1; healPartNum <= this.uploadedPartNumbers.size(); healPartNum++) {
                if (healPartNum == this.uploadedPartNumbers.get(healPartNum - 1)) {
                    if (healPartNum == this.uploadedPartNumbers.size()) {
                        this.currentPatch = healPartNum / this.patchInfo[0];
                    }
                } else {
                    this.currentPatch = (healPartNum - 1) / this.patchInfo[0];
                    break;
                }
            }
        }
        this.traceLogger.info("doMultipartUpload_begin", "curPatch", currentPatch);
        this.uploadPool = new CloudDriveBigFileUploadThreadPool(((UploadSession) request).getPartThreads());
        // The pool and latch are used only when f(R[1]) returns true.
        if (f(this.R[1])) {
            this.patchLatch = new CountDownLatch(1);
            this.uploadPool.start2();
            this.patchLatch.await();
        }

        // A record that reached Uploaded during the wait skips c() and the cleanup here.
        if (((UploadSession) request).mRecord.getState() == FileUploadRecord.State.Uploaded) {
            return null;
        }
        c();
        if (!partResults.isEmpty()) {
            Collections.sort(partResults, new PartComparator());
        }
        q();
        this.traceLogger.info("doMultipartUpload_end", "curPatch", currentPatch);
        return null;
    }

    /**
     * Another entry point into the same flow. The result is always null.
     */
    @Override
    public UploadResult b_7() throws Exception {
        runUploadFlow();
        return null;
    }

    /**
     * Only checks for cancellation, pausing and throwing if the task was cancelled.
     */
    public void a() throws Exception {
        checkCancelled();
    }


    /**
     * Worker pool for the parts. Consumer 0 is the manager: it hashes the file and decides when to
     * fetch URLs, retry or finish. The others only run queued UploadPartTask jobs. URL requests
     * run one at a time on a HandlerThread, guarded by urlRequestPending, and each request ends
     * with notifyAll on lock to wake the consumers.
     */
    class CloudDriveBigFileUploadThreadPool {
        private final List<PartConsumer> consumers = new ArrayList<>();
        private final ConcurrentLinkedQueue<UploadPartTask> taskQueue = new ConcurrentLinkedQueue<>();
        private volatile boolean stopped = false;
        int urlRequestCount = 0; // 为失败分片重新请求 UploadUrl 的次数
        private HandlerThread handlerThread;
        private Handler handler;
        private boolean urlRequestPending = false;
        private final Object lock = new Object();

        /**
         * Creates parallel consumers without starting them. Only the first one is the manager.
         */
        public CloudDriveBigFileUploadThreadPool(int parallel) {
            traceLogger.info("initPartConsumer", "count", parallel);
            for (int i = 0; i < parallel; i++) {
                consumers.add(new PartConsumer(i == 0));
            }
        }

        /**
         * The handler is created before any consumer starts, so the manager's first scheduling
         * calls find it.
         */
        public void start2() {
            handlerThread = new HandlerThread("getUploadUrlThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            for (PartConsumer t : consumers) {
                t.start();
            }
        }

        /**
         * Sets the stop flag and interrupts every consumer, which also wakes those waiting on
         * lock. It then drops pending URL requests and quits the handler thread. It is
         * synchronized with setPartConsumerCount.
         */
        public synchronized void shutdown() {
            stopped = true;
            for (Thread t : consumers) {
                t.interrupt();
            }
            Handler h = handler;
            if (h != null) {
                h.removeCallbacksAndMessages(null);
            }
            HandlerThread ht = handlerThread;
            if (ht != null) {
                ht.quit();
            }
        }


        /**
         * Resizes the pool to at least one consumer. Growing starts new non-manager consumers.
         * Shrinking picks the first idle non-manager consumer, otherwise the last busy one,
         * otherwise the last consumer. The chosen consumer is told to stop and interrupted, which
         * can cut short the part it is sending.
         */
        public synchronized void setPartConsumerCount(int consumerCount) {
            if (stopped) {
                return;
            }
            consumerCount = Math.max(1, consumerCount);
            int oldCount = this.consumers.size();
            traceLogger.info("setPartConsumerCount", "curCount", oldCount, "newCount", consumerCount);
            if (oldCount < consumerCount) {
                // 增加消费线程
                for (; oldCount < consumerCount; oldCount++) {
                    PartConsumer c = new PartConsumer(false);
                    consumers.add(c);
                    c.start();
                }
            } else if (oldCount > consumerCount) {
                // 减少消费线程
                while (consumers.size() > consumerCount) {
                    // 优先删除空闲的线程，其次删除最后一个上传中的线程，否则删除最后一个线程
                    int at = -1;
                    // The loop skips the last entry and the manager. Because the manager is
                    // created at index 0 and never removed, the fallback last entry is never the
                    // manager while more than one consumer remains.
                    for (int i = 0; i < consumers.size() - 1; i++) {
                        PartConsumer c = consumers.get(i);
                        if (!c.manager) {
                            UploadPartTask task = c.currentTask;
                            if (task == null) {
                                at = i;
                                break;
                            }
                            if (task.partIndex > -1) {
                                at = i;
                            }
                        }
                    }
                    if (at == -1) {
                        at = consumers.size() - 1;
                    }
                    PartConsumer c = consumers.remove(at);
                    if (c != null) {
                        c.stopRequested = true;
                        c.interrupt();
                    }
                }
            }
        }

        /**
         * 队列中没有 Task
         *
         * @return true = 没有待处理的任务
         */
        public boolean isQueueEmpty() {
            // calcFileHash uses this to fetch the next patch early when workers have run out of
            // work.
            return taskQueue.isEmpty();
        }

        /**
         * 请求 UploadUrl 重试
         */
        public void scheduleRetry() {
            // Only one URL request can be pending. The indices in state 1 are taken at scheduling
            // time, so parts marked later wait for the next round.
            if (!stopped && !urlRequestPending) {
                urlRequestPending = true;
                if (handler != null) {
                    List<Integer> toBeRetry = collectPartNumbers(false);
                    handler.post(() -> retryUploadUrls(toBeRetry));
                }
            }
        }

        /**
         * 为上传失败的分片请求新的 UploadUrl
         */
        public void scheduleUrlRequest() {
            // Fetches URLs again for failed parts. urlRequestCount rises only when there are
            // failed parts, which caps the manager at three such rounds. An empty list still
            // posts, so the pending flag is cleared and waiters are woken.
            if (!stopped && !urlRequestPending) {
                urlRequestPending = true;
                if (handler != null) {
                    List<Integer> failedParts = collectPartNumbers(true);
                    if (!failedParts.isEmpty()) {
                        urlRequestCount++;
                    }
                    handler.post(() -> retryUploadUrls(failedParts));
                }
            }
        }

        /**
         * 请求下一个分段的 UploadUrl
         */
        public void schedulePatchUrls() {
            // Does nothing once every patch has been requested, or while another URL request is
            // pending.
            if (!stopped) {
                if (currentPatch != patchInfo[2]) {
                    if (!urlRequestPending) {
                        urlRequestPending = true;
                        Handler h = handler;
                        if (h != null) {
                            h.post(this::requestNextPatchUrls);
                        }
                    }
                }
            }
        }

        /**
         * Runs on the handler thread. Example with patchInfo [10, 5, 4]: currentPatch 1 covers
         * indices 10 to 19, and currentPatch 3 covers 30 to 34. Indices already uploaded are
         * skipped, and a fully uploaded patch just advances. When the fetch fails, currentPatch
         * stays put so the same patch is requested again. The pending flag is always cleared and
         * consumers woken.
         */
        private void requestNextPatchUrls() {
            int bufferParts = currentPatch == patchInfo[2] - 1 ? patchInfo[1] : patchInfo[0]; // 当前分段的分片数
            final int pn = bufferParts + currentPatch * patchInfo[0];

            List<Integer> toBeRetry = new ArrayList<>();
            for (int i = pn - bufferParts; i < pn; i++) {
                if (!uploadedPartNumbers.contains(i + 1)) {
                    toBeRetry.add(i);
                }
            }
            if (toBeRetry.isEmpty()) {
                currentPatch++;
            } else {
                traceLogger.event("requestUploadUrlsForNextPatch", "patchIndex", currentPatch, "patchTotal", patchInfo[2]);
                refreshUploadHost();
                Map<Integer, UploadPartUrl> map = fetchUploadUrls(toBeRetry);
                if (map != null && !map.isEmpty()) {
                    partUrlInfos.putAll(map);
                    enqueueUploadTasks(toBeRetry);
                    currentPatch++;
                }
            }
            urlRequestPending = false;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Queues a job only for indices that now have a URL, taking the part size from the URL
         * info. Each URL's host is saved on the record. Waiting consumers are woken by the
         * notifyAll that follows in the caller.
         */
        private void enqueueUploadTasks(List<Integer> toBeRetry) {
            for (final int index : toBeRetry) {
                UploadPartUrl upi = partUrlInfos.get(index + 1);
                if (upi == null) {
                    continue;
                }
                try {
                    String resolvedHost = URI.create(upi.getUrl()).getHost();
                    if (!TextUtils.isEmpty(resolvedHost)) {
                        ((UploadSession) O).mRecord.setUploadHost(resolvedHost);
                    }
                } catch (Throwable ignored) {
                }
                taskQueue.offer(new UploadPartTask(index, (int) upi.getSize(), R[1]));
            }
        }

        /**
         * Makes up to three attempts with a 2 second pause between them. An empty map counts as a
         * failure. Cancellation or shutdown returns whatever has been fetched so far, null before
         * the first success. After three failures the error is recorded with p() and the whole
         * upload is aborted.
         */
        private Map<Integer, UploadPartUrl> fetchUploadUrls(List<Integer> toBeRetry) {
            long trackId = SystemClock.uptimeMillis();
            Exception apiException = null;
            Map<Integer, UploadPartUrl> map = null;
            boolean succeeded = false;
            for (int i = 0; i < 3; i++) {
                if (i != 0) {
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception ignored) {
                    }
                }
                if (D.getState().isCancelled() || stopped) {
                    return map;
                }
                try {
                    map = ((UploadSession) O).requestUploadUrls(R, hashContexts, toBeRetry);
                    if (map.isEmpty()) {
                        throw new ClientException("getUploadUrls is empty");
                    }
                    succeeded = true;
                } catch (Exception e) {
                    apiException = e;
                    continue;
                }
                break;
            }
            if (!succeeded) {
                p(apiException);
                abortUpload();
            }
            traceLogger.event("getUploadUrls", "cost", SystemClock.uptimeMillis() - trackId);
            return map;

        }

        /**
         * On success the URLs are stored, the parts are queued and their retryParts entries
         * removed, so the manager stops rescheduling them. If the fetch fails, the entries stay
         * and fetchUploadUrls has already aborted the upload.
         */
        private void retryUploadUrls(List<Integer> toBeRetry) {
            if (!toBeRetry.isEmpty()) {
                traceLogger.info("requestUploadUrlsForRetry", "index", toBeRetry);
                refreshUploadHost();
                Map<Integer, UploadPartUrl> map = fetchUploadUrls(toBeRetry);
                if (map != null && !map.isEmpty()) {
                    partUrlInfos.putAll(map);
                    enqueueUploadTasks(toBeRetry);

                    synchronized (B) {
                        for (Integer i : toBeRetry) {
                            retryParts.remove(i);
                        }
                    }
                }
            }

            urlRequestPending = false;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * 请求 UploadUrl 前刷新上传域名；域名未变化时不回调 onHostChanged。
         */
        private void refreshUploadHost() {
            // Asks the listener for a raced host. A null, empty or unchanged host leaves the
            // record alone. Otherwise the new host is saved and the change from the old host, or
            // "" if none, is recorded.
            BigFileUploadTask owner = BigFileUploadTask.this;
            String newUploadHost = null;
            OssUploadTask tk = (UploadSession) owner.O;
            if (tk.mListener != null) {
                newUploadHost = tk.mListener.getRaceHost(tk.mRecord);
            }
            if (newUploadHost == null || newUploadHost.isEmpty()) {
                return;
            }
            String pre = ((UploadSession) owner.O).mRecord.getUploadHost();
            if (newUploadHost.equals(pre)) {
                return;
            }
            ((UploadSession) owner.O).mRecord.setUploadHost(newUploadHost);
            OssUploadTask tk2 = (UploadSession) owner.O;
            if (pre == null) {
                pre = "";
            }
            if (tk2.mListener != null) {
                tk2.mListener.recordRaceInfo(tk2.mRecord, pre, newUploadHost);
            }
        }

        /**
         * Gives the nested classes explicit access to the enclosing task.
         */
        private BigFileUploadTask outerTask() {
            return BigFileUploadTask.this;
        }

        /**
         * One queued part: zero-based index, size in bytes from the URL info, and the total part
         * count. run() uploads it on the consumer thread that polled it.
         */
        public class UploadPartTask implements Runnable {
            int partIndex;
            int partSize;
            int partCount;

            public UploadPartTask(int index, int partSize, int partCount) {
                this.partIndex = index;
                this.partSize = partSize;
                this.partCount = partCount;
            }

            @Override
            public void run() {
                outerTask().s(this.partIndex, this.partSize, this.partCount);
            }
        }

        /**
         * Releases the latch first so runMultipartUpload can continue, then stops the pool. The
         * manager uses it both for normal completion and for fatal errors.
         */
        public void abortUpload() {
            outerTask().j();
            shutdown();
        }

        /**
         * currentTask is read by setPartConsumerCount from another thread to tell idle from busy
         * consumers. stopRequested ends consumeTasks after its current pass.
         */
        public class PartConsumer extends Thread {
            final boolean manager;
            boolean stopRequested = false;
            UploadPartTask currentTask = null;

            public PartConsumer(boolean manager) {
                this.manager = manager;
            }

            /**
             * Worker loop. It runs queued jobs, and when the queue is empty it waits on lock with
             * no timeout. It wakes on the notifyAll after a URL request or on the interrupt from
             * shutdown; swallowed interrupts lead back to the stopped check.
             */
            private void consumeTasks() {
                while (!stopped) {
                    if (outerTask().D.getState().isCancelled()) {
                        return;
                    }
                    if (!taskQueue.isEmpty()) {
                        currentTask = taskQueue.poll();
                        if (currentTask != null) {
                            currentTask.run();
                        }
                        currentTask = null;
                    } else {
                        synchronized (lock) {
                            try {
                                lock.wait();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    if (stopRequested) {
                        break;
                    }
                }
            }

            /**
             * The manager hashes first. URL requests scheduled during hashing let the other
             * consumers upload earlier patches meanwhile. Then it loops in priority order: run a
             * queued job, refetch URLs for parts in state 1, request the remaining patches,
             * refetch failed parts for up to three rounds, finish when all R[1] parts are in A,
             * and otherwise wait. A hash error is recorded through p() and aborts the upload.
             */
            @Override
            public void run() {
                traceLogger.info("PartConsumer_run_begin", "isManager", manager);
                if (manager) {
                    try {
                        if (calcFileHash()) {
                            abortUpload();
                        }
                    } catch (Exception e) {
                        p(e);
                        abortUpload();
                    }
                    while (!stopped) {
                        // After abortUpload the rest of this pass still runs. s() returns at once
                        // for a cancelled task, and the loop ends at the next stopped check.
                        if (outerTask().D.getState().isCancelled()) {
                            abortUpload();
                        }

                        // 优先消费队列中已有的任务
                        if (!taskQueue.isEmpty()) {
                            currentTask = taskQueue.poll();
                            if (currentTask != null) {
                                currentTask.run();
                            }
                            currentTask = null;
                            continue;
                        }

                        // URL-expiry retries come before new patches, so parts already in progress
                        // are not left behind.
                        if (hasRetryPart()) {
                            // 等待分片重试信号，否则会空转
                            scheduleRetry();
                            synchronized (lock) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException ignored) {
                                    abortUpload();
                                }
                            }
                            continue;
                        }

                        // The wait happens only while a request is pending. A failed patch request
                        // leaves currentPatch unchanged, so the next pass schedules it again.
                        if (currentPatch < patchInfo[2]) {
                            // 还有分段未请求 UploadUrl，等待请求完成，否则会空转
                            schedulePatchUrls();
                            synchronized (lock) {
                                try {
                                    if (urlRequestPending) {
                                        lock.wait();
                                    }
                                } catch (InterruptedException ignored) {
                                    abortUpload();
                                }
                            }
                            continue;
                        }

                        // Failed parts get at most three URL refetch rounds in all.
                        if (urlRequestCount < 3 && !retryParts.isEmpty()) {
                            // 等待 url 重新填充信号，否则会空转
                            scheduleUrlRequest();
                            synchronized (lock) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException ignored) {
                                    abortUpload();
                                }
                            }
                            continue;
                        }

                        if (retryParts.isEmpty()) {
                            // Normal end: every part is recorded in A, so the latch is released
                            // and the pool stopped.
                            if (A.size() == R[1]) {
                                abortUpload(); // 全部分片已上传，结束上传
                                continue;
                            }
                            // Parts are still being sent by workers, so the manager polls once a
                            // second until they finish or fail.
                            synchronized (lock) {
                                try {
                                    lock.wait(1000L);
                                } catch (Exception ignored) {
                                    abortUpload();
                                }
                            }
                            continue;
                        }
                        // Reached when failed parts remain after three refetch rounds. c() later
                        // turns the last part error into the task's result.
                        abortUpload();
                    }
                } else {
                    consumeTasks();
                }
                traceLogger.info("PartConsumer_run_exit");
            }
        }
    }
}
