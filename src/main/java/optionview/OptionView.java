package optionview;

import android.view.View;

import optionpanel.AgentParamsListener;

/**
 * One option of an agent's parameter panel (aspect ratio, beauty seek bars, toggles, dubbing):
 * the panels cache these per model and option key, add {@link #getView()} to their container and
 * read the chosen value back by key.
 */
public interface OptionView {

    /** The value currently chosen in this option, or null when nothing is chosen. */
    Object getOptionItemValue();

    /** The key of the option this view edits. */
    String getOptionItemKey();

    /** The view the panel adds to its container. */
    View getView();

    /** Receives the option changes the user makes in this view. */
    void setAgentParamsChangedListener(AgentParamsListener listener);

    /**
     * Applies a size handed back from stored params; true when the view took it. Only size
     * options take one; the others keep their state and answer false.
     */
    default boolean applySize(Object data) {
        return false;
    }
}
