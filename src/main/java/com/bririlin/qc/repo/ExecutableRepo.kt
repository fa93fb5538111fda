package com.bririlin.qc.repo

/**
 * A repository that runs one whole-database job when asked (see [ExecutableDbRepo], which clears
 * every table of the chat database in one transaction).
 */
interface ExecutableRepo {
    fun execute()
}
