/*
 * Exposes a non-null StateFlow of FlowState for callers to read or collect.
 */
package app.flow;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

public interface FlowProvider {

    @NotNull
    StateFlow<FlowState> getFlow();
}
