package com.uc.application.pelvedor.plugin;

/** Gives a web page the bridges of the worker runtime's instances. */
public class PLWBridgePlugin extends AbstractPLWPlugin {
}
