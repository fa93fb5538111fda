package com.alrivik.feature.searchpage.model.fileupload

import kmpupload.SearchFileUploader

/**
 * The search page's [SearchFileUploader]; the interface declares nothing yet, so neither does this.
 */
class SearchFileUploaderImpl : SearchFileUploader
