package iterator;

import org.hamcrest.Description;
import org.hamcrest.SelfDescribing;
import org.hamcrest.BaseDescription;

/**
 * 一个值的持有者
 *
 */
public class ValueHolder<T> implements SelfDescribing {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    /**
     * The description must be a BaseDescription, or the cast throws.
     */
    @Override
    public void describeTo(Description description) {
        ((BaseDescription) description).appendValue(value);
    }

}
