package uploadfile

/** An image of the chat file bar (see [uploaditem.ImageItem2]). */
typealias ImageFile = uploaditem.ImageItem2
