/*
 * Shows the signed-in user's profile screen. It renders the user from a MainViewModel shared with
 * the host activity, opens other screens from a set of buttons, and fills two counters from
 * separate repository calls. onCreateView inflates the binding, and onViewCreated then gets the
 * activity-scoped view model and wires the listeners and LiveData observers, so both steps need
 * the binding to exist. Each onResume shows placeholder text in the counters, asks the view model
 * to refresh the user and notifications, and starts the two count loads. Verification either opens
 * a detail screen or starts an ID-card flow, whose result comes back through onActivityResult and
 * triggers user refreshes.
 */
package com.example.nftgallery.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coil.load
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.FragmentProfileBinding
import com.example.nftgallery.ui.CheckInActivity
import com.example.nftgallery.ui.EditProfileActivity
import com.example.nftgallery.ui.ExchangeActivity
import com.example.nftgallery.ui.InviteActivity
import com.example.nftgallery.ui.MallActivity
import com.example.nftgallery.ui.NotificationsActivity
import com.example.nftgallery.ui.PointsHistoryActivity
import com.example.nftgallery.ui.SettingsActivity
import com.example.nftgallery.ui.SplashActivity
import com.example.nftgallery.ui.VerificationDetailActivity
import com.example.nftgallery.verification.IdCardFrontActivity
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch

/**
 * Profile Fragment
 * Shows user profile, stats, menu options
 */
class ProfileFragment : Fragment() {

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the result of the ID-card flow
         * started by startVerification; results with any other request code are ignored there.
         */
        private const val REQUEST_CODE_VERIFICATION = 1001
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is set back to null
     * when the view is destroyed, so the fragment does not keep the destroyed views.
     */
    private var _binding: FragmentProfileBinding? = null
    /**
     * This non-null accessor throws while _binding is null, so it is only for code that runs while
     * the view exists; the asynchronous count loads use _binding? instead.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated; onResume, the click handlers and onActivityResult all rely on it
     * already being set.
     */
    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        val app = activity.application as NFTGalleryApp
        // Scoped to the activity's ViewModelStore, so this fragment gets the same MainViewModel
        // instance as other fragments of that activity and shares its currentUser and notification
        // data.
        viewModel = ViewModelProvider(
            activity.viewModelStore,
            ViewModelFactory(app.apiRepository, app.tokenManager)
        ).get(MainViewModel::class.java)

        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        // Edit Profile - navigate to edit profile screen
        binding.btnEditProfile.setOnClickListener {
            startActivity(Intent(requireContext(), EditProfileActivity::class.java))
        }

        // Settings - navigate to settings screen
        binding.btnSettings.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }

        // Check-in - navigate to check-in screen
        binding.btnCheckIn.setOnClickListener {
            val intent = Intent(requireContext(), CheckInActivity::class.java)
            startActivity(intent)
        }

        // My Collection - navigate to collection tab
        binding.btnMyCollection.setOnClickListener {
            // 切换到收藏tab
            (activity as? MainActivity)?.let { mainActivity ->
                val bottomNav = mainActivity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                // Setting selectedItemId selects the collection item as if it had been tapped;
                // nothing happens if the host is not MainActivity or no view with that id is
                // found.
                bottomNav?.selectedItemId = R.id.navigation_collection
            }
        }

        // Notifications - navigate to notifications screen
        binding.btnNotifications.setOnClickListener {
            startActivity(Intent(requireContext(), NotificationsActivity::class.java))
        }

        // Real-name Verification - navigate to verification detail or start verification
        binding.btnVerification.setOnClickListener {
            // Reads the value last cached in the shared view model; before any user has loaded it
            // is null, and null counts as unverified, so the click starts verification.
            val user = viewModel.currentUser.value
            if (user?.isVerified == true) {
                // 已认证，打开详情页面
                Log.d("ProfileFragment", "用户已认证，打开详情页面")
                val intent = Intent(requireContext(), VerificationDetailActivity::class.java)
                startActivity(intent)
            } else {
                // 未认证，开始认证流程
                Log.d("ProfileFragment", "用户未认证，开始认证流程")
                startVerification()
            }
        }

        // Invite Friends - navigate to invite screen
        binding.btnInviteFriends.setOnClickListener {
            startActivity(Intent(requireContext(), InviteActivity::class.java))
        }

        // Points Center - navigate to points history
        binding.btnPointsCenter.setOnClickListener {
            startActivity(Intent(requireContext(), PointsHistoryActivity::class.java))
        }

        // Mall Quick Link - navigate to mall screen
        binding.btnMallQuick.setOnClickListener {
            startActivity(Intent(requireContext(), MallActivity::class.java))
        }

        // Points Mall - navigate to mall screen (same as quick link)
        binding.btnPointsMall.setOnClickListener {
            startActivity(Intent(requireContext(), MallActivity::class.java))
        }

        // My Wallet - navigate to wallet/exchange screen
        binding.btnWallet.setOnClickListener {
            startActivity(Intent(requireContext(), ExchangeActivity::class.java))
        }

        // Logout - clear token and navigate to splash
        binding.btnLogout.setOnClickListener {
            lifecycleScope.launch {
                try {
                    val app = requireActivity().application as NFTGalleryApp
                    app.tokenManager.clearToken()

                    Toast.makeText(requireContext(), "已退出登录", Toast.LENGTH_SHORT).show()

                    // Navigate to splash screen
                    val intent = Intent(requireContext(), SplashActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current
                    // task, so Back cannot return to the profile once the splash screen is shown.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    requireActivity().finish()
                } catch (e: Exception) {
                    // Any exception in the steps above shows a short failure toast instead of
                    // navigating away.
                    Toast.makeText(requireContext(), "退出登录失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again for each new view, which keeps their binding writes inside the view's
     * lifetime.
     */
    private fun observeViewModel() {
        // Observe user data
        viewModel.currentUser.observe(viewLifecycleOwner) { user ->
            user?.let {
                // Null user values are skipped, so the screen keeps whatever it showed last;
                // points are formatted with the default locale's grouping, so 12345 shows as
                // 12,345 in an English locale.
                Log.d("ProfileFragment", "用户数据更新: username=${it.username}, avatar=${it.avatar}")

                // Update username
                binding.tvUsername.text = it.username

                // Update points
                binding.tvPoints.text = String.format("%,d", it.points)

                // Update avatar
                if (!it.avatar.isNullOrEmpty()) {
                    Log.d("ProfileFragment", "显示头像: ${it.avatar}")
                    // Show image
                    binding.ivAvatar.load(it.avatar) {
                        crossfade(true)
                        placeholder(android.R.drawable.ic_menu_gallery)
                        // A failed load falls back to the gallery icon, not to the letter avatar;
                        // the letter avatar is used only when the avatar string is null or empty.
                        error(android.R.drawable.ic_menu_gallery)
                        listener(
                            onStart = {
                                Log.d("ProfileFragment", "开始加载头像")
                            },
                            onError = { _, result ->
                                Log.e("ProfileFragment", "头像加载失败: ${result.throwable}")
                            },
                            onSuccess = { _, _ ->
                                Log.d("ProfileFragment", "头像加载成功")
                            }
                        )
                    }
                    // Exactly one of the two avatar views is visible at a time, and each branch
                    // sets both views.
                    binding.tvAvatarText.visibility = View.GONE
                    binding.ivAvatar.visibility = View.VISIBLE
                } else {
                    Log.d("ProfileFragment", "没有头像，显示文字头像")
                    // Show text avatar with first letter
                    binding.tvAvatarText.text = it.username.take(1).uppercase()
                    binding.tvAvatarText.visibility = View.VISIBLE
                    binding.ivAvatar.visibility = View.GONE
                }

                // Update verification badge
                Log.d("ProfileFragment", "用户认证状态: isVerified=${it.isVerified}")
                binding.badgeVerified.visibility = if (it.isVerified) View.VISIBLE else View.GONE

                // 更新认证按钮状态
                updateVerificationButton(it.isVerified)
            }
        }

        // Observe unread notifications count
        viewModel.unreadNotificationCount.observe(viewLifecycleOwner) { count ->
            count?.let {
                Log.d("ProfileFragment", "未读通知数量: $it")
                // Only a positive count shows the badge; for example 3 shows "3", while 0 or a
                // negative value hides it.
                if (it > 0) {
                    binding.tvNotificationBadge.text = it.toString()
                    binding.cardNotificationBadge.visibility = View.VISIBLE
                    Log.d("ProfileFragment", "显示未读徽章: $it")
                } else {
                    binding.cardNotificationBadge.visibility = View.GONE
                    Log.d("ProfileFragment", "隐藏未读徽章")
                }
            } ?: run {
                // A null count hides the badge just as zero does.
                binding.cardNotificationBadge.visibility = View.GONE
                Log.d("ProfileFragment", "未读数量为null，隐藏徽章")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 显示加载动画
        binding.tvCollectionCount.text = "..."
        binding.tvInviteCount.text = "..."
        // 刷新用户信息和通知
        viewModel.refreshUser()
        viewModel.refreshNotifications()
        // 加载真实统计数据（从其他API）
        loadRealStatistics()
    }

    private fun loadRealStatistics() {
        // The two loads are launched independently; either may finish first, or after the view
        // or the fragment is gone, so they write through activity and _binding only while both
        // still exist.
        loadInviteCount()
        loadCollectionCount()
    }

    private fun loadInviteCount() {
        // getInviteStats returns a Result. On success totalInvited is written; a failed Result or
        // a thrown exception both write "0", so the counter does not stay at "..." unless the
        // coroutine is cancelled first.
        lifecycleScope.launch {
            try {
                val app = requireActivity().application as NFTGalleryApp
                val result = app.apiRepository.getInviteStats()
                result.onSuccess { stats ->
                    Log.d("ProfileFragment", "[统计] 邀请好友数量: ${stats.totalInvited}")
                    activity?.runOnUiThread {
                        _binding?.tvInviteCount?.text = stats.totalInvited.toString()
                    }
                }
                result.onFailure { error ->
                    Log.e("ProfileFragment", "[统计] 获取邀请数据失败: ${error.message}")
                    activity?.runOnUiThread {
                        _binding?.tvInviteCount?.text = "0"
                    }
                }
            } catch (e: Exception) {
                Log.e("ProfileFragment", "[统计] 获取邀请数据异常", e)
                activity?.runOnUiThread {
                    _binding?.tvInviteCount?.text = "0"
                }
            }
        }
    }

    private fun loadCollectionCount() {
        lifecycleScope.launch {
            try {
                val app = requireActivity().application as NFTGalleryApp
                // Only response.pagination.total is read from this response; the listed items
                // themselves are ignored.
                val result = app.apiRepository.getCollectedNFTs(1, 1)
                result.onSuccess { response ->
                    val total = response.pagination.total
                    Log.d("ProfileFragment", "[统计] 收藏数量: $total")
                    activity?.runOnUiThread {
                        _binding?.tvCollectionCount?.text = total.toString()
                    }
                }
                result.onFailure { error ->
                    Log.e("ProfileFragment", "[统计] 获取收藏数据失败: ${error.message}")
                    activity?.runOnUiThread {
                        _binding?.tvCollectionCount?.text = "0"
                    }
                }
            } catch (e: Exception) {
                Log.e("ProfileFragment", "[统计] 获取收藏数据异常", e)
                activity?.runOnUiThread {
                    _binding?.tvCollectionCount?.text = "0"
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the binding accessor throws from here on, and any late count load
        // skips its write.
        _binding = null
    }

    /**
     * 更新认证按钮状态
     * @param isVerified 用户是否已认证
     */
    private fun updateVerificationButton(isVerified: Boolean) {
        // Sets the same label, enabled state and full opacity whatever the status; isVerified only
        // chooses which log line is written, because the click handler reads the status itself at
        // click time.
        Log.d("ProfileFragment", "更新认证按钮: isVerified=$isVerified")
        // 标签固定显示"实名认证"
        binding.tvVerificationLabel.text = "实名认证"

        // 按钮始终可点击
        binding.btnVerification.isEnabled = true
        binding.btnVerification.alpha = 1.0f

        if (isVerified) {
            // 已认证 - 点击可查看详情
            Log.d("ProfileFragment", "用户已认证，点击可查看详情")
        } else {
            // 未认证 - 点击可开始认证
            Log.d("ProfileFragment", "用户未认证，点击开始认证")
        }
    }

    /**
     * 开始实名认证流程
     */
    private fun startVerification() {
        // Open ID card scan activity
        val intent = Intent(requireContext(), IdCardFrontActivity::class.java)
        // The result of the ID-card flow is delivered to onActivityResult with
        // REQUEST_CODE_VERIFICATION.
        startActivityForResult(intent, REQUEST_CODE_VERIFICATION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only when the request code matches, the result is RESULT_OK and data is present; a
        // cancelled flow shows nothing.
        if (requestCode == REQUEST_CODE_VERIFICATION && resultCode == android.app.Activity.RESULT_OK && data != null) {
            // Check if verification was successful
            val success = data.getBooleanExtra("success", false)

            // A missing "success" extra defaults to false, so it is handled as a failure.
            if (success) {
                // 验证成功
                Toast.makeText(context, "实名认证成功！", Toast.LENGTH_SHORT).show()
                // The user is refreshed at once and again 2000 ms later on the main looper, so the
                // badge and button can still pick up a status that is updated shortly after the
                // flow returns.
                Log.d("ProfileFragment", "认证成功，准备刷新用户信息")

                // 立即刷新用户信息
                viewModel.refreshUser()

                // 延迟2秒后再次刷新
                Handler(Looper.getMainLooper()).postDelayed({
                    // This delayed runnable touches only the activity-scoped view model, not the
                    // binding.
                    Log.d("ProfileFragment", "延迟刷新用户信息")
                    viewModel.refreshUser()
                }, 2000)
            } else {
                // Verification failed
                val message = data.getStringExtra("message") ?: "实名认证失败"
                // Shows the message extra when present; otherwise a default failure text.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Submit verification
     */
    private fun submitVerification(name: String, idCard: String, similarity: Double) {
        // Passes the values to the view model with a callback that receives success and message.
        // On success the user is reloaded, and the currentUser observer then updates the badge; on
        // failure a null message falls back to a default text.
        viewModel.submitVerification(name, idCard, similarity) { success, message ->
            if (success) {
                Toast.makeText(context, "实名认证成功！", Toast.LENGTH_SHORT).show()
                viewModel.refreshUser()
            } else {
                Toast.makeText(context, message ?: "提交认证失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
