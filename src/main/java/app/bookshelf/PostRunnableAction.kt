package app.bookshelf

import functional.Callback2
import locator.ServiceLocator
import serializer.JsonSerializer

class PostRunnableAction : Callback2<Runnable, Unit> {
    override fun invoke(runnable: Runnable) {
        // Fetches JsonSerializer from ServiceLocator on every call, then posts the runnable.
        ServiceLocator.get(JsonSerializer::class.java).post(runnable)
    }
}
