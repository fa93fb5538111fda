/*
 * One-argument function that casts its input to SubtitleInfo and maps it through
 * AppBarOffsetListener.mapSubtitleInfo; any other input type throws ClassCastException.
 */
package app.subtitle2;

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;

import functional.UnaryFunction;

public final class SubtitleInfoMapperA implements UnaryFunction {
    @Override
    public final Object invoke(Object value) {
        SubtitleInfo info = (SubtitleInfo) value;
        return AppBarOffsetListener.mapSubtitleInfo(info);
    }
}
