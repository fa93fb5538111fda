package com.alrivik.feature.searchpage.model.fileupload

import kmpupload.SearchFileUploadHelper

/**
 * The search page's [SearchFileUploadHelper]; the interface declares nothing yet, so neither does this.
 */
class SearchFileUploadHelperImpl : SearchFileUploadHelper
