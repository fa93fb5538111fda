/*
 * Builds the upload endpoint URLs. Each getter looks up a remote config key and falls back to the
 * environment's apiHost plus a fixed path. It then signs the result with CloudDriveHelper.signUrl,
 * fresh on every call, with nothing cached. Abort, pre-upload, upload-URLs, list-parts and
 * update-hash read CMSService. Task-status, finish and auth read CDParamsService, and their
 * defaults carry a shorter uc_param_str value.
 */
package cloud.alvania.upload;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

public class CloudDriveUrlConfig implements ParamProvider {

    @Override
    public String getAbortUrl() {
        String apiHost = CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_abort", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/abort?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
        return apiHost;
    }

    /**
     * A fixed value with no config lookup.
     */
    @Override
    public int getMaxRetries() {
        return -1;
    }

    @Override
    public String getPreUploadUrl() {
        String apiHost = CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_pre", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/pre?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
        return apiHost;
    }

    @Override
    public String getTaskStatusUrl() {
        String apiHost = CloudDriveHelper.signUrl(CDParamsService.getInstance().getParam("cloud_alvania_upload_task_status", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/task/status?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
        return apiHost;
    }

    @Override
    public String getUploadUrlsUrl() {
        String apiHost = CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_get_upload_urls", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/getUploadUrls?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
        return apiHost;
    }

    @Override
    public String getListPartsUrl() {
        String apiHost = CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_list_parts", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/listPart?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
        return apiHost;
    }

    @Override
    public String getFinishUrl() {
        String apiHost = CloudDriveHelper.signUrl(CDParamsService.getInstance().getParam("cloud_alvania_upload_finish", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/finish?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
        return apiHost;
    }

    /**
     * AuthUploadTask calls this once per auth request, so any config change takes effect on the
     * next request.
     */
    @Override
    public String getAuthUrl() {
        String apiHost = CloudDriveHelper.signUrl(CDParamsService.getInstance().getParam("cloud_alvania_upload_auth", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/upload/auth?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
        return apiHost;
    }

    @Override
    public String getUpdateHashUrl() {
        String apiHost = CloudDriveHelper.signUrl(CMSService.getInstance().getParamConfig("cloud_alvania_upload_update_hash", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/update/hash?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
        return apiHost;
    }

}
