package kmpupload;

/**
 * A binding target of the shared (KMP) modules that the host registers with ServiceLocator at
 * start-up (InitRegisterKmpServicesTask) and that binds nothing; its callers use no member of it.
 */
public interface EmptyBindingTarget {
}
