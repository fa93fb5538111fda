// Stand-in for the novel SDK's search model: one entry of a novel search suggestion list.
package com.bririlin.novelsdk.kmp.search.model

class NovelSuggestItem
