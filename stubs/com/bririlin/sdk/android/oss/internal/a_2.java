package com.bririlin.sdk.android.oss.internal;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import buffer.BufferPool;
import cancel.CancelToken;
import model.UploadPart;
import model.UploadResult;
import ossclient.OssClient;
import osscallback.OssCompletionListener;
import osscallback.ProgressListener;
import ossupload.BaseUploadTask;
import uploadsource.UploadSource;

/**
 * Stand-in for the object storage (OSS) Android SDK's internal multipart upload task base, which
 * the app's renamed SDK copy keeps under this name and no public registry serves: a task that
 * splits one file into parts, uploads them in parallel and completes the upload. The program's
 * big-file task extends it and fills in the steps; the base holds the shared state (the single
 * letter fields the subclass reads) and the two steps it gives itself: the final error check
 * {@link #c()} and the progress report {@link #l(BaseUploadTask, long, long)}.
 *
 * @param <Request> the upload task the parts belong to
 * @param <Result>  what the completion callback is handed on success
 */
public abstract class a_2<Request extends BaseUploadTask, Result> implements Callable<Result> {

    /** The SDK's own part executor; a subclass with its own pool shuts it down. */
    protected ThreadPoolExecutor z = new ThreadPoolExecutor(1,
            Math.max(1, Runtime.getRuntime().availableProcessors()), 3000L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /** The uploaded parts. */
    protected List<UploadPart> A = new ArrayList<>();

    /** Guards the parts, the counters and the error. */
    protected final Object B = new Object();

    /** Sends the part requests. */
    protected final OssClient C;

    /** Tells whether the upload was cancelled or deleted. */
    protected final CancelToken D;

    /** The error that ends the upload; null while none. */
    protected Exception E;

    /** Whether the cancel was already handled. */
    protected boolean F;

    /** The upload id. */
    protected String G;

    /** The source the upload reads from. */
    protected Object H;

    /** The record of the upload. */
    protected FileUploadRecord I;

    /** The length of the file. */
    protected long J;

    /** How many part uploads have started. */
    protected int L;

    /** How many bytes have been uploaded. */
    protected long M;

    /** Whether the parts' CRC64 is checked and kept. */
    protected boolean N;

    /** The upload task. */
    protected final Request O;

    /** Told how the upload ended. */
    protected final OssCompletionListener<Request, Result> P;

    /** The part attributes: part size, part count, last part size. */
    protected int[] R = new int[3];

    /** The part buffers. */
    protected BufferPool S;

    /** The file the parts are read from. */
    protected UploadSource T;

    protected a_2(OssClient client, Request request, OssCompletionListener<Request, Result> callback,
                  CancelToken cancelToken) {
        this.C = client;
        this.O = request;
        this.P = callback;
        this.D = cancelToken;
    }

    /** Runs the whole upload. */
    public abstract UploadResult b_7() throws Exception;

    /**
     * Throws the error recorded in {@link #E}, if any, as the kind it is; another exception is
     * wrapped in a ClientException.
     */
    protected void c() throws IOException, ServiceException, ClientException {
        Exception e = this.E;
        if (e == null) {
            return;
        }
        if (e instanceof IOException) {
            throw (IOException) e;
        }
        if (e instanceof ServiceException) {
            throw (ServiceException) e;
        }
        if (e instanceof ClientException) {
            throw (ClientException) e;
        }
        throw new ClientException(e.getMessage(), e);
    }

    /** Checks the task and the file before the upload. */
    protected abstract void d() throws ClientException;

    /** Fills the part attributes: part size, part count, last part size. */
    protected abstract void e(int[] partAttr);

    /** Whether parts are still to be uploaded, i.e. fewer than {@code partCount} are done. */
    protected boolean f(int partCount) {
        synchronized (this.B) {
            return this.A.size() != partCount;
        }
    }

    /** Uploads the parts. */
    protected abstract UploadResult h() throws IOException, ServiceException, ClientException, InterruptedException;

    /** Obtains the upload id and restores the parts uploaded before. */
    protected abstract void i() throws Exception;

    /** Wakes whoever waits for the parts. */
    protected abstract void j();

    /** Completes the upload. */
    protected abstract void k() throws Exception;

    /** Reports the progress to the completion callback when it also follows progress. */
    @SuppressWarnings("unchecked")
    protected void l(Request request, long currentSize, long totalSize) {
        if (this.P instanceof ProgressListener) {
            ((ProgressListener<Request>) this.P).onProgress(request, currentSize, totalSize);
        }
    }

    /** Called when the upload starts. */
    protected abstract void m() throws Exception;

    /** Called before the parts are uploaded. */
    protected abstract void n() throws Exception;

    /** Records an error of a part. */
    protected abstract void p(Exception e);

    /** Releases the part pool and buffers. */
    protected abstract void q();

    /** Prepares the task; true when nothing needs uploading. */
    protected abstract boolean r() throws Exception;

    /** Uploads one part: its zero-based index, its size and the part count. */
    protected abstract void s(int index, int partSize, int partCount);
}
