package com.alrivik.feature.clouddrive.tornevo;

/** Where the app registers the factory of the received-messages dialog (at start). */
public final class MutualDialogFactoryRegistrar {

    private static volatile MutualDialogFactory sFactory;

    private MutualDialogFactoryRegistrar() {
    }

    public static void registerFactory(MutualDialogFactory factory) {
        sFactory = factory;
    }

    /** The registered factory, or null before it is registered. */
    public static MutualDialogFactory getFactory() {
        return sFactory;
    }
}
