/*
 * Holds a fixed table of media type rules. Each rule has a pattern string, a match target, a zone
 * and a type code, and getRules exposes the table to detection code. Several patterns share one
 * code, so different spellings map to the same type. All codes in the table are 1001 or higher, so
 * isSpecialType in MediaExtraTypeKt returns true for each of them.
 */
package mediaextra;

import com.alrivik.feature.clouddrive.mediaextra.MatchTarget;
import com.alrivik.feature.clouddrive.mediaextra.Zone;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class MediaExtraRules {
    @NotNull
    public static final MediaExtraRules INSTANCE = new MediaExtraRules();

    @NotNull
    private static final List<MediaTypeRule> rules;

    static {
        // These locals hold the most common target and zone; entries that differ name Zone.HEAD,
        // Zone.TAIL or MatchTarget.FILENAME directly, and only the three burst patterns and
        // "PANO_" match on the file name.
        MatchTarget matchTarget = MatchTarget.METADATA;
        Zone zone = Zone.BOTH;
        // The list is built once when the class is initialized and shared by all callers.
        rules = CollectionsKt.listOf(new MediaTypeRule[]{
                new MediaTypeRule("slow_moment", matchTarget, zone, 1002),
                new MediaTypeRule("slow_motion", matchTarget, zone, 1002),
                new MediaTypeRule("SUPER_SLOW", matchTarget, Zone.TAIL, 1002),
                new MediaTypeRule("video_slow", matchTarget, Zone.TAIL, 1002),
                new MediaTypeRule("TypeSlowMotion", matchTarget, zone, 1002),
                new MediaTypeRule("fast_moment", matchTarget, zone, 1004),
                new MediaTypeRule("video_fast", matchTarget, Zone.TAIL, 1004),
                new MediaTypeRule("TypeTimeLapse", matchTarget, zone, 1004),
                new MediaTypeRule("duo_video", matchTarget, zone, 1005),
                new MediaTypeRule("stage_video", matchTarget, Zone.TAIL, 1005),
                new MediaTypeRule("Typedualview", matchTarget, Zone.TAIL, 1005),
                new MediaTypeRule("front-and-back-camera-composition", matchTarget, zone, 1005),
                new MediaTypeRule("single_portrait", matchTarget, Zone.HEAD, 1003),
                new MediaTypeRule("dmialgo_portrait", matchTarget, Zone.HEAD, 1003),
                new MediaTypeRule("portrait", matchTarget, zone, 1003),
                new MediaTypeRule("super_panorama", matchTarget, Zone.TAIL, 1008),
                new MediaTypeRule("PANO_", MatchTarget.FILENAME, zone, 1008),
                new MediaTypeRule("_BURST002", MatchTarget.FILENAME, zone, 1001),
                new MediaTypeRule("_BURST2", MatchTarget.FILENAME, zone, 1001),
                new MediaTypeRule("_Burst02", MatchTarget.FILENAME, zone, 1001)
        });
    }

    @NotNull
    public final List<MediaTypeRule> getRules() {
        // Every call returns the same list instance.
        return rules;
    }
}
