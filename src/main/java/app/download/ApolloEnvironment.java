/*
 * Adapts app-wide services to DownloadEnvironment. Feature checks go to FeatureSupport and
 * ColorResources, configuration to CmsConfig, and storage and member lookups to PathConfig and
 * MemberModel. createService acts as the factory for ApolloDownloadService.
 */
package app.download;

import android.os.Environment;

import deviceconfig.ColorResources;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.clouddrive.member.MemberModel;

import java.io.File;

import fileutil.FileSizeFormatter;
import filetype.FileTypeResolver;
import cms.CmsConfig;
import downloadapi.DownloadEnvironment;
import downloadapi.DownloadService;
import feature.FeatureSupport;

public class ApolloEnvironment implements DownloadEnvironment {

    @Override
    public boolean isSupport() {
        return FeatureSupport.isSupported();
    }

    @Override
    public boolean isSupportedFeature(String featureName) {
        return ColorResources.isFeatureSupported(featureName);
    }

    @Override
    public boolean isConnectOptEnabled() {
        // Connection optimisation is off unless the CMS switch is set.
        return CmsConfig.getBoolean("cloud_driver_apollo_dwn_connects_opt_switch", false);
    }

    @Override
    public boolean getBooleanConfig(String key, boolean defaultValue) {
        return CmsConfig.getBoolean(key, defaultValue);
    }

    @Override
    public String getConfigString(String key, String defaultValue) {
        return CmsConfig.getString(key, defaultValue);
    }

    @Override
    public long getDownloadDirFreeSpace() {
        File downloadRootFolder = new File(PathConfig.getDownloadRootPath());
        if (!downloadRootFolder.exists()) {
            downloadRootFolder = Environment.getExternalStorageDirectory();
        }
        return FileSizeFormatter.getAvailableSize(downloadRootFolder.getAbsolutePath());
    }

    @Override
    public boolean isSameSource(String originUrl, String newUrl) {
        return FileTypeResolver.isSameSource(originUrl, newUrl);
    }

    @Override
    public String getMemberId() {
        return MemberModel.getInstance().getMemberId();
    }

    @Override
    public DownloadService createService() {
        return new ApolloDownloadService();
    }
}
