package com.alrivik.base.kmp

import com.uc.sdk.cms.CMSService
import video.cloud.ConfigStore

/** The shared code's config: the CMS parameters of the app. */
class KmpConfigStore : ConfigStore {

    override fun hasValue(key: String?): Boolean =
        key != null && CMSService.getInstance().getParamConfig(key, null) != null

    override fun getValue(key: String): String? = CMSService.getInstance().getParamConfig(key, null)
}
