package auth.sms;

import com.uc.application.novel.cloudsync.WebBookCoverCallback;
import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;

/**
 * 封面同步
 *
 */
public interface CoverSyncer {

    /**
     * 上传封面
     * @param coverUrl 封面请求
     */
    void uploadCover(WebBookCoverRequestBody coverUrl, WebBookCoverCallback callback);

}
