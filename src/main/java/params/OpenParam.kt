package params

import com.alrivik.feature.study.edit.resolution.manager.BaseMetaCache

/**
 * What a secondary edit page is opened with: its [session] (the page being edited, the host's
 * meta, services and the result callback).
 */
open class OpenParam(val session: BaseMetaCache)
