/*
 * An empty class: no fields, methods or constructor beyond the default.
 */
package pay.config;

public class PayStubConfig {
}
