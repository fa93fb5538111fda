package com.uc.application.pelvedor.module;

/**
 * The app layer a business page keeps for worker-driven UI over it. The page makes it on first
 * use and holds it; it carries no state of its own.
 */
public class AppLayerModule {
}
