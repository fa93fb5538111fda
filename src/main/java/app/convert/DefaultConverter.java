/*
 * Declares no members; all of its behavior comes from ConverterBase.
 */
package app.convert;

public class DefaultConverter extends ConverterBase {
}
