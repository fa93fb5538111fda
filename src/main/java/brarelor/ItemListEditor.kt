/*
 * Joins EditorEvents and ItemsChangedListener into one type without adding members.
 */
package brarelor

import editorcore.EditorEvents

interface ItemListEditor : EditorEvents, ItemsChangedListener
