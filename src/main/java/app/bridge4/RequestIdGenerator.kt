package app.bridge4

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Makes the ids that tie a request, a trace span or a generated file to one call: every id is a fresh
 * 32-character lowercase hex string (a random UUID without dashes), so no two calls share one.
 * The callers reach it under several names (instance, index, generator, shared, or the companion itself);
 * all of them hand out ids from the one generator.
 */
public class RequestIdGenerator {

    private val counter = AtomicLong()

    @Volatile
    private var last: String? = null

    /** A new unique id. */
    public fun generate(): String {
        counter.incrementAndGet()
        val id = UUID.randomUUID().toString().replace("-", "")
        last = id
        return id
    }

    public fun next(): String = generate()

    public fun nextId(): String = generate()

    public fun newId(): String = generate()

    public fun generateId(): String = generate()

    public fun newRequestId(): String = generate()

    public fun nextRequestID(): String = generate()

    /** The id handed out last, or a new one if none was made yet. */
    public fun current(): String = last ?: generate()

    /** How many ids this generator has handed out. */
    public fun count(): Long = counter.get()

    /** An id made on construction; its text form is the id. */
    public class ULIDRequestGenerator {
        private val id: String = UUID.randomUUID().toString().replace("-", "")
        override fun toString(): String = id
    }

    public companion object {
        private val shared0 = RequestIdGenerator()

        @get:JvmName("sharedInstance")
        public val instance: RequestIdGenerator get() = shared0

        public val index: RequestIdGenerator get() = shared0

        public val generator: RequestIdGenerator get() = shared0

        public val shared: RequestIdGenerator get() = shared0

        /** A fresh id for a question-and-answer request. */
        public val qcRequestId: String get() = shared0.generate()

        public fun getInstance(): RequestIdGenerator = shared0

        public fun generate(): String = shared0.generate()

        public fun next(): String = shared0.generate()

        public fun nextId(): String = shared0.generate()

        public fun newId(): String = shared0.generate()

        public fun generateId(): String = shared0.generate()

        public fun generateRequestId(): String = shared0.generate()

        public fun newRequestId(): String = shared0.generate()

        public fun nextRequestId(): String = shared0.generate()

        public fun gen(): String = shared0.generate()

        public fun random(): String = shared0.generate()

        public fun get(): String = shared0.generate()

        public fun getNextIndex(): String = shared0.generate()
    }
}
