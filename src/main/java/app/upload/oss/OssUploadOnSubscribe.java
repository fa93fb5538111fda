/*
 * Runs one OSS upload as an RxJava source. On subscribe it PUTs the file at filePath to
 * host/object from the token data as image/jpeg, with the token's date, authorization and extra
 * OSS headers plus the given Content-MD5. A successful response emits one OssUploadResult carrying
 * the token's endpoint, bucket and object together with the upload name, MD5 and payload, then
 * completes. A non-success status, a null response or a thrown exception instead emits an
 * RxCustomException with code -1 and a message describing the failure.
 */
package app.upload.oss;

import com.bririlin.publish.framework.upload.oss.QKOssTokenResponse;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.alrivik.base.rxutils.RxCustomException;

import java.io.File;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 上传文件到 OSS
 */
public final class OssUploadOnSubscribe implements ObservableOnSubscribe {

    public final QKOssTokenResponse.QKOssTokenData tokenData;
    public final String filePath;
    public final String contentMd5;
    public final String uploadName;
    public final Object payload;

    public OssUploadOnSubscribe(QKOssTokenResponse.QKOssTokenData data, String filePath,
                                String contentMd5, String uploadName, Object payload) {
        this.tokenData = data;
        this.filePath = filePath;
        this.contentMd5 = contentMd5;
        this.uploadName = uploadName;
        this.payload = payload;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // Declared outside the try so that the finally block can close it on every path.
        HttpResponse response = null;
        String httpMessage;
        try {
            String uploadUrl = tokenData.host + "/" + tokenData.object;
            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.method("PUT")
                    .upload(new File(filePath)).url(uploadUrl)
                    .contentType("image/jpeg")
                    .addHeader("x-oss-date", tokenData.gmdate)
                    .addHeader("Content-MD5", contentMd5)
                    .addHeader("Authorization", tokenData.authorization);
            // The token's extra headers are added after the fixed ones; a null list adds none.
            List<QKOssTokenResponse.QKOssTokenData.OssHeadersItem> headers = tokenData.ossHeaders;
            if (headers != null) {
                for (QKOssTokenResponse.QKOssTokenData.OssHeadersItem header : headers) {
                    builder.addHeader(header.key, header.value);
                }
            }
            response = builder.execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    response.headers();
                    response.close();
                    OssUploadResult result = new OssUploadResult(tokenData.endpoint, tokenData.bucket, tokenData.object,
                            uploadName, contentMd5);
                    result.setPayload(payload);
                    emitter.onNext(result);
                    emitter.onComplete();
                    // Returning here skips the error emission below, though the finally block
                    // still runs.
                    return;
                }
            }

            httpMessage = "uploadFile fail, httpCode="
                    + (response != null ? response.statusCode() + ", message=" + response.error() : 0);
        } catch (Exception e) {
            httpMessage = "uploadFile error, " + e.getMessage();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        emitter.onError(new RxCustomException(-1, httpMessage));
        emitter.onComplete();
    }
}
