/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.renderer;

/**
 * Marks a view that Flutter draws its frames into. The stand-in engine renders nothing, so no view
 * here implements it; code that walks a view tree uses it to skip Flutter's own surfaces.
 */
public interface RenderSurface {}
