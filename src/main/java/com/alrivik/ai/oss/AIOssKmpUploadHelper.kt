package com.alrivik.ai.oss

import kmpservice.OssUploader

/**
 * The host's [OssUploader]; the interface declares nothing yet, so neither does this.
 */
class AIOssKmpUploadHelper : OssUploader
