package com.alrivik.feature.clouddrive.tornevo;

/** Where the app registers the factory of the send-to-computer dialog (at start). */
public final class SendDialogFactoryRegistrar {

    private static volatile SendDialogFactory sFactory;

    private SendDialogFactoryRegistrar() {
    }

    public static void registerSendFactory(SendDialogFactory factory) {
        sFactory = factory;
    }

    /** The registered factory, or null before it is registered. */
    public static SendDialogFactory getSendFactory() {
        return sFactory;
    }
}
