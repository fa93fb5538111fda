/*
 * Every getter and setter here hands straight through to MarkdownAnimConfig, so this object holds
 * no values of its own. A value set here is what every other reader of that config then sees, and
 * a value read here is whatever the config holds at that moment.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

/**
 * The typewriter animation settings under the names the animation debug dialog uses; they are
 * read from and written to the one store of [MarkdownAnimConfig].
 */
object DebugAnimConfig {
    /**
     * A getter runs on each access, so every call reaches MarkdownAnimConfig.INSTANCE as it is at
     * that moment; no reference is kept.
     */
    private val config: MarkdownAnimConfig get() = MarkdownAnimConfig.INSTANCE

    fun getMaxAnimTime(): Long = config.getMaxAnimTime()
    fun setMaxAnimTime(time: Long) = config.setMaxAnimTime(time)

    fun getMinAnimTime(): Long = config.getMinAnimTime()
    fun setMinAnimTime(time: Long) = config.setMinAnimTime(time)

    fun getGroupItemCount(): Int = config.getGroupItemCount()
    fun setGroupItemCount(count: Int) = config.setGroupItemCount(count)

    fun getAnimDelayAlpha(): Float = config.getAnimDelayAlpha()
    fun setAnimDelayAlpha(alpha: Float) = config.setAnimDelayAlpha(alpha)

    /**
     * The dialog's wave delays are the config's next-wave delays under shorter names.
     */
    fun getMaxWaveDelay(): Int = config.getMaxNextWaveDelay()
    fun setMaxWaveDelay(delay: Int) = config.setMaxNextWaveDelay(delay)

    fun getMinWaveDelay(): Int = config.getMinNextWaveDelay()
    fun setMinWaveDelay(delay: Int) = config.setMinNextWaveDelay(delay)

    fun isEnableAnim(): Boolean = config.isAnimEnable()
    fun setEnableAnim(enable: Boolean) = config.setAnimEnable(enable)

    fun isEnableMergeText(): Boolean = config.isMergeTextEnable()
    fun setEnableMergeText(enable: Boolean) = config.setMergeTextEnable(enable)

    fun isEnableMergeTextOnTyping(): Boolean = config.isMergeTextOnTypingEnable()
    fun setEnableMergeTextOnTyping(enable: Boolean) = config.setMergeTextOnTypingEnable(enable)

    /**
     * The dialog's markdown limit height is the config's limit height.
     */
    fun getMdLimitHeight(): Int = config.getLimitHeight()
    fun setMdLimitHeight(height: Int) = config.setLimitHeight(height)
}
