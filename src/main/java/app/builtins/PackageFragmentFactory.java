/*
 * Declares one factory method that builds a PackageFragmentProvider from storage, a module, class
 * descriptor factories, a declaration filter and a class-parts provider, and exposes a shared
 * default implementation through DEFAULT_PROVIDER. Callers reach that default via
 * DEFAULT_PROVIDER.getInstance(), which creates it lazily on first use.
 */
package app.builtins;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.storage.StorageManager;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.ClassDescriptorFactory;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter;

public interface PackageFragmentFactory {

    @NotNull
    DefaultProvider DEFAULT_PROVIDER = DefaultProvider.PROVIDER;

    @NotNull
    public PackageFragmentProvider createPackageFragmentProvider(@NotNull StorageManager storage, @NotNull ModuleDescriptor module, @NotNull Iterable<? extends ClassDescriptorFactory> factories, @NotNull PlatformDependentDeclarationFilter filter, @NotNull AdditionalClassPartsProvider partsProvider, boolean flag);

    static final class DefaultProvider {
        static final DefaultProvider PROVIDER = new DefaultProvider();
        
        @NotNull
        private static final Lazy<PackageFragmentFactory> instance = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new DefaultProviderFactory());

        @NotNull
        public final PackageFragmentFactory getInstance() {
            return (PackageFragmentFactory) instance.getValue();
        }
    }
}
