/*
 * Route handler whose protected no-argument constructor passes null to BaseRouteHandler.
 */
package app.route;

import com.uc.application.novel.framework.router.BaseRouteHandler;

public class DefaultRouteHandler extends BaseRouteHandler {
    protected DefaultRouteHandler() {
        super(null);
    }
}
