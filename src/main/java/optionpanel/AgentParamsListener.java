package optionpanel;

import androidx.annotation.NonNull;

import ai.agent.config.OptionConfig;

/**
 * Told by the agent's option views (model, aspect ratio, seek bars) when the user changes an
 * option and when a value is chosen. Implementers override one name of each pair: a change reaches
 * onParamsChanged, which forwards to onParamChanged unless overridden; a choice reaches
 * onParamsApplied, which forwards to onParamSelected unless overridden. The views' other names
 * (onOptionChanged, setAgentParams, onValueSelected) lead there too.
 */
public interface AgentParamsListener {

    /** An option changed. */
    default void onParamsChanged(@NonNull OptionConfig optionConfig) {
        onParamChanged(optionConfig);
    }

    /** An option changed (the image panel's name). */
    default void onParamChanged(@NonNull OptionConfig optionConfig) {
    }

    /** A value was chosen. */
    default void onParamsApplied(@NonNull OptionConfig optionConfig) {
        onParamSelected(optionConfig);
    }

    /** A value was chosen (the image panel's name). */
    default void onParamSelected(@NonNull OptionConfig optionConfig) {
    }

    /** The aspect view's option changed. */
    default void onOptionChanged(@NonNull OptionConfig optionConfig) {
        onParamsChanged(optionConfig);
    }

    /** The model view set the agent's params (a change). */
    default void setAgentParams(@NonNull OptionConfig optionConfig) {
        onParamsChanged(optionConfig);
    }

    /** The aspect view's value was chosen. */
    default void onValueSelected(@NonNull OptionConfig optionConfig) {
        onParamsApplied(optionConfig);
    }
}
