/*
 * Keep-annotated nullable string fields for a book's image URL, name, id and author.
 */
package com.norveza.platform.renlaria.data

import androidx.annotation.Keep

@Keep
class CoverTempBook {
    var imgUrl: String? = null
    var bookName: String? = null
    var bookId: String? = null
    var authorName: String? = null
}
