/*
 * Compares two subtitle candidates by similarity score, passing the second candidate's score to
 * compareNullable before the first's, so the ordering is the reverse of comparing the first to the
 * second. Both arguments must be SubtitleCandidate.
 */
package app.subtitle2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo;

import java.util.Comparator;

import util.comparison.ComparisonUtil;
import subtitlemodel.SubtitleCandidate;

public final class SimilarityComparator<T> implements Comparator {
    private static transient ISurgeon $surgeonFlag;
    @Override
    public final int compare(Object obj, Object obj2) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook supports dispatch key "1", the whole comparison is handed
        // to it and its Integer result returned.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this, obj, obj2});
        }
        ExternalSubtitleExtraInfo extraInfo = ((SubtitleCandidate) obj2).getExtraInfo();
        // Missing extra info counts as similarity 0.0, so compareNullable never receives null from
        // either side.
        Float similarity = extraInfo != null ? Float.valueOf(extraInfo.getSimilarity()) : Float.valueOf(0.0f);
        ExternalSubtitleExtraInfo otherExtraInfo = ((SubtitleCandidate) obj).getExtraInfo();
        return ComparisonUtil.compareNullable(similarity, otherExtraInfo != null ? Float.valueOf(otherExtraInfo.getSimilarity()) : Float.valueOf(0.0f));
    }
}
