package com.bririlin.qc.repo

import app.cardsupport.Singleton
import app.cardsupport.CardSplitter
import app.cardsupport.work

class ExecutableDbRepo(
    private val executableDb: Singleton,
    private val errorHandler: ErrorHandler
) : ExecutableRepo {
    override fun execute() {
        // With RepoFactory's handler, which always returns true, failures here never reach the
        // caller.
        try {
            CardSplitter.getService().transaction {
                executableDb.work().clearAllTables()
            }
        } catch (t: Throwable) {
            // Rethrow only when the handler did not take care of the error.
            if (errorHandler.handle(t) != true) {
                throw t
            }
        }
    }
}
