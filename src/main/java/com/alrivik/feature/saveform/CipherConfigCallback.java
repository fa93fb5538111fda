package com.alrivik.feature.saveform;

import com.bririlin.ucipher.AudioBinderInterface;

/**
 * The callback handed to the cipher SDK for its key server answers.
 */
class CipherConfigCallback implements AudioBinderInterface.Callback {
}
