/*
 * Works out which characters a rolling text cell passes through when it changes from one char to
 * another, and in which direction. With no character set, the path jumps straight from the old
 * char to the new one. With a set, the path is the run between the two positions, in order for
 * SCROLL_DOWN or reversed for SCROLL_UP. Each method first defers to the static ISurgeon hook when
 * the hook handles its key.
 */
package rolling.strategy;

import com.talvovex.base.rollingtextview.strategy.Direction;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CharRollStrategy extends RollStrategyBase {
    private static transient ISurgeon $surgeonFlag;

    @Override
    @NotNull
    public Pair<List<Character>, Direction> resolveStrategy(char oldChar, char newChar, int layerCount, @Nullable Iterable<Character> charSet) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Pair) surgeon.surgeon$dispatch("1", new Object[]{this, Character.valueOf(oldChar), Character.valueOf(newChar), Integer.valueOf(layerCount), charSet});
        } else if (oldChar == newChar) {
            return TuplesKt.to(CollectionsKt.listOf(Character.valueOf(newChar)), Direction.SCROLL_DOWN);
        } else {
            if (charSet == null) {
                return TuplesKt.to(CollectionsKt.listOf(new Character[]{Character.valueOf(oldChar), Character.valueOf(newChar)}), Direction.SCROLL_DOWN);
            }
            int oldIndex = CollectionsKt.indexOf(charSet, Character.valueOf(oldChar));
            int newIndex = CollectionsKt.indexOf(charSet, Character.valueOf(newChar));
            // Example with set "0123456789": '2' to '5' gives [2,3,4,5] scrolling down, and '5' to
            // '2' gives [5,4,3,2] scrolling up. A char missing from the set has index -1, which
            // filterRange treats as before the start.
            return oldIndex < newIndex ? TuplesKt.to(filterRange(charSet, oldIndex, newIndex), Direction.SCROLL_DOWN) : TuplesKt.to(CollectionsKt.asReversed(filterRange(charSet, newIndex, oldIndex)), Direction.SCROLL_UP);
        }
    }

    private final <T> List<T> filterRange(Iterable<? extends T> iterable, int start, int end) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List) surgeon.surgeon$dispatch("2", new Object[]{this, iterable, Integer.valueOf(start), Integer.valueOf(end)});
        }
        ArrayList arrayList = new ArrayList();
        int index = 0;
        for (T t : iterable) {
            int nextIndex = index + 1;
            // Stops the int counter from wrapping past Integer.MAX_VALUE on very long iterables.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            if (start <= index && index <= end) {
                arrayList.add(t);
            }
            index = nextIndex;
        }
        return arrayList;
    }
}
