/*
 * Holds a public list of integers; getDate ignores its index and returns 0.
 */
package history.task;

import java.util.ArrayList;

public class HistoryDates {
    public ArrayList<Integer> mDates = new ArrayList<>();

    public int getDate(int index) {
        return 0;
    }

}
