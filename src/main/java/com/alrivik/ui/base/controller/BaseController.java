package com.alrivik.ui.base.controller;

/**
 * The usual base of the feature controllers; see {@link AbstractController}. Controllers that own
 * windows implement the window callbacks themselves.
 */
public abstract class BaseController extends AbstractController {
}
