package skconfig;

import com.bririlin.scank.config.ISKExportPolicy;
import com.bririlin.scank.config.SKAssetActionConfig;
import com.bririlin.scank.config.SKCameraEntryConfig;
import com.bririlin.scank.config.SKExportConfig;
import com.bririlin.scank.config.SKHomeContentConfig;
import com.bririlin.scank.config.SKImportConfig;
import com.bririlin.scank.config.SKMemberConfig;

/**
 * What the host configures of the scan module: the bottom take-photo button, the home content,
 * the camera entries, the import scenes, the asset and export actions with the export policy,
 * and the member content.
 */
public interface SKConfigProvider {

    FeatureConfig getBottomButtonStyle();

    SKHomeContentConfig getHomeContentConfig();

    SKCameraEntryConfig getCameraEntryConfig();

    SKImportConfig getImportConfig();

    SKAssetActionConfig getAssetActionConfig();

    SKExportConfig getExportConfig();

    ISKExportPolicy getExportPolicy();

    SKMemberConfig getMemberConfig();
}
