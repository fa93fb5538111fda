package app.bookshelf

import functional.Callback2
import locator.ServiceLocator
import serializer.JsonSerializer

class RemoveRunnableAction : Callback2<Runnable, Unit> {
    override fun invoke(runnable: Runnable) {
        // Fetches JsonSerializer from ServiceLocator on every call, then removes the runnable.
        ServiceLocator.get(JsonSerializer::class.java).remove(runnable)
    }
}
