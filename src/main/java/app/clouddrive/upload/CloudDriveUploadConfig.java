/*
 * Supplies the cloud-drive upload endpoint URLs. Each getter reads an override from a remote
 * parameter service under a fixed key, falls back to a path on the current environment's API host,
 * and passes the result through CloudDriveHelper.signUrl. Nothing is cached, so every call
 * re-reads the parameter and the environment. A changed override or host therefore takes effect on
 * the next request.
 */
package app.clouddrive.upload;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

public class CloudDriveUploadConfig implements UploadConfig2 {

    @Override
    public String getAbortUrl() {
        return CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_abort",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/abort?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
    }

    @Override
    public int getUploadLimit() {
        // A fixed -1 is returned as the upload limit for every caller, never a positive count.
        return -1;
    }

    @Override
    public String getPreUploadUrl() {
        return CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_pre",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/pre?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
    }

    @Override
    public String getTaskStatusUrl() {
        // Task status, finish and auth read their override from CDParamsService.getParamValue.
        // Abort, pre, getUploadUrls, listPart and update-hash read theirs from
        // CMSService.getParamConfig. An override for a given key must be set in the service its
        // getter actually queries.
        return CloudDriveHelper.signUrl(CDParamsService.getInstance().getParamValue("cloud_alvania_upload_task_status",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/task/status?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
    }

    @Override
    public String getUploadUrlsUrl() {
        return CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_get_upload_urls",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/getUploadUrls?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
    }

    @Override
    public boolean isEnabled() {
        // This configuration reports itself as enabled unconditionally.
        return true;
    }

    @Override
    public String getListPartsUrl() {
        return CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_list_parts",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/listPart?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
    }

    @Override
    public String getFinishUrl() {
        return CloudDriveHelper.signUrl(CDParamsService.getInstance().getParamValue("cloud_alvania_upload_finish",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/finish?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
    }

    @Override
    public String getAuthUrl() {
        return CloudDriveHelper.signUrl(CDParamsService.getInstance().getParamValue("cloud_alvania_upload_auth",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/auth?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
    }

    @Override
    public String getUpdateHashUrl() {
        return CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_update_hash",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/update/hash?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
    }
}
