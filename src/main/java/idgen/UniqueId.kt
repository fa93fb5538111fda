package idgen

import java.util.UUID

/** Fresh ids for requests and topics made on this device: a random UUID each call. */
object UniqueId {

    @JvmStatic
    fun generate(): UUID = UUID.randomUUID()
}
