/*
 * Empty interface with no members, so implementing it adds no obligations.
 */
package translate.ai;

public interface TranslateSwitchListener {
}
