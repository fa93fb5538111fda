/*
 * Marker interface that narrows DescriptorContext without adding any members of its own.
 */
package app.builtins;

public interface ModuleDescriptorContext extends DescriptorContext {
}
