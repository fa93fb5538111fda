package qc.paa

/**
 * The provider of the chat's suggested questions (PAA) that the PAA service hands out; the pages
 * use it as the composite provider (QcPaaCompositeProvider) that asks each source in turn.
 */
interface PaaProvider
