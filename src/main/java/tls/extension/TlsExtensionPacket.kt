/*
 * Pairs a TLS extension type with a Source holding its bytes, plus a size argument.
 */
package tls.extension

import io.ktor.network.tls.extensions.TLSExtensionType
import kotlinx.io.Source

internal class TlsExtensionPacket(val type: TLSExtensionType, packetSize: Int, val packet: Source)
