/*
 * Predicate that is true only for a callback equal to the one it was built with, so it can pick
 * out that callback.
 */
package com.norveza.platform.framework.torravel

private class RemoveLoadStatusCallbackFilter constructor(private val loadStatusCallback: TorraVelLoader.LoadStatusCallback)
    : (TorraVelLoader.LoadStatusCallback) -> Boolean {
            override fun invoke(callback: TorraVelLoader.LoadStatusCallback): Boolean {
                return callback == this.loadStatusCallback
            }

        }
