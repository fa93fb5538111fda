/*
 * Contract for rolling text strategies. computeRollPath yields a character path with its
 * Direction, and prepare takes two char sequences and a list of character collections.
 * buildAnimation turns a list of character paths, a duration and a layer count into a
 * RollAnimation, and reset completes the set.
 */
package rolling.strategy;

import com.talvovex.base.rollingtextview.strategy.Direction;

import rollanimation.RollAnimation;
import rollanimation.RollParams;

import java.util.Collection;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface RollStrategy {
    @NotNull
    RollAnimation buildAnimation(@NotNull RollParams params, int duration, @NotNull List<? extends List<Character>> rollPathList, int layerCount);

    @NotNull
    Pair<List<Character>, Direction> computeRollPath(@NotNull CharSequence oldFrom, @NotNull CharSequence oldTo, int from, @NotNull List<? extends Collection<Character>> to);

    void prepare(@NotNull CharSequence params, @NotNull CharSequence duration, @NotNull List<? extends Collection<Character>> rollPathList);

    void reset();
}
