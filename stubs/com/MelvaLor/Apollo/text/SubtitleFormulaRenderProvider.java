// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.text;

/** Renders LaTeX formulas found in subtitles; null when a formula cannot be rendered. */
public interface SubtitleFormulaRenderProvider {

    SubtitleFormulaLayout createFormulaLayout(String latex, float textSize, int color);
}
