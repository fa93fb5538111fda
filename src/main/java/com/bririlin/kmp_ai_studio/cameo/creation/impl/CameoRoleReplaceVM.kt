package com.bririlin.kmp_ai_studio.cameo.creation.impl

/**
 * 替换分身 VM：上传图片与上传进度由本包的 UploadJob、UpdateProgressJob 处理。
 */
class CameoRoleReplaceVM
