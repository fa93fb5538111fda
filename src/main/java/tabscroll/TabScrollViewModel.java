package tabscroll;

import observable.ObservableValue;

/**
 * View-model of the home scroll tab bar: events that reset or refresh the bar and the expand
 * state of its sub tabs (1 expands, any other value collapses).
 */
public class TabScrollViewModel {

    private final ObservableValue<Boolean> resetEvent = new ObservableValue<>();

    private final ObservableValue<Boolean> refreshEvent = new ObservableValue<>();

    private final ObservableValue<Integer> expandState = new ObservableValue<>();

    public TabScrollViewModel() {
    }

    public ObservableValue<Boolean> getResetEvent() {
        return resetEvent;
    }

    public ObservableValue<Boolean> getRefreshEvent() {
        return refreshEvent;
    }

    public ObservableValue<Integer> getExpandState() {
        return expandState;
    }
}
