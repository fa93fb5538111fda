package app.builtins;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.reflect.jvm.internal.impl.descriptors.f0_2;
import kotlin.reflect.jvm.internal.impl.descriptors.z_2;
import kotlin.reflect.jvm.internal.impl.storage.m_2;

import org.jetbrains.annotations.NotNull;

import app.deserialization.ClassFactory;
import app.deserialization.ClassPartsProvider;
import app.deserialization.DeclarationFilter;

/**
 * Creates package fragment providers. DEFAULT_PROVIDER gives access to one shared instance.
 */
public interface PackageFragmentFactory {

    @NotNull
    DefaultProvider DEFAULT_PROVIDER = DefaultProvider.PROVIDER;

    @NotNull
    public f0_2 createPackageFragmentProvider(@NotNull m_2 storage, @NotNull z_2 module, @NotNull Iterable<? extends ClassFactory> factories, @NotNull DeclarationFilter filter, @NotNull ClassPartsProvider partsProvider, boolean flag);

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
