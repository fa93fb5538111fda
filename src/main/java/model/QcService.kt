package model

/**
 * A service that the Qc service registry (QcGlobal) builds once and keeps under its interface
 * class; every kept service implements this.
 */
interface QcService
