/*
 * Shows share items from the activity-scoped ShareCardViewModel in a RecyclerView that never
 * scrolls. onViewCreated attaches the layout manager and a ShareFileAdapter given the "tabs_count"
 * argument. It then hands every list the view model emits to that adapter. refreshVisibleItems,
 * also called from onResume, redraws rows already on screen without replacing the data.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileItemView2
import app.log.DelegatingLogger
import app.sharecard.viewmodel.ShareCardViewModel

class ShareFileListFragment : Fragment() {

    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: ShareFileAdapter
    /**
     * Set only at the end of onViewCreated; until then refreshVisibleItems does nothing.
     */
    private var initialized = false

    fun refreshVisibleItems() {
        if (!initialized) return
        recyclerView?.let { rv ->
            val count = rv.childCount
            for (i in 0 until count) {
                rv.getChildAt(i)?.let { child ->
                    val vh = rv.getChildViewHolder(child)
                    (vh as? RecentFileItemView2)?.refresh()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_main_home_share_file, container, false)

    override fun onResume() {
        super.onResume()
        // Refresh visible items to update UI based on latest data
        refreshVisibleItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.share_file_rv)
        recyclerView?.layoutManager = NonScrollLinearLayoutManager(context)
        // Falls back to 0 when there are no arguments or the key is absent.
        val tabsCount = arguments?.getInt("tabs_count", 0) ?: 0
        adapter = ShareFileAdapter(requireContext(), tabsCount)
        recyclerView?.adapter = adapter

        val shareCardViewModel = ViewModelProvider(requireActivity())[ShareCardViewModel::class.java]

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, and a
        // value already held is delivered once the view is started.
        shareCardViewModel.getShareFileList().observe(
            viewLifecycleOwner
        ) { tabs ->
            onTabsChanged(tabs)
        }
        initialized = true
    }

    private fun onTabsChanged(tabs: List<ShareRecentItemM>?) {
        adapter.setItems(tabs)
        DelegatingLogger.info(
            "MainHomeShareCardAdapter",
            "ShareSaveFileListFragment 列表长度 = ${tabs?.size}"
        )
    }
}
