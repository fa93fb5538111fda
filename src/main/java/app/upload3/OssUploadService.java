/*
 * Declares the operations an upload client offers its callers. Each non-signing method pairs a
 * request type with a result type. It takes an OssCompletionListener typed on that same pair and
 * returns an UploadHandle or OssTask carrying that result, so the listener and the return value
 * agree on types. The two signing methods return a String directly, and only the one with an
 * expiry declares ClientException.
 */
package app.upload3;

import com.bririlin.sdk.android.oss.ClientException;
import com.uc.framework.fileupdown.upload.oss.UploadHandle;
import com.uc.framework.fileupdown.upload.oss.UploadRequest;

import uploadmodel.StreamUploadRequest;
import uploadmodel.UploadResult;

import osstask.OssTask;

import osscallback.OssCompletionListener;
import ossmodel.ObjectQueryRequest;
import ossmodel.ObjectQueryResult;
import ossmodel.OssGetObjectRequest;
import ossmodel.OssGetObjectResult;
import ossmodel.OssPutObjectRequest;
import ossmodel.OssPutObjectResult;

public interface OssUploadService {
    UploadHandle<UploadResult> abortUpload(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> ossCompletionListener);

    OssTask<OssGetObjectResult> getBucketInfo(OssGetObjectRequest ossGetObjectRequest, OssCompletionListener<OssGetObjectRequest, OssGetObjectResult> ossCompletionListener);

    OssTask<OssPutObjectResult> listParts(OssPutObjectRequest ossPutObjectRequest, OssCompletionListener<OssPutObjectRequest, OssPutObjectResult> ossCompletionListener);

    OssTask<ObjectQueryResult> queryObject(ObjectQueryRequest queryRequest, OssCompletionListener<ObjectQueryRequest, ObjectQueryResult> ossCompletionListener);

    UploadHandle<UploadResult> resumeUpload(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> ossCompletionListener);

    String signUrl(String str, String str2);

    String signUrlWithExpiry(String str, String str2, long expiry) throws ClientException;

    /**
     * uploadFile, resumeUpload and abortUpload share UploadRequest and UploadResult, while
     * uploadStream takes a StreamUploadRequest but yields the same UploadResult.
     */
    UploadHandle<UploadResult> uploadFile(UploadRequest uploadRequest, OssCompletionListener<UploadRequest, UploadResult> ossCompletionListener);

    UploadHandle<UploadResult> uploadStream(StreamUploadRequest streamRequest, OssCompletionListener<StreamUploadRequest, UploadResult> ossCompletionListener);
}
