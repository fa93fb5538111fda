/*
 * Summarises a user's coin tasks, kept as a primary list and a secondary list, together with two
 * levels and a timestamp. Totals are derived by filtering tasks on reward type ("coin" or "cash")
 * and on task status: status 1 is counted as done or ready, status 2 as claimed, and any nonzero
 * status is counted in the general coin totals. Every coin or cash sum is capped at 999. Cash
 * amounts are stored as integer cents and converted to yuan with centsToYuan. The setters simply
 * store the given values, so the summary reflects whatever lists were last assigned.
 */
package coin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.readerbusiness.opera.coin.CoinTaskInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CoinTaskSummary {
    /**
     * Either list may be null; every reader checks for null and treats it as empty. The setters
     * store the caller's list reference without copying it.
     */
    private List<CoinTaskInfo> secondaryTasks;
    private List<CoinTaskInfo> primaryTasks;
    /**
     * Both levels default to 1 until setLevel assigns them.
     */
    private int otherLevel = 1;
    private int readLevel = 1;
    private long timestamp;

    /**
     * Locale.US keeps "." as the decimal separator so BigDecimal can parse the string on any
     * device. Example: 150 becomes 1.5f, is formatted as "1.50", then stripped to "1.5", giving
     * 1.5. For 10000 the string "100.00" strips to "1E+2", which parseFloat reads as 100.0. A zero
     * input returns 0.0f without formatting.
     */
    public static float centsToYuan(final int cents) {
        if (cents != 0) {
            final String formattedCash = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(cents / 100.0f);
            final BigDecimal cashDecimal = new BigDecimal(formattedCash);
            return Float.parseFloat((cashDecimal.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0) + "" : (cashDecimal.stripTrailingZeros() + ""));
        }
        return 0.0f;
    }

    public int getPrimaryCoins() {
        int coins = 0;
        if (this.primaryTasks != null) {
            for (int i = 0; i < this.primaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.primaryTasks.get(i);
                // Any nonzero status counts here, so both status 1 and status 2 coin tasks are
                // included.
                if (TextUtils.equals("coin", task.getRewardType()) && task.getTaskStatus() != 0) {
                    coins += task.getAmount();
                }
            }
        }
        return Math.min(coins, 999);
    }

    public int getTotalCoins() {
        int coins = this.getPrimaryCoins();
        if (this.secondaryTasks != null) {
            int secondaryCoins = 0;
            for (int i = 0; i < this.secondaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.secondaryTasks.get(i);
                if (TextUtils.equals("coin", task.getRewardType()) && task.getTaskStatus() != 0) {
                    secondaryCoins += task.getAmount();
                }
            }
            // The secondary sum is capped on its own, and then the combined total is capped again.
            // Example: a primary total of 900 plus a secondary total of 500 gives 1400, which is
            // returned as 999.
            coins += Math.min(secondaryCoins, 999);
        }
        return Math.min(coins, 999);
    }

    public float getPrimaryCash() {
        float coins = 0.0f;
        if (this.primaryTasks != null) {
            for (int i = 0; i < this.primaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.primaryTasks.get(i);
                // Primary cash requires both isFinish() and status 1, whereas getSecondaryCash
                // checks only status 1.
                if (task.isFinish() && TextUtils.equals("cash", task.getRewardType()) && task.getTaskStatus() == 1) {
                    final int cents = task.getAmount();
                    final float yuan = centsToYuan(cents);
                    coins += yuan;
                }
            }
        }
        return Math.min(coins, 999.0f);
    }

    public int getPrimaryDoneCoins() {
        int coin = 0;
        if (this.primaryTasks != null) {
            for (int i = 0; i < this.primaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.primaryTasks.get(i);
                // Unlike getPrimaryCoins, only status 1 is counted here, so status 2 tasks are
                // excluded.
                if (TextUtils.equals("coin", task.getRewardType()) && task.getTaskStatus() == 1) {
                    coin += task.getAmount();
                }
            }
        }
        return Math.min(coin, 999);
    }

    public float getSecondaryCash() {
        float cash = 0.0f;
        if (this.secondaryTasks != null) {
            for (int i = 0; i < this.secondaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.secondaryTasks.get(i);
                if (TextUtils.equals("cash", task.getRewardType()) && task.getTaskStatus() == 1) {
                    final int cents = task.getAmount();
                    cash += centsToYuan(cents);
                }
            }
        }
        return Math.min(cash, 999.0f);
    }

    public int getSecondaryDoneCoins() {
        int coins = 0;
        if (this.secondaryTasks != null) {
            for (int i = 0; i < this.secondaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.secondaryTasks.get(i);
                if (TextUtils.equals("coin", task.getRewardType()) && task.getTaskStatus() == 1) {
                    coins += task.getAmount();
                }
            }
        }
        return Math.min(coins, 999);
    }

    public int getSecondaryClaimedCoins() {
        int coins = 0;
        if (this.secondaryTasks != null) {
            for (int i = 0; i < this.secondaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.secondaryTasks.get(i);
                // Only status 2 coin tasks count toward the claimed total.
                if (TextUtils.equals("coin", task.getRewardType()) && task.getTaskStatus() == 2) {
                    coins += task.getAmount();
                }
            }
        }
        return Math.min(coins, 999);
    }

    /**
     * The count ignores reward type and status; it relies solely on isFinish().
     */
    public int getFinishedPrimaryCount() {
        int count = 0;
        if (this.primaryTasks != null) {
            for (int i = 0; i < this.primaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.primaryTasks.get(i);
                if (task.isFinish()) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Returns the earliest task in list order whose isFinish() is false, or null when the list is
     * null or every task is finished.
     */
    public CoinTaskInfo getFirstUnfinishedPrimary() {
        if (this.primaryTasks != null) {
            for (final CoinTaskInfo task : this.primaryTasks) {
                if (!task.isFinish()) {
                    return task;
                }
            }
        }
        return null;
    }

    public CoinTaskInfo getFirstUnfinishedSecondary() {
        if (this.secondaryTasks != null) {
            for (final CoinTaskInfo task : this.secondaryTasks) {
                if (!task.isFinish()) {
                    return task;
                }
            }
        }
        return null;
    }

    public List<CoinTaskInfo> getPrimaryTasks() {
        return this.primaryTasks;
    }

    public int getOtherLevel() {
        return this.otherLevel;
    }

    public List<CoinTaskInfo> getSecondaryTasks() {
        return this.secondaryTasks;
    }

    public int getReadLevel() {
        return this.readLevel;
    }

    /**
     * Matches the first task in list order with status 1, whatever its reward type; returns null
     * if there is none.
     */
    public CoinTaskInfo getFirstReadyPrimary() {
        if (this.primaryTasks != null) {
            for (int i = 0; i < this.primaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.primaryTasks.get(i);
                if (task.getTaskStatus() == 1) {
                    return task;
                }
            }
        }
        return null;
    }

    public CoinTaskInfo getFirstReadySecondary() {
        if (this.secondaryTasks != null) {
            for (int i = 0; i < this.secondaryTasks.size(); ++i) {
                final CoinTaskInfo task = this.secondaryTasks.get(i);
                if (task.getTaskStatus() == 1) {
                    return task;
                }
            }
        }
        return null;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setPrimaryTasks(final List<CoinTaskInfo> tasks) {
        this.primaryTasks = tasks;
    }

    public void setSecondaryTasks(final List<CoinTaskInfo> tasks) {
        this.secondaryTasks = tasks;
    }

    /**
     * Any type other than "read", including unknown strings, updates otherLevel.
     */
    public void setLevel(final int level, @NonNull final String type) {
        if (TextUtils.equals(type, "read")) {
            this.readLevel = level;
        } else {
            this.otherLevel = level;
        }
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
}
