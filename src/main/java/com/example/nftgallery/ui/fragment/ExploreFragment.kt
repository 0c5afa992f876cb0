/*
 * Shows NFTs from MainViewModel in a two-column grid and starts searches. Each time the view is
 * created, it binds the grid to nftList and asks for a refresh. Tapping a card opens
 * NFTDetailActivity with nft_id, and an editor action in the search box opens
 * SearchResultsActivity with the trimmed query.
 */
package com.example.nftgallery.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.adapter.NFTGridAdapter
import com.example.nftgallery.ui.NFTDetailActivity
import com.example.nftgallery.ui.SearchResultsActivity
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

/**
 * 探索Fragment：NFT网格，搜索框打开搜索结果页
 */
class ExploreFragment : Fragment(R.layout.fragment_explore) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the Application class is NFTGalleryApp, which supplies the repository
        // and token manager for the factory.
        val app = requireActivity().application as NFTGalleryApp
        // The activity's ViewModelStore keeps one MainViewModel for the life of the activity, so
        // it outlives this fragment's view.
        val viewModel = ViewModelProvider(requireActivity().viewModelStore, ViewModelFactory(app.apiRepository, app.tokenManager))
            .get(MainViewModel::class.java)

        val gridAdapter = NFTGridAdapter { nft ->
            startActivity(Intent(requireContext(), NFTDetailActivity::class.java).putExtra("nft_id", nft.id))
        }
        view.findViewById<RecyclerView>(R.id.rvNFTGrid).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = gridAdapter
        }
        // viewLifecycleOwner removes the observer when the view is destroyed, so a recreated view
        // does not stack observers.
        viewModel.nftList.observe(viewLifecycleOwner) { gridAdapter.submitList(it) }
        viewModel.refreshNFTList()

        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        // Handles every editor action and always returns true, so the event is consumed even when
        // nothing is opened.
        etSearch.setOnEditorActionListener { _, _, _ ->
            val query = etSearch.text.toString().trim()
            // Input of only whitespace trims to empty and opens nothing.
            if (query.isNotEmpty()) {
                startActivity(Intent(requireContext(), SearchResultsActivity::class.java).putExtra("query", query))
            }
            true
        }
    }
}
