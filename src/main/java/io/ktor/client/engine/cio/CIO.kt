/*
 * Factory object that builds a CIOEngine from a new CIOEngineConfig adjusted by the caller's
 * block, and treats every CIO reference as equal.
 */
package io.ktor.client.engine.cio

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory

/**
 * An http client engine factory for [CIOEngine].
 */
object CIO : HttpClientEngineFactory<CIOEngineConfig> {
    override fun create(block: CIOEngineConfig.() -> Unit): HttpClientEngine =
        CIOEngine(CIOEngineConfig().apply(block))

    override fun equals(other: Any?): Boolean = this === other || other is CIO

    override fun hashCode(): Int = 1717340481

    override fun toString(): String = "CIO"
}
