/*
 * Stand-in for the rolling text view UI library's strategy factory, which no public registry
 * serves: it makes a strategy that rolls each character in the given direction.
 */
package strategy;

import com.talvovex.base.rollingtextview.strategy.CharStrategy;
import com.talvovex.base.rollingtextview.strategy.Direction;

public final class CharStrategyFactory {

    private CharStrategyFactory() {
    }

    public static CharStrategy create(Direction direction) {
        return new CharStrategy(direction);
    }
}
