package com.bririlin.qc.service.send

/**
 * A step that prepares a question before it is sent (e.g. waits for its files to be uploaded).
 * The send task keeps the step under this type and runs it through its concrete class.
 */
interface PrepareProcessor
