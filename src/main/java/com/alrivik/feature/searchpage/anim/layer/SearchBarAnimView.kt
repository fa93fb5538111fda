/*
 * Draws the animated transition between home-page elements and the search page's bar on one
 * canvas. setupAnimation must run before setProgress: it primes PageAnimator and rebuilds the
 * SearchBarAnimator with pairs of home views and editor views. setProgress drives all three
 * animators with one ratio and redraws. onDraw paints title, page and search bar in that order, so
 * later layers cover earlier ones.
 */
package com.alrivik.feature.searchpage.anim.layer

import android.content.Context
import android.graphics.Canvas
import android.view.View
import animator.PageAnimator
import animator.SearchBarAnimator
import animator.TitleAnimator
import com.alrivik.feature.homepage.HomePageElements
import com.alrivik.feature.searchpage.main.view.SearchPage
import com.alrivik.feature.searchpage.searchbar.SearchEditor
import app.search.feature.SearchPageAnimTracker

class SearchBarAnimView(context: Context) : View(context)  {

    private var lastOffset = 0f
    private val pageAnim = PageAnimator()
    private val titleAnim = TitleAnimator(pageAnim)
    private val searchBarAnim = SearchBarAnimator()

    private var firstDraw = true

    fun bindSearchPage(searchPage: SearchPage) {
        pageAnim.attachSearchPage(searchPage)
    }

    /**
     * lastOffset is set only in setupAnimation, so the delta runs from the setup offset: set up at
     * 100, updateOffset(130) passes 30, then updateOffset(150) passes 50.
     */
    fun updateOffset(offset: Float) {
        val deltaOffset = offset - lastOffset
        pageAnim.updateOffset(offset)
        searchBarAnim.offsetBy(deltaOffset)
    }

    fun setupAnimation(homePage: HomePageElements, searchPage: SearchPage, offset: Float, clickHotWord: Boolean) {
        lastOffset = offset
        pageAnim.setup(homePage, searchPage, offset)
        // Falls back to the preset word layout when the home page has no placeholder text view.
        val placeHolder = homePage.placeholderTextView
            ?: homePage.presetWordLayout

        // Unchecked cast: a search bar that is not a SearchEditor throws ClassCastException here.
        val editor: SearchEditor = searchPage.searchBar as SearchEditor
        val paddingLeft: Float = editor.editText.paddingLeft.toFloat()

        // pick + voice + camera + mode + text
        searchBarAnim.reset().apply {
            // ivPick
            attachEditor(editor)
                .addIcon(homePage.pickImageView, editor.ivPick, "Pick")
                // ivVoice
                .addIcon(homePage.voiceIcon, editor.ivVoice, "Voice")
                // camera icon
                .addIcon(homePage.cameraIcon, editor.ivVoice, "Camera", true)
                // dual mode
                .addWidget(homePage.dualModeWidget, pageAnim, "DualMode")
                // text
                .addText(placeHolder, editor.editText, "Text", clickHotWord, paddingLeft)
        }
    }

    fun setProgress(ratio: Float) {
        pageAnim.setProgress(ratio)
        searchBarAnim.setProgress(ratio)
        titleAnim.setProgress(ratio)
        // Triggers onDraw so the new progress appears on the next frame.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The tracker hears only the first frame this view instance renders.
        if (firstDraw) {
            firstDraw = false
            SearchPageAnimTracker.onViewRendered()
        }
        titleAnim.draw(canvas)
        pageAnim.draw(canvas)
        searchBarAnim.draw(canvas)
    }
}
