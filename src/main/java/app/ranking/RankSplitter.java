/*
 * Collects the targets whose result time differs from their current rank and pairs each with that
 * time, in two parallel lists that keep input order.
 */
package app.ranking;

import android.util.Pair;

import app.model3.ResultBean;
import report.ReportTarget;

import java.util.ArrayList;
import java.util.List;

public class RankSplitter {

    public static <T extends ReportTarget> Pair<List<T>, List<Long>> splitByRank(List<ResultBean> algResultList) {
        // Null or empty input returns null rather than empty lists, and so does input in which no
        // item changed.
        if (algResultList == null || algResultList.isEmpty()) {
            return null;
        }

        List<T> targetList = new ArrayList<>();
        List<Long> rankList = new ArrayList<>();

        for (ResultBean item : algResultList) {
            if (item.getTime() != item.getTarget().getRank()) {
                // Unchecked cast: the caller's T must match the real target type, or a
                // ClassCastException appears later when elements are read.
                targetList.add((T) item.getTarget());
                rankList.add(item.getTime());
            }
        }

        if (targetList.isEmpty()) {
            return null;
        }
        return new Pair<>(targetList, rankList);
    }
}
