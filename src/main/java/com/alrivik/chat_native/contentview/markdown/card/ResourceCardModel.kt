package com.alrivik.chat_native.contentview.markdown.card

/**
 * The scanned QR code card ("scan QR code" result): the resource payload of a [CardViewModel] plus
 * the QR link the holder decoded, empty while none was found or the code holds plain text.
 */
class ResourceCardModel(sourceSeq: String) : CardViewModel(sourceSeq) {
    private var qrUrl: String = ""

    fun setQrUrl(url: String) {
        qrUrl = url
    }

    fun getQrUrl(): String = qrUrl
}
