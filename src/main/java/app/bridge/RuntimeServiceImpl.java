package app.bridge;

import app.model.RuntimeService;

/**
 * Declares no members of its own beyond the RuntimeService interface.
 */
public class RuntimeServiceImpl implements RuntimeService {
}
