/*
 * Builds the home screen: a greeting chosen by the hour, the user's name and points, a badge for
 * unread notifications, shortcut cards that open other activities, and the first five items of an
 * NFT list. onCreateView inflates the view binding. onViewCreated then gets a MainViewModel and
 * wires up the list, the click handlers and the LiveData observers, in that order. After that it
 * loads the first page only if the list is still empty. onResume asks the view model for fresh
 * user, notification and list data, and the observers push each result into the views.
 */
package com.example.nftgallery.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.adapter.NFTAdapter
import com.example.nftgallery.databinding.FragmentHomeBinding
import com.example.nftgallery.model.NFTFilter
import com.example.nftgallery.ui.CheckInActivity
import com.example.nftgallery.ui.InviteActivity
import com.example.nftgallery.ui.NFTDetailActivity
import com.example.nftgallery.ui.NotificationsActivity
import com.example.nftgallery.ui.PointsMallActivity
import com.example.nftgallery.ui.VerificationDetailActivity
import com.example.nftgallery.utils.HapticFeedback
import com.example.nftgallery.verification.IdCardFrontActivity
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import java.util.Calendar

/**
 * 首页Fragment
 */
class HomeFragment : Fragment() {
    
    /**
     * Holds the binding only between onCreateView and onDestroyView. The binding getter throws if
     * it is used outside that window, for example from a callback that fires after the view has
     * been destroyed.
     */
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    
    private lateinit var viewModel: MainViewModel
    private lateinit var nftAdapter: NFTAdapter
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val tokenManager = (requireActivity().application as NFTGalleryApp).tokenManager
        val factory = ViewModelFactory((requireActivity().application as NFTGalleryApp).apiRepository, tokenManager)
        // The view model is scoped to the host activity's store, not the fragment's. Other
        // fragments in the same activity share this instance and its loaded list, and the data
        // survives when this fragment's view is recreated.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, factory)[MainViewModel::class.java]
        
        // The adapter must be assigned before observeViewModel, because the list observer calls
        // nftAdapter.submitList and an unset lateinit would throw.
        setupRecyclerView()
        setupClickListeners()
        observeViewModel()
        updateGreeting()
        
        // 检查是否需要加载NFT数据
        val currentNFTs = viewModel.nftList.value
        Log.d("HomeFragment", "onViewCreated: 当前NFT列表大小: ${currentNFTs?.size}")
        // A null or empty list means nothing has been loaded yet. In that case the first page of
        // the all-category filter is requested.
        if (currentNFTs.isNullOrEmpty()) {
            Log.d("HomeFragment", "列表为空，开始加载NFT")
            viewModel.loadNFTs(NFTFilter.CATEGORY_ALL, 1)
        }
    }
    
    private fun setupRecyclerView() {
        // Tapping an item opens the detail screen and passes the item's id under the key "nft_id".
        nftAdapter = NFTAdapter { nft ->
            val intent = Intent(requireContext(), NFTDetailActivity::class.java)
            intent.putExtra("nft_id", nft.id)
            startActivity(intent)
        }
        
        binding.rvNFTList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = nftAdapter
        }
    }
    
    private fun setupClickListeners() {
        // 通知按钮 - 添加触觉反馈
        binding.btnNotifications.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            startActivity(Intent(requireContext(), NotificationsActivity::class.java))
        }
        
        binding.btnCheckIn.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            startActivity(Intent(requireContext(), CheckInActivity::class.java))
        }
        
        binding.cardCheckIn.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            startActivity(Intent(requireContext(), CheckInActivity::class.java))
        }
        
        binding.cardPointsMall.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            startActivity(Intent(requireContext(), PointsMallActivity::class.java))
        }
        
        binding.cardVerification.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            // 检查认证状态
            val user = viewModel.currentUser.value
            // A user that has not loaded yet (null) counts as unverified, so the tap starts the
            // ID-card capture flow.
            if (user?.isVerified == true) {
                // 已认证，跳转到认证状态页面
                startActivity(Intent(requireContext(), VerificationDetailActivity::class.java))
            } else {
                // 未认证，跳转到身份认证流程
                startActivity(Intent(requireContext(), IdCardFrontActivity::class.java))
            }
        }
        
        binding.cardInvite.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            startActivity(Intent(requireContext(), InviteActivity::class.java))
        }
        
        binding.tvViewAll.setOnClickListener {
            // 切换到探索页面
            val activity = activity as? com.example.nftgallery.MainActivity
            activity?.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(
                R.id.bottomNavigation
            )?.selectedItemId = R.id.navigation_explore
        }
    }
    
    private fun observeViewModel() {
        // 观察用户信息
        viewModel.currentUser.observe(viewLifecycleOwner) { user ->
            user?.let {
                binding.tvUsername.text = it.username
                // "%,d" groups digits with the default locale's separator. For example, 12345 is
                // shown as "12,345" in English locales.
                binding.tvPoints.text = String.format("%,d", it.points)
            }
        }
        
        // 观察NFT列表
        viewModel.nftList.observe(viewLifecycleOwner) { nftList ->
            Log.d("HomeFragment", "observeViewModel: 收到NFT数据 ${nftList?.size} 个")
            nftList?.let {
                Log.d("HomeFragment", "显示前5个NFT，总共: ${it.size}")
                // Only the first five items are shown. A list of three shows all three, and an
                // empty list clears the adapter.
                nftAdapter.submitList(it.take(5)) // 首页显示前5个
            }
        }
        
        // 观察加载状态
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            // 可以显示加载动画
        }
        
        // 观察错误信息
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            error?.let {
                // A new observer receives the latest value again, so a stored error may show its
                // toast once more when the view is recreated.
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }
        
        // 观察未读通知数量
        viewModel.unreadNotificationCount.observe(viewLifecycleOwner) { count ->
            count?.let {
                Log.d("HomeFragment", "未读通知数量: $it")
                // Zero or a negative count hides the badge. A count of 3 shows "3".
                if (it > 0) {
                    binding.tvNotificationBadge.text = it.toString()
                    binding.tvNotificationBadge.visibility = android.view.View.VISIBLE
                    Log.d("HomeFragment", "显示未读徽章: $it")
                } else {
                    binding.tvNotificationBadge.visibility = android.view.View.GONE
                    Log.d("HomeFragment", "隐藏未读徽章")
                }
            } ?: run {
                // 如果count为null，也隐藏徽章
                binding.tvNotificationBadge.visibility = android.view.View.GONE
                Log.d("HomeFragment", "未读数量为null，隐藏徽章")
            }
        }
    }
    
    private fun updateGreeting() {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        
        // Hours 0–11 give morning, 12–17 afternoon and 18–23 evening, so 17:59 still shows
        // afternoon. The greeting is set only in onViewCreated, so it is not updated when the
        // screen resumes.
        val greeting = when {
            hour < 12 -> getString(R.string.good_morning)
            hour < 18 -> getString(R.string.good_afternoon)
            else -> getString(R.string.good_evening)
        }
        
        binding.tvGreeting.text = greeting
    }
    
    override fun onResume() {
        super.onResume()
        Log.d("HomeFragment", "onResume: 刷新用户信息、NFT列表和通知")
        // 刷新用户信息和通知数量
        viewModel.refreshUser()
        viewModel.refreshNotifications()
        // 重新加载NFT列表
        viewModel.loadNFTs(NFTFilter.CATEGORY_ALL, 1)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view alive.
        // Observers tied to viewLifecycleOwner are removed together with the view.
        _binding = null
    }
}
