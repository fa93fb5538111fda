package com.veltatix.engine.impl;

/**
 * The engine's base description of an asset (a caption style, filter or effect package) that the
 * editor's host offers; the asset manager resolves a list of these into installable asset infos.
 */
public interface IBaseInfo {
}
