package com.bririlin.kmp.base.tts

/** Prepares text for reading aloud: filtered by [TTSTextFilter], with runs of blanks collapsed. */
object TtsTextFormatter {

    private val blankLines = Regex("""\n\s*\n+""")
    private val spaces = Regex("""[ \t\u3000]+""")

    @JvmStatic
    fun format(text: String): String {
        val filtered = TTSTextFilter.filter(text)
        return spaces.replace(blankLines.replace(filtered, "\n"), " ").trim()
    }
}
