package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The CMS item of the cloud save compliance dialog; its presence in CMS is what the dialog config
 * reads (no field of it is read yet).
 */
@Keep
public class SniffDialogComplianceCmsData extends BaseCMSBizData {
}
