/*
 * Base for PAA query types, holding their display text.
 */
package paa

abstract class PaaQueryBase(val showText: String)
