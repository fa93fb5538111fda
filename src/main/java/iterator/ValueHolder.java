package iterator;

import matcher.DescriptionOutput;
import matcher.Matcher2;
import matcher.MatcherDescription;

/**
 * 一个值的持有者
 *
 */
public class ValueHolder<T> implements Matcher2 {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    /**
     * The description must be a MatcherDescription, or the cast throws.
     */
    @Override
    public void describeTo(DescriptionOutput description) {
        ((MatcherDescription) description).appendValue(value);
    }

}
