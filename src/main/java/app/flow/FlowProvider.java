package app.flow;

import kotlinx.coroutines.flow.q1_2;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes state as a flow of FlowState; implementations must not return null.
 */
public interface FlowProvider {

    @NotNull
    q1_2<FlowState> getFlow();
}
