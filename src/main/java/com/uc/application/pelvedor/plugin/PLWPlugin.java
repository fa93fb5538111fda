package com.uc.application.pelvedor.plugin;

/** Connects a web page to the worker runtime: the page hears its worker instances come and go. */
public class PLWPlugin extends AbstractPLWPlugin {
}
