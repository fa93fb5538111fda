package com.alrivik;

/**
 * Each flag is built with Boolean.valueOf(String) rather than a literal, so it is not a
 * compile-time constant. Other classes read it at run time instead of inlining it, and branches on
 * it stay in the code. Only a case-insensitive "true" yields true; any other string yields false.
 */
public final class FeatureFlags {
    public FeatureFlags() {
    }

    public static final boolean flag01 = Boolean.valueOf("false");
    public static final boolean flag02 = Boolean.valueOf("false");
    public static final boolean flag03 = Boolean.valueOf("false");
    public static final boolean flag04 = Boolean.valueOf("false");
    public static final boolean flag05 = Boolean.valueOf("false");
    public static final boolean flag06 = Boolean.valueOf("false");
    public static final boolean flag07 = Boolean.valueOf("false");
    public static final boolean flag08 = Boolean.valueOf("false");
    public static final boolean flag09 = Boolean.valueOf("false");
    public static final boolean flag10 = Boolean.valueOf("false");
    public static final boolean flag11 = Boolean.valueOf("false");
    public static final boolean flag12 = Boolean.valueOf("false");
    public static final boolean flag13 = Boolean.valueOf("false");
    public static final boolean flag14 = Boolean.valueOf("false");
    public static final boolean flag15 = Boolean.valueOf("false");
    public static final boolean flag16 = Boolean.valueOf("false");
    public static final boolean flag17 = Boolean.valueOf("false");
    public static final boolean flag18 = Boolean.valueOf("false");
    public static final boolean flag19 = Boolean.valueOf("true");
    public static final boolean flag20 = Boolean.valueOf("true");
    public static final boolean flag21 = Boolean.valueOf("false");
    public static final boolean flag22 = Boolean.valueOf("false");
    public static final boolean flag23 = Boolean.valueOf("false");
    public static final boolean flag24 = Boolean.valueOf("false");
    public static final boolean flag25 = Boolean.valueOf("false");
    public static final boolean flag26 = Boolean.valueOf("false");
    public static final boolean flag27 = Boolean.valueOf("false");
    public static final boolean flag28 = Boolean.valueOf("false");
    public static final boolean flag29 = Boolean.valueOf("true");
    public static final boolean flag30 = Boolean.valueOf("false");
    public static final boolean flag31 = Boolean.valueOf("false");
    /** Whether this is a debug build: its extra logs and checks; off in a release build. */
    public static final boolean DEBUG = Boolean.valueOf("false");

    /** The Pikachu debug tool (its enable and init messages); off in a release build. */
    public static final boolean PIKACHU_ENABLED = Boolean.valueOf("false");

    /** Whether the network engine may load its local config file (unet.config.ini); off in a release build. */
    public static final boolean localConfigEnabled = Boolean.valueOf("false");

    /** Whether the interaction monitor also runs the doodle (frame) window monitor. */
    public static final boolean doodleMonitorEnabled = Boolean.valueOf("false");

    /** Keeps the AI chat entry on regardless of the CMS switch; off in a release build. */
    public static final boolean forceEnabled = Boolean.valueOf("false");

    /** Runs edge detection even when its model is not ready; off in a release build. */
    public static final boolean forceDetect = Boolean.valueOf("false");

    /** Makes the skate monitor sample every start regardless of its CMS rate; off in a release build. */
    public static final boolean forceSampling = Boolean.valueOf("false");

    /** Accepts the licence dialog by itself two seconds after it shows; off, and nothing turns it on. */
    public static final boolean autoAgreeLicense = Boolean.valueOf("false");
}
