package devvalue;

import java.util.List;

import devoption.EnvOption;

/**
 * A developer setting whose value is picked from a list of environments: the choices come from
 * {@link #getOptions()}, the current value is read and written as a String.
 */
public interface DebugEnvSource extends devsetting.DebugStringAccessor {
    List<EnvOption> getOptions();
}
