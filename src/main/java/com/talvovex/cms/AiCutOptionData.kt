package com.talvovex.cms

/**
 * One entry of the AI picture page's options, as the CMS delivers it: the gen type it serves
 * (empty for all), where the image must come from ("local" or "cloud_alvania", empty for both), a
 * pattern the image URL must contain a match of (empty for any), the title shown, the option
 * values (definition levels, or expand ratios such as "1:1"), and, for an activity entry, its
 * picture and link.
 */
class AiCutOptionData(
    var genType: String? = null,
    var fileFrom: String? = null,
    var urlPattern: String? = null,
    var title: String? = null,
    var options: List<String>? = null,
    var icon: String? = null,
    var link: String? = null,
)
