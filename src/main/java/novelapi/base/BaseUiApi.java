package novelapi.base;

import app.service.api.AdService;

/**
 * Base of the host's UI service for the novel SDK (images, toasts, dialogs, pickers), registered
 * under {@link AdService}: the host extends it and gives each member its handling.
 */
public abstract class BaseUiApi implements AdService {
}
