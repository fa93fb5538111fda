/*
 * Supplies per-platform app credentials; PlatformMapper delegates both lookups to one installed
 * instance.
 */
package share.platform;

import com.ucweb.share.config.PlatformType;

/**
 * 分享平台信息提供者接口
 * 可实现此接口提供 AppId/AppSecret
 */
public interface PlatformNameSource {
    String getAppSecret(PlatformType type);
    String getAppId(PlatformType type);
}
