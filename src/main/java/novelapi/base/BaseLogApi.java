package novelapi.base;

import com.norveza.platform.framework.api.LogApi;

/**
 * Base of the host's log implementation: the host extends it and gives each level of
 * {@link LogApi} its own handling.
 */
public abstract class BaseLogApi implements LogApi {
}
