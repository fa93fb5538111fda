package com.bririlin.kmp_ai_studio.video.generator

/**
 * One material (an image, for now) that goes into a video generation: the local file it comes
 * from, and once uploaded the id and urls the material service gave it, with its kind and use.
 */
class MaterialItem {
    var url: String? = null
    var filePath: String = ""
    var fileName: String = ""
    var mediaType: String = ""
    var materialId: String? = null
    var materialUrl: String? = null
    var materialCdnUrl: String? = null
    var materialType: String? = null
    var usageType: String? = null
    var width: Int = 0
    var height: Int = 0
}
