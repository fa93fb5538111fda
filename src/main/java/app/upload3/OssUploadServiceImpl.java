/*
 * Implements OssUploadService by building an OssUploadClient in its constructor and forwarding
 * every call to it unchanged, returning whatever the client returns. It also exposes three client
 * operations the interface lacks: a metadata lookup that returns its result directly, setConfig
 * for a new CredentialProvider, and an upload-task call. The only state is the delegate, set once
 * in whichever constructor runs; setConfig updates that same client rather than replacing it.
 */
package app.upload3;

import android.content.Context;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.uc.framework.fileupdown.upload.oss.UploadHandle;
import com.uc.framework.fileupdown.upload.oss.UploadRequest;

import uploadmodel.StreamUploadRequest;
import uploadmodel.UploadResult;

import osstask.OssTask;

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

public class OssUploadServiceImpl implements OssUploadService {

    /**
     * Typed as the interface but assigned only an OssUploadClient in both constructors; every
     * method casts it back to that class, and nothing else reassigns the field.
     */
    private OssUploadService delegate;

    /**
     * Builds the client from a context, a credential provider and an UploadConfig2, which carries
     * the timeouts and a string list.
     */
    public OssUploadServiceImpl(Context context, CredentialProvider credentialProvider, UploadConfig2 config) {
        this.delegate = new OssUploadClient(context, credentialProvider, config);
    }

    /**
     * Works like the three-argument form but passes one extra string to the client in second
     * position.
     */
    public OssUploadServiceImpl(Context context, String str, CredentialProvider credentialProvider, UploadConfig2 config) {
        this.delegate = new OssUploadClient(context, str, credentialProvider, config);
    }

    @Override
    public UploadHandle<UploadResult> abortUpload(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> ossCompletionListener) {
        // Each forwarder adds no checks, so null requests or listeners reach the client as given,
        // and any exception the client throws surfaces here unchanged.
        return ((OssUploadClient) this.delegate).abortUpload(uploadRequest, ossCompletionListener);
    }

    @Override
    public OssTask<OssGetObjectResult> getBucketInfo(OssGetObjectRequest ossGetObjectRequest, OssCompletionListener<OssGetObjectRequest, OssGetObjectResult> ossCompletionListener) {
        return ((OssUploadClient) this.delegate).getBucketInfo(ossGetObjectRequest, ossCompletionListener);
    }

    /**
     * Unlike the listener-based calls, this returns the result directly and lets ClientException
     * and ServiceException propagate to the caller.
     */
    public ObjectQueryResult getObjectMeta(ObjectQueryRequest queryRequest) throws ClientException, ServiceException {
        return ((OssUploadClient) this.delegate).getObjectMeta(queryRequest);
    }

    @Override
    public OssTask<OssPutObjectResult> listParts(OssPutObjectRequest ossPutObjectRequest, OssCompletionListener<OssPutObjectRequest, OssPutObjectResult> ossCompletionListener) {
        return ((OssUploadClient) this.delegate).listParts(ossPutObjectRequest, ossCompletionListener);
    }

    @Override
    public OssTask<ObjectQueryResult> queryObject(ObjectQueryRequest queryRequest, OssCompletionListener<ObjectQueryRequest, ObjectQueryResult> ossCompletionListener) {
        return ((OssUploadClient) this.delegate).queryObject(queryRequest, ossCompletionListener);
    }

    @Override
    public UploadHandle<UploadResult> resumeUpload(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> ossCompletionListener) {
        return ((OssUploadClient) this.delegate).resumeUpload(uploadRequest, ossCompletionListener);
    }

    /**
     * Passes the credential provider to the existing client instead of building a new one, so the
     * same client keeps serving later calls.
     */
    public void setConfig(CredentialProvider credentialProvider) {
        ((OssUploadClient) this.delegate).setConfig(credentialProvider);
    }

    @Override
    public String signUrl(String str, String str2) {
        return ((OssUploadClient) this.delegate).signUrl(str, str2);
    }

    @Override
    public String signUrlWithExpiry(String str, String str2, long expiry) throws ClientException {
        // The expiry is passed through unchanged, and a ClientException from the client propagates
        // to the caller.
        return ((OssUploadClient) this.delegate).signUrlWithExpiry(str, str2, expiry);
    }

    @Override
    public UploadHandle<UploadResult> uploadFile(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> ossCompletionListener) {
        return ((OssUploadClient) this.delegate).uploadFile(uploadRequest, ossCompletionListener);
    }

    public OssTask<UploadTaskResult> uploadTask(UploadTaskRequest taskRequest, OssCompletionListener<UploadTaskRequest, UploadTaskResult> ossCompletionListener) {
        return ((OssUploadClient) this.delegate).uploadTask(taskRequest, ossCompletionListener);
    }

    @Override
    public UploadHandle<UploadResult> uploadStream(StreamUploadRequest streamRequest, OssCompletionListener<StreamUploadRequest, UploadResult> ossCompletionListener) {
        return ((OssUploadClient) this.delegate).uploadStream(streamRequest, ossCompletionListener);
    }
}
