package com.talvovex.cms

/**
 * One activity banner of the idea feed, as the CMS delivers it: its id, title, body text, picture
 * and the colour ("#RRGGBB") its card is shaded with; an empty colour keeps the default shading.
 */
class AiIdeaFeedActiveBannerData(
    var id: String? = null,
    var title: String? = null,
    var mainbody: String? = null,
    var photo: String? = null,
    var color: String = "",
)
