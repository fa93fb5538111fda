package bookcover;

import com.alrivik.feature.novel.net.bookcoer.WebBookCoverGovernanceResp;

/**
 * Hears the result of a web book cover governance request: the parsed response, or the error code
 * and message of a failed request.
 */
public abstract class BookCoverListener {

    protected abstract void onSuccess(WebBookCoverGovernanceResp resp);

    protected abstract void onFailure(int errorCode, String errorMsg);
}
