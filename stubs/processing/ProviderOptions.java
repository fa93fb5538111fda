/*
 * Stand-in for the EFS tracing SDK's provider options (a tracing service that no public registry
 * serves). The SDK's callers pass none; this stand-in has no options to set.
 */
package processing;

public class ProviderOptions {
}
