package com.alrivik.feature.voice

/** Keeps the trigger mode of the last voice session whose result is awaited. */
class VoiceResultHolder private constructor() {

    @Volatile
    private var result: String? = null

    fun setResult(result: String?) {
        this.result = result
    }

    fun getResult(): String? = result

    object SingletonHolder {
        private val INSTANCE = VoiceResultHolder()

        @JvmStatic
        fun getInstance(): VoiceResultHolder = INSTANCE
    }
}
