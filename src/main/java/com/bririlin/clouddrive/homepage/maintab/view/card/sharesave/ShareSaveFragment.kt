/*
 * Shows a non-scrolling list of FileModel rows fed by the activity-scoped ShareCardViewModel's
 * fileListLiveData, which forwards each emitted list to ShareFileListAdapter. onViewCreated builds
 * the list, adapter and observer in that order, then sets observing. refreshVisibleHolders asks
 * each attached holder that implements RefreshCallback to reapply its styling; it runs on resume
 * and does nothing before setup finishes.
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
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import logging.LogLevel
import logging.Logger
import app.sharecard.viewmodel.ShareCardViewModel

class ShareSaveFragment : Fragment() {

    /**
     * Assigned in onViewCreated before the observer is registered, so updateFileList never runs
     * while it is uninitialized.
     */
    private lateinit var adapter: ShareFileListAdapter
    private var recyclerView: RecyclerView? = null
    private var observing = false

    private fun updateFileList(list: List<FileModel?>?) {
        adapter.updateList(list)
        Logger.c(
            LogLevel.DEFAULT,
            "MainHomeShareCardAdapter",
            "ShareSaveFileListFragment 列表长度 = ${list?.size}"
        )
    }

    fun refreshVisibleHolders() {
        // Skips refresh before onViewCreated has finished wiring the list.
        if (!observing) {
            return
        }
        val rv = recyclerView ?: return
        // Visits only children currently attached to the RecyclerView.
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i) ?: continue
            val holder = rv.getChildViewHolder(child)
            if (holder is RefreshCallback) {
                holder.onRefresh()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_home_share_file, container, false)
    }

    override fun onResume() {
        super.onResume()
        refreshVisibleHolders()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.share_file_rv)

        recyclerView?.layoutManager = NonScrollLinearLayoutManager(context)

        // tabs_count defaults to 0 when arguments are missing or lack the key.
        val adapter = ShareFileListAdapter(requireContext(), this.arguments?.getInt("tabs_count", 0) ?: 0)
        this.adapter = adapter
        recyclerView?.adapter = adapter

        val viewModel = ViewModelProvider(requireActivity()).get(ShareCardViewModel::class.java)
        // Bound to viewLifecycleOwner, so updates stop when the fragment's view is destroyed.
        viewModel.fileListLiveData.observe(viewLifecycleOwner) { updateFileList(it) }
        observing = true
    }
}
