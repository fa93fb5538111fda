package reader.provider;

import com.norveza.platform.framework.util.SharedPrefsUtil;

import reader.recommend2.AccountSwitchAction;

/**
 * The default provider of the reader's chapter-end book recommendation. Feedback on a
 * recommendation (RecommendBooksRepository.feedback) stores its time and a number of days under
 * "reader_business"; for that many days from then the recommendations are silent.
 */
public final class DefaultProviderHolder implements AccountSwitchAction {

    private static final String STORE = "reader_business";
    private static final String KEY_TIMESTAMP = "recommend_book_feedback_timestamp";
    private static final String KEY_DAYS = "recommend_book_feedback_days";
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    private static final DefaultProviderHolder INSTANCE = new DefaultProviderHolder();

    private DefaultProviderHolder() {
    }

    public static DefaultProviderHolder getProvider() {
        return INSTANCE;
    }

    /** Same as {@link #getProvider()}. */
    public static DefaultProviderHolder getDefault() {
        return INSTANCE;
    }

    @Override
    public boolean isInSilenceTime() {
        long timestamp = SharedPrefsUtil.getLong2(STORE, KEY_TIMESTAMP, 0L);
        if (timestamp <= 0L) {
            return false;
        }
        int days = SharedPrefsUtil.getInt2(STORE, KEY_DAYS, 1);
        long elapsed = System.currentTimeMillis() - timestamp;
        return elapsed >= 0L && elapsed < Math.max(days, 1) * DAY_MILLIS;
    }

    @Override
    public boolean isEnabled() {
        return isInSilenceTime();
    }
}
