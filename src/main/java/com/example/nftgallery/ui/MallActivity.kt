/*
 * Shows a grid of NFTs that can be filtered by category, plus the user's points. onCreate builds
 * the adapter before the observers, because the list observer writes to nftAdapter, and calls
 * loadData last, once every lateinit field is set. A chip click or the first load goes through
 * loadNFTsByCategory into NFTViewModel.loadNFTs. Results come back through LiveData observers,
 * which switch between the progress bar, the empty state and the grid.
 */
package com.example.nftgallery.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.adapter.NFTGridAdapter
import com.example.nftgallery.databinding.ActivityMallBinding
import com.example.nftgallery.model.NFTFilter
import com.example.nftgallery.utils.HapticFeedback
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.NFTViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import com.google.android.material.chip.Chip

/**
 * 商城页面
 * 功能：展示可购买的NFT、分类筛选、用户积分
 */
class MallActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMallBinding
    private lateinit var nftViewModel: NFTViewModel
    private lateinit var mainViewModel: MainViewModel
    private lateinit var nftAdapter: NFTGridAdapter
    /**
     * Null means the "all" category. Chip clicks set it, and it is passed straight to the view
     * model.
     */
    private var currentCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViewModels()
        setupRecyclerView()
        setupClickListeners()
        setupCategoryChips()
        observeViewModels()
        loadData()
    }

    /**
     * 初始化ViewModel
     */
    private fun setupViewModels() {
        val app = application as NFTGalleryApp
        val viewModelFactory = ViewModelFactory(app.apiRepository, app.tokenManager)
        // Both view models come from the same factory and are scoped to this activity, so they
        // survive configuration changes.
        nftViewModel = ViewModelProvider(this, viewModelFactory).get(NFTViewModel::class.java)
        mainViewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
    }

    /**
     * 设置NFT列表
     */
    private fun setupRecyclerView() {
        // A tapped item opens the detail screen and passes its id under the key "nft_id".
        nftAdapter = NFTGridAdapter { nft ->
            val intent = Intent(this, NFTDetailActivity::class.java)
            intent.putExtra("nft_id", nft.id)
            startActivity(intent)
        }

        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Each item takes one of the two spans, so every row holds two items.
            override fun getSpanSize(position: Int) = 1
        }

        binding.rvMallItems.apply {
            this.layoutManager = layoutManager
            adapter = nftAdapter
            setHasFixedSize(true)
        }
    }

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            onBackPressedDispatcher.onBackPressed()
        }

    }

    /**
     * 设置分类标签栏
     */
    private fun setupCategoryChips() {
        // Clears old chips so that calling this again does not add a second set.
        binding.layoutCategories.removeAllViews()
        val categories = listOf("all" to "全部", "art" to "艺术", "collectible" to "收藏", "game" to "游戏", "music" to "音乐", "sport" to "体育")

        categories.forEachIndexed { index, (key, label) ->
            val chip = Chip(this)
            chip.text = label
            chip.isCheckable = true
            // Only the first chip ("all") starts checked, which matches the null category that
            // loadData requests.
            chip.isChecked = index == 0
            chip.setChipBackgroundColorResource(R.color.chip_background_selector)
            chip.setTextColor(chip.resources.getColorStateList(R.color.chip_text_selector, theme))
            chip.chipStrokeWidth = 0f
            chip.chipCornerRadius = 24f

            chip.setOnClickListener {
                HapticFeedback.performLightHaptic(it)
                // "all" becomes null, so no category filter is sent. Any other key, such as "art",
                // is sent as it is.
                currentCategory = if (key == "all") null else key
                loadNFTsByCategory(currentCategory)
            }

            binding.layoutCategories.addView(chip)
        }
    }

    /**
     * 监听ViewModel数据变化
     */
    private fun observeViewModels() {
        nftViewModel.nftList.observe(this) { nftList ->
            binding.progressBar.visibility = View.GONE

            // An empty result hides the grid without submitting the list, so the adapter keeps its
            // previous items while hidden.
            if (nftList.isEmpty()) {
                binding.layoutEmptyState.visibility = View.VISIBLE
                binding.rvMallItems.visibility = View.GONE
            } else {
                binding.layoutEmptyState.visibility = View.GONE
                binding.rvMallItems.visibility = View.VISIBLE
                nftAdapter.submitList(nftList)
            }
        }

        // This observer only shows the spinner. The list and error observers hide it.
        nftViewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                binding.progressBar.visibility = View.VISIBLE
            }
        }

        nftViewModel.errorMessage.observe(this) { errorMsg ->
            if (errorMsg != null) {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
            }
        }

        // 监听用户数据
        mainViewModel.currentUser.observe(this) { user ->
            user?.let {
                // A null user leaves the points text unchanged.
                binding.tvUserPoints.text = it.points.toString()
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // 刷新用户数据
        mainViewModel.refreshUser()
        // 加载NFT列表
        loadNFTsByCategory(null)
    }

    /**
     * 按分类加载NFT（第一页，按价格升序）
     */
    private fun loadNFTsByCategory(category: String?) {
        // Shows the spinner at once, without waiting for isLoading to emit.
        binding.progressBar.visibility = View.VISIBLE
        // Always asks for page 1, sorted by price ascending, whichever category is chosen.
        nftViewModel.loadNFTs(category, 1, NFTFilter.SORT_PRICE_ASC)
    }

}
