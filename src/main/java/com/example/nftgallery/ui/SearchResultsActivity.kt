/*
 * Shows a two-column grid of NFT search results and lets the user search again, refresh, or open
 * an item's detail page. A query comes from the "query" extra, the editor action on the search
 * field, or pull-to-refresh. Each of these sends the query through performSearch to the view
 * model's searchNFT. The observers set up in observeViewModel then update the count, the grid and
 * empty view, the refresh spinner and error toasts.
 */
package com.example.nftgallery.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.adapter.NFTGridAdapter
import com.example.nftgallery.databinding.ActivitySearchResultsBinding
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

/**
 * 搜索结果页面
 */
class SearchResultsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySearchResultsBinding
    private lateinit var gridAdapter: NFTGridAdapter

    // 获取应用实例
    private val app by lazy { application as NFTGalleryApp }

    // 使用 activity-ktx 的委托
    private val viewModel: MainViewModel by viewModels {
        // The lazy app cast means the Application must be an NFTGalleryApp, or the first access to
        // the view model will throw.
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }

    /**
     * Holds the last submitted query. While it is empty, pull-to-refresh does not search.
     */
    private var currentQuery = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySearchResultsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupRecyclerView()
        setupSearchBar()
        setupToolbar()
        observeViewModel()

        // 获取搜索查询
        currentQuery = intent.getStringExtra("query") ?: ""
        // A missing or empty extra leaves the field blank and starts no search.
        if (currentQuery.isNotEmpty()) {
            binding.etSearchQuery.setText(currentQuery)
            performSearch(currentQuery)
        }
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // A tapped item opens the detail screen, passing its id under the "nft_id" key.
        gridAdapter = NFTGridAdapter { nft ->
            val intent = Intent(this, NFTDetailActivity::class.java)
            intent.putExtra("nft_id", nft.id)
            startActivity(intent)
        }

        binding.rvSearchResults.apply {
            layoutManager = GridLayoutManager(this@SearchResultsActivity, 2)
            adapter = gridAdapter
        }
    }

    /**
     * 设置搜索栏
     */
    private fun setupSearchBar() {
        // Returns true for every editor action, even when the trimmed text is blank. A blank query
        // is consumed without searching, and the previous results stay on screen.
        binding.etSearchQuery.setOnEditorActionListener { _, actionId, event ->
            val query = binding.etSearchQuery.text.toString().trim()
            if (query.isNotEmpty()) {
                currentQuery = query
                performSearch(query)

                // 隐藏键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.etSearchQuery.windowToken, 0)
                binding.etSearchQuery.clearFocus()
            }
            true
        }

        // 设置焦点变化监听
        binding.etSearchQuery.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Selecting everything on focus lets new typing replace the old query.
                binding.etSearchQuery.selectAll()
            }
        }
    }

    /**
     * 设置Toolbar
     */
    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * 观察ViewModel
     */
    private fun observeViewModel() {
        viewModel.searchResults.observe(this) { results ->
            Log.d("SearchResultsActivity", "收到搜索结果: ${results?.size} 个")
            // Null results are skipped. Otherwise the count and visibility are updated first, then
            // the list is handed to the adapter.
            results?.let {
                updateUI(it.size)
                gridAdapter.submitList(it)
            }
        }

        // The spinner follows isLoading, so it also shows for searches started from the search
        // field or the intent.
        viewModel.isLoading.observe(this) { isLoading ->
            binding.swipeRefresh.isRefreshing = isLoading
        }

        viewModel.errorMessage.observe(this) { error ->
            error?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }

        // 下拉刷新
        binding.swipeRefresh.setOnRefreshListener {
            if (currentQuery.isNotEmpty()) {
                performSearch(currentQuery)
            } else {
                // With no query, no load will run to clear the spinner, so it is stopped here.
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * 执行搜索
     */
    private fun performSearch(query: String) {
        Log.d("SearchResultsActivity", "开始搜索: $query")
        // The label changes as soon as a search starts, before any results arrive.
        binding.tvSearchQuery.text = "搜索: \"$query\""
        viewModel.searchNFT(query)
    }

    /**
     * 更新UI
     */
    private fun updateUI(resultCount: Int) {
        binding.tvResultCount.text = "共 $resultCount 个结果"

        // For example, a count of 0 shows "共 0 个结果", hides the grid and shows the empty layout.
        // Any positive count does the reverse.
        if (resultCount == 0) {
            binding.rvSearchResults.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
        } else {
            binding.rvSearchResults.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
        }
    }
}
