/*
 * Passes each key/value pair to z.c, skipping keys exactly equal to Content-Length or Expect.
 */
package io.ktor.client.engine.cio

import io.ktor.http.cio.x_2

class p_2(
    @JvmField val z: x_2
) : (String, String) -> Unit {

    override fun invoke(key: String, value: String) {
        if (key != "Content-Length" && key != "Expect") {
            z.c(key, value)
        }
    }
}
