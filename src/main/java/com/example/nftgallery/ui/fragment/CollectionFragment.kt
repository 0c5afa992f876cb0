/*
 * Displays the user's collected NFTs in a two-column grid with a category filter. The ViewModel is
 * shared with the host Activity, and each collectedNFTs emission replaces the cached full list and
 * reapplies the current category. Chip changes re-filter that cached list without fetching.
 * onResume asks the ViewModel to refresh, and the result comes back through the same observer.
 */
package com.example.nftgallery.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.adapter.NFTAdapter
import com.example.nftgallery.adapter.NFTGridAdapter
import com.example.nftgallery.databinding.FragmentCollectionBinding
import com.example.nftgallery.model.NFT
import com.example.nftgallery.ui.NFTDetailActivity
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

/**
 * 藏品Fragment
 * 
 * 功能：
 * 1. 实现"已收藏"选项卡
 * 2. 点击了NFT可以看到NFT的详细信息
 * 3. 可以根据分类查看不同品类的NFT
 */
class CollectionFragment : Fragment() {
    
    private var _binding: FragmentCollectionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws
     * because of the !!.
     */
    private val binding get() = _binding!!
    
    private lateinit var viewModel: MainViewModel
    private lateinit var nftAdapter: NFTAdapter
    private lateinit var gridAdapter: NFTGridAdapter
    
    // 所有已收藏的NFT
    private var allCollectedNFTs: List<NFT> = emptyList()
    /**
     * Null means no category filter. The value is kept so that a new list from the ViewModel is
     * filtered the same way.
     */
    private var currentCategory: String? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCollectionBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 初始化ViewModel，与宿主Activity共享
        val factory = ViewModelFactory((requireActivity().application as NFTGalleryApp).apiRepository, (requireActivity().application as NFTGalleryApp).tokenManager)
        // Using the Activity's viewModelStore returns the same MainViewModel instance the Activity
        // holds. The factory is used only if no instance exists yet.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, factory).get(MainViewModel::class.java)
        
        setupRecyclerView()
        setupFilters()
        observeViewModel()
    }
    
    private fun setupRecyclerView() {
        // 初始化网格适配器
        gridAdapter = NFTGridAdapter { nft ->
            // 点击收藏的NFT，跳转到详情页
            val intent = Intent(requireContext(), NFTDetailActivity::class.java)
            // Only the id is passed, under the key "nft_id".
            intent.putExtra("nft_id", nft.id)
            startActivity(intent)
        }
        
        // 设置RecyclerView为2列网格布局
        binding.rvCollection.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = gridAdapter
        }
    }
    
    /**
     * 设置筛选功能（NFTCollection品类）
     */
    private fun setupFilters() {
        // Only the first checked id is read. When every chip is cleared, checkedIds is empty and
        // the list keeps its last filter.
        binding.chipGroupFilter.setOnCheckedStateChangeListener { _, checkedIds ->
            if (checkedIds.isNotEmpty()) {
                val selectedCategory = when (checkedIds[0]) {
                    R.id.chipArt -> "art"
                    R.id.chipCollectible -> "collectible"
                    else -> null  // null表示显示所有分类
                }
                filterCollectedNFTs(selectedCategory)
            }
        }
    }
    
    /**
     * 筛选收藏的NFT（按NFTCollection品类）
     */
    private fun filterCollectedNFTs(category: String?) {
        currentCategory = category
        
        // Matching ignores case on both sides, so "Art" matches "art". NFTs whose category is null
        // are left out whenever a category is chosen.
        val filteredList = if (category == null) {
            // 显示所有分类
            allCollectedNFTs
        } else {
            // 按分类筛选
            allCollectedNFTs.filter { nft ->
                nft.category?.lowercase() == category.lowercase()
            }
        }
        
        gridAdapter.submitList(filteredList)
        // The count shows the filtered size, not the total number collected.
        binding.tvCollectionCount.text = "共 ${filteredList.size} 件藏品"
        
        Log.d("CollectionFragment", "筛选结果: 分类=$category, 数量=${filteredList.size}")
    }
    
    private fun observeViewModel() {
        // Tied to the view's lifecycle, so updates stop after onDestroyView. Null emissions are
        // ignored, which keeps the previous list.
        viewModel.collectedNFTs.observe(viewLifecycleOwner) { nfts ->
            nfts?.let {
                allCollectedNFTs = it
                // 重新应用当前筛选
                filterCollectedNFTs(currentCategory)
                Log.d("CollectionFragment", "收藏列表更新: 总数=${it.size}, 当前筛选=$currentCategory")
            }
        }
        
        viewModel.isLoading.observe(viewLifecycleOwner) { _ ->
        }
    }
    
    override fun onResume() {
        super.onResume()
        // 刷新收藏列表
        viewModel.refreshCollectedNFTs()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained while the fragment
        // lives on.
        _binding = null
    }
}
