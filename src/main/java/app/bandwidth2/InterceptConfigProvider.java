/*
 * Supplies the core with an intercept config string for a resource type. It maps the type name to
 * a ResourceType, reads the matching CMSService parameter, and falls back to a default when the
 * parameter is absent: an empty JSON object for most types, and for UCACHE a JSON that turns both
 * named intercepts off. OTHERS and any unmatched type share the others key.
 */
package app.bandwidth2;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.bandwidth.ResourceType;

public class InterceptConfigProvider {
    public String getInterceptConfig(String resourceType) {
        String interceptConfig = "";
        ResourceType type = ResourceType.map(resourceType);
        int flag = LocalResourceHandler.flag;
        switch (type) {
            case UCACHE: {
                interceptConfig = CMSService.getInstance().getParamConfig("ucache_intercept_config",
                        "{\"HotTopIntercept\":{\"enable\":false},"
                                + "\"UserateIntercept\":{\"enable\":false}}");
                break;
            }

            case PARS:
                interceptConfig = CMSService.getInstance().getParamConfig("pars_intercept_config", "{}");
                break;

            case LIB: {
                interceptConfig = CMSService.getInstance().getParamConfig("lib_intercept_config", "{}");
                break;
            }

            case QIGSAW: {
                interceptConfig = CMSService.getInstance().getParamConfig("bundle_intercept_config", "{}");
                break;
            }
            case OTHERS:
            default:
                interceptConfig = CMSService.getInstance().getParamConfig("others_intercept_config", "{}");
                break;
        }
        return interceptConfig;
    }
}
