/*
 * Display state for a retry progress view, built through two static factories that set the retry
 * flags and format a text from a string resource with a fixed Chinese locale. An in-progress state
 * turns retry off and shows the current and total page; a completion state turns retry on, decides
 * whether the retry is shown and shows the error page count. Progress bytes and tag can still be
 * set on the returned object afterwards.
 */
package retry.progress;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

public class RetryProgressUiData {

    private boolean retryEnabled;

    private boolean showRetry;

    private String text;

    private long progressBytes;

    private Object tag;

    public static RetryProgressUiData fromProgress(int currentPage, int totalPage) {
        // The format receives the current page first and the total second, so the resource must
        // take two integers in that order.
        RetryProgressUiData data = new RetryProgressUiData()
            .withRetryEnabled(false)
            .withShowRetry(false)
            .withText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.RetryProgressUIData_85a128d4), currentPage, totalPage));
        return data;
    }

    public static RetryProgressUiData fromCompletion(int completedSize, int totalPage, int errorPage, boolean showRetry) {
        // Retry is always enabled here; whether it is offered is up to showRetry, which canShow
        // also checks.
        RetryProgressUiData data = new RetryProgressUiData()
            .withRetryEnabled(true)
            .withShowRetry(showRetry)
            .withText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.RetryProgressUIData_8a97ceb2), errorPage));
        return data;
    }

    public String getText() {
        return text;
    }

    public long getProgressBytes() {
        return progressBytes;
    }

    public Object getTag() {
        return tag;
    }

    public RetryProgressUiData withProgressBytes(long progressBytes) {
        this.progressBytes = progressBytes;
        return this;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    /**
     * Private setters keep the retry flags and the text under the factories' control, and they
     * return this so the factories can chain them.
     */
    private RetryProgressUiData withRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    public boolean isShowRetry() {
        return showRetry;
    }

    private RetryProgressUiData withShowRetry(boolean showRetry) {
        this.showRetry = showRetry;
        return this;
    }

    private RetryProgressUiData withText(String text) {
        this.text = text;
        return this;
    }


}
