/*
 * Stand-in for the object storage (OSS) Android SDK's client implementation, which the app's SDK
 * copy keeps under this name and no public registry serves under it. The app runs without
 * network access: a put (listParts, as the uploader calls it) sends the file's bytes by HTTP PUT to
 * the endpoint that the upload token names, as endpoint/bucket/objectKey, and succeeds only when
 * that server accepts them (2xx); every other call runs on a background thread and fails with a
 * ClientException through its completion listener (and through the returned task or handle); URLs
 * cannot be signed without the service, so the sign calls fail too.
 */
package app.upload3;

import android.content.Context;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.upload.oss.UploadHandle;
import com.uc.framework.fileupdown.upload.oss.UploadRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import osscallback.OssCompletionListener;
import osscredential.CredentialProvider;
import ossmodel.ObjectQueryRequest;
import ossmodel.ObjectQueryResult;
import ossmodel.OssGetObjectRequest;
import ossmodel.OssGetObjectResult;
import ossmodel.OssPutObjectRequest;
import ossmodel.OssPutObjectResult;
import ossmodel.UploadTaskRequest;
import ossmodel.UploadTaskResult;
import osstask.OssTask;
import uploadmodel.StreamUploadRequest;
import uploadmodel.UploadResult;

public class OssUploadClient implements OssUploadService {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final String endpoint;
    private final UploadConfig2 config;
    /**
     * The provider is only stored. The PUT in put carries no authorization header, while the SDK's
     * client signs every request with the credentials this provider gives.
     */
    private volatile CredentialProvider credentialProvider;

    public OssUploadClient(Context context, CredentialProvider credentialProvider, UploadConfig2 config) {
        this(context, null, credentialProvider, config);
    }

    public OssUploadClient(Context context, String endpoint, CredentialProvider credentialProvider, UploadConfig2 config) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.config = config;
    }

    public void setConfig(CredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    private ClientException offline() {
        return new ClientException("object storage service unavailable: no network access"
                + (endpoint != null ? " (" + endpoint + ")" : ""));
    }

    private <Q, R> Future<R> fail(final Q request, final OssCompletionListener<Q, R> listener) {
        return EXECUTOR.submit(new Callable<R>() {
            @Override
            public R call() throws Exception {
                ClientException e = offline();
                if (listener != null) {
                    listener.onFailure(request, e, null);
                }
                throw e;
            }
        });
    }

    @Override
    public UploadHandle<UploadResult> abortUpload(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> listener) {
        return new UploadHandle<>(fail(uploadRequest, listener));
    }

    @Override
    public OssTask<OssGetObjectResult> getBucketInfo(OssGetObjectRequest request, OssCompletionListener<OssGetObjectRequest, OssGetObjectResult> listener) {
        return new OssTask<>(fail(request, listener));
    }

    public ObjectQueryResult getObjectMeta(ObjectQueryRequest queryRequest) throws ClientException, ServiceException {
        throw offline();
    }

    @Override
    public OssTask<OssPutObjectResult> listParts(final OssPutObjectRequest request, final OssCompletionListener<OssPutObjectRequest, OssPutObjectResult> listener) {
        return new OssTask<>(EXECUTOR.submit(new Callable<OssPutObjectResult>() {
            @Override
            public OssPutObjectResult call() throws Exception {
                try {
                    OssPutObjectResult result = put(request);
                    if (listener != null) {
                        listener.onSuccess(request, result);
                    }
                    return result;
                } catch (ClientException e) {
                    if (listener != null) {
                        listener.onFailure(request, e, null);
                    }
                    throw e;
                } catch (ServiceException e) {
                    if (listener != null) {
                        listener.onFailure(request, null, e);
                    }
                    throw e;
                }
            }
        }));
    }

    /** PUTs the request's file (or bytes) to endpoint/bucket/objectKey; a non-2xx answer fails. */
    private OssPutObjectResult put(OssPutObjectRequest request) throws ClientException, ServiceException {
        if (endpoint == null || endpoint.isEmpty() || request.getObjectKey() == null) {
            throw offline();
        }
        String base = endpoint.contains("://") ? endpoint : "https://" + endpoint;
        String bucket = request.getBucketName();
        // The bucket goes into the path. For a plain endpoint, the SDK's client instead puts the
        // bucket in the host name, as bucket.endpoint.
        String address = base.replaceAll("/+$", "") + "/"
                + (bucket != null && !bucket.isEmpty() ? bucket + "/" : "") + request.getObjectKey();
        byte[] data;
        try {
            data = request.getUploadFilePath() != null && !request.getUploadFilePath().isEmpty()
                    ? Files.readAllBytes(Paths.get(request.getUploadFilePath())) : request.getUploadData();
        } catch (IOException e) {
            throw new ClientException("upload failed: " + address, e);
        }
        if (data == null) {
            throw new ClientException("nothing to upload");
        }
        HttpResponse response = Http.put(address, data).execute();
        if (response.error() != HttpException.OK) {
            throw new ClientException("upload failed: " + address + ": " + response.error());
        }
        int status = response.statusCode();
        String body = response.string();
        String text = body != null ? body : "";
        if (status < 200 || status >= 300) {
            // The error code, request id and host id are left null, where the SDK's client reads
            // them from the XML error body the server returns. Only the status and the raw body
            // are kept.
            throw new ServiceException(status, "upload refused: HTTP " + status, null, null, null, text);
        }
        OssPutObjectResult result = new OssPutObjectResult();
        result.setStatusCode(status);
        result.setETag(response.getHeaderValue("ETag"));
        result.setServerCallbackReturnBody(text);
        return result;
    }

    @Override
    public OssTask<ObjectQueryResult> queryObject(ObjectQueryRequest request, OssCompletionListener<ObjectQueryRequest, ObjectQueryResult> listener) {
        return new OssTask<>(fail(request, listener));
    }

    @Override
    public UploadHandle<UploadResult> resumeUpload(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> listener) {
        return new UploadHandle<>(fail(uploadRequest, listener));
    }

    @Override
    public String signUrl(String bucketName, String objectKey) {
        return null;
    }

    @Override
    public String signUrlWithExpiry(String bucketName, String objectKey, long expiry) throws ClientException {
        throw offline();
    }

    @Override
    public UploadHandle<UploadResult> uploadFile(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> listener) {
        return new UploadHandle<>(fail(uploadRequest, listener));
    }

    public OssTask<UploadTaskResult> uploadTask(UploadTaskRequest request, OssCompletionListener<UploadTaskRequest, UploadTaskResult> listener) {
        return new OssTask<>(fail(request, listener));
    }

    @Override
    public UploadHandle<UploadResult> uploadStream(StreamUploadRequest streamRequest, OssCompletionListener<StreamUploadRequest, UploadResult> listener) {
        return new UploadHandle<>(fail(streamRequest, listener));
    }
}
