package com.bririlin.monitor.compose;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page or view class with its spm description, read at run time by the spm processor:
 * its spm name, role, page and spm root, the method giving its biz URI, and how it is watched.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComposeProxy {

    String spmName();

    ComposeProvider type() default ComposeProvider.CONSUMER;

    String page() default "";

    String spmRoot() default "";

    /** The method (e.g. "getBizURI()") whose result is the page's biz URI; empty for none. */
    String bizURI() default "";

    boolean useSpmEventListener() default false;

    boolean visibleSupport() default false;

    boolean useViewActuallyVisibleCallback() default false;

    boolean enhanceContainerIfNeed() default false;

    /** Clicks on the view are watched as a click session. */
    boolean clickSession() default false;

    /** How long (ms) a click session lasts. */
    long clickSessionLifecycleTime() default 1000L;

    /** No exposure is reported for the view. */
    boolean disableExpo() default false;
}
