/*
 * Decides whether the book store blue dot may show, and records each showing. It combines the CMS
 * limits from BlueDotConfig with counters kept in BlueDotStorage. shouldShowBlueDot checks the
 * limits in turn and, on a new day, resets the per-day count. recordDisplay never resets that
 * count itself, so it relies on shouldShowBlueDot having run first on that day.
 */
package bookstore.bluedot;

import quark.novel.util.DateUtils2;

public class BlueDotManager {
    private BlueDotManager() {
    }

    public static BlueDotManager getInstance() {
        return BlueDotManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static BlueDotManager instance = new BlueDotManager();
    }

    public boolean shouldShowBlueDot() {
        if (!BlueDotConfig.getInstance().isEnabled()) {
            return false;
        }

        if (BlueDotConfig.getInstance().getMaxDisplayDays() == 0) {
            return false;
        }

        if (BlueDotConfig.getInstance().getMaxDisplayTimes() == 0) {
            return false;
        }
        // Example: with max days 3 and 3 days already recorded, the dot stays hidden for good.
        if (BlueDotStorage.getDisplayDays() >= BlueDotConfig.getInstance().getMaxDisplayDays()) {
            return false;
        }

        long lastDate = BlueDotStorage.getLastDisplayDate();
        // Before any display the stored date is 0, which is not today, so this goes to the reset
        // branch.
        if (DateUtils2.isSameDay(System.currentTimeMillis(), lastDate)) {
            if (BlueDotStorage.getDisplayTimes() >= BlueDotConfig.getInstance().getMaxDisplayTimes()) {
                return false;
            }
        } else {
            // A new day starts, reset the daily display counter
            BlueDotStorage.setDisplayTimes(0);
        }
        return true;
    }

    /**
     * Display times rises by one on every call; display days rises only on the first recorded
     * display of a calendar day.
     */
    public void recordDisplay(long lastDate) {
        long previousDate = BlueDotStorage.getLastDisplayDate();
        BlueDotStorage.setLastDisplayDate(lastDate);
        if (!DateUtils2.isSameDay(lastDate, previousDate)) {
            BlueDotStorage.setDisplayDays(BlueDotStorage.getDisplayDays() + 1);
        }
        BlueDotStorage.setDisplayTimes(BlueDotStorage.getDisplayTimes() + 1);
    }
}
