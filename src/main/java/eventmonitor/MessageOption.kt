package eventmonitor

/**
 * State of the current message window of an LLM answer: its start and end, the packages, chunks
 * and text received in it, the attributes they brought, and whether the window was already sent
 * as a message span. [needCheckBlock] is armed by every new package and cleared once a stall was
 * reported, so a stall is reported once per silence. All access is synchronized: the block monitor
 * reads it from its timer thread.
 */
class MessageOption(createTime: Long) {
    private var lastEvent: Long = createTime
    private var firstByte: Long = 0L
    private var messageStart: Long = 0L
    private var messageEnd: Long = 0L
    private var hasPackage = false
    private var newMessage = true
    private var sent = false
    private var checkBlock = false
    private var pkgIndex = 0
    private var content: String = ""
    private var chunks: MutableList<String> = mutableListOf()
    private val packages = LinkedHashMap<String, BookInfoTask>()
    private val attributes = LinkedHashMap<String, Any>()
    private val stringAttributes = LinkedHashMap<String, String>()

    /** A new package arrived at [time]; it also re-arms the stall check. */
    @Synchronized
    fun setLastEvent(time: Long) {
        lastEvent = time
        checkBlock = true
    }

    @Synchronized
    fun getLastMessageTime(): Long = lastEvent

    @Synchronized
    fun needCheckBlock(): Boolean = checkBlock

    @Synchronized
    fun setNeedCheckBlock(value: Boolean) {
        checkBlock = value
    }

    @Synchronized
    fun setFirstByte(time: Long) {
        firstByte = time
    }

    @Synchronized
    fun setHasPackage(value: Boolean) {
        hasPackage = value
    }

    @Synchronized
    fun messageStart(): Long = messageStart

    @Synchronized
    fun setMessageStart(time: Long) {
        messageStart = time
    }

    @Synchronized
    fun messageEnd(): Long = messageEnd

    @Synchronized
    fun setMessageEnd(time: Long) {
        messageEnd = time
    }

    @Synchronized
    fun isNewMessage(): Boolean = newMessage

    @Synchronized
    fun setNewMessage(value: Boolean) {
        newMessage = value
        // The first package of a window opens it (value false): that window is not sent yet.
        if (!value) sent = false
    }

    @Synchronized
    fun isSent(): Boolean = sent

    @Synchronized
    fun setSent(value: Boolean) {
        sent = value
    }

    @Synchronized
    fun pkgIndex(): Int = pkgIndex

    @Synchronized
    fun setPkgIndex(index: Int) {
        pkgIndex = index
    }

    @Synchronized
    fun content(): String = content

    @Synchronized
    fun setContent(text: String) {
        content = text
    }

    @Synchronized
    fun chunks(): List<String> = chunks

    @Synchronized
    fun setChunks(list: MutableList<String>) {
        chunks = list
    }

    /** Stores the snapshot of one package; the next package gets the next index. */
    @Synchronized
    fun putPackage(key: String, snapshot: BookInfoTask) {
        packages[key] = snapshot
        pkgIndex++
    }

    @Synchronized
    fun packages(): Map<String, BookInfoTask> = LinkedHashMap(packages)

    @Synchronized
    fun putAttr(key: String, value: Any) {
        attributes[key] = value
    }

    @Synchronized
    fun putStringAttr(key: String, value: String) {
        stringAttributes[key] = value
    }

    @Synchronized
    fun attributes(): Map<String, Any> = LinkedHashMap(attributes)

    @Synchronized
    fun stringAttributes(): Map<String, String> = LinkedHashMap(stringAttributes)

    /** Forgets the packages, chunks and attributes of the window that was just sent. */
    @Synchronized
    fun resetPkg() {
        packages.clear()
        chunks = mutableListOf()
        attributes.clear()
        stringAttributes.clear()
        hasPackage = false
    }

    /** Resets the window times and flags. */
    @Synchronized
    fun resetStats() {
        firstByte = 0L
        messageStart = 0L
        messageEnd = 0L
        pkgIndex = 0
        newMessage = true
        sent = false
        checkBlock = false
    }

    @Synchronized
    fun clearMessages() {
        resetPkg()
    }
}
