package audiorecord

import jsapi.JsApiCallback

/**
 * A recorder command from a web page (stop, pause, resume) with the page's callback, which the
 * recorder answers when the command is done.
 */
open class RecorderCallback(val callback: JsApiCallback?) {

    /** The start command, with the options the page asked for; null options when none were given. */
    class RecorderStartCallback(val option: RecordOption?, callback: JsApiCallback?) : RecorderCallback(callback)
}
