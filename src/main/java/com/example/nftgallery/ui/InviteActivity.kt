/*
 * Shows the signed-in user's invite statistics, invite code and invited-friend list, and lets them
 * copy or share the code. onCreate gets the view model from a factory built from the application's
 * repository and token manager, sets up the views, registers LiveData observers and then starts
 * both loads. Results arrive later and are rendered only by the observers. The chip group sends a
 * verification filter to the view model. Copying reads the code back from the on-screen text,
 * while sharing reads it from the view model's current stats value.
 */
package com.example.nftgallery.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.adapter.InvitedFriendAdapter
import com.example.nftgallery.databinding.ActivityInviteBinding
import com.example.nftgallery.utils.HapticFeedback
import com.example.nftgallery.utils.SnackbarUtil
import com.example.nftgallery.viewmodel.InviteViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

class InviteActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInviteBinding
    private lateinit var viewModel: InviteViewModel
    /**
     * Assigned in setupRecyclerView, which onCreate runs before observeViewModel, because the
     * friends observer calls submitList on it.
     */
    private lateinit var friendAdapter: InvitedFriendAdapter

    companion object {
        const val TAG = "InviteActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInviteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Log.d(TAG, "[邀请页面] onCreate - 初始化邀请页面")

        val app = application as NFTGalleryApp
        val factory = ViewModelFactory(app.apiRepository, app.tokenManager)
        // The provider is scoped to this activity, so the same view model instance survives
        // configuration changes and the factory is only used when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(InviteViewModel::class.java)

        setupToolbar()
        setupRecyclerView()
        setupClickListeners()
        observeViewModel()

        // 加载数据
        viewModel.loadInviteStats()
        // These loads run on every onCreate, including recreation after rotation, so the data is
        // requested again each time.
        viewModel.loadInvitedFriends()
    }

    private fun setupToolbar() {
        binding.btnBack.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            // Goes through the dispatcher so that any registered back callbacks run instead of
            // finishing directly.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        // A friend click only shows a message naming the user and does not navigate anywhere.
        friendAdapter = InvitedFriendAdapter { friend ->
            // 点击好友时显示提示
            SnackbarUtil.showInfo(binding.root, "查看${friend.username}的主页")
        }

        binding.rvFriends.apply {
            layoutManager = LinearLayoutManager(this@InviteActivity)
            adapter = friendAdapter
        }
    }

    private fun setupClickListeners() {
        // 复制邀请码
        binding.btnCopyCode.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            copyInviteCode()
        }

        // 分享邀请码
        binding.btnShareCode.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            shareInviteCode()
        }

        // 过滤按钮
        binding.chipGroupStatus.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // null means no status filter, true means verified only and false means pending
                // only; any other id, such as when the selection is cleared, also clears the
                // filter.
                R.id.chipAll -> viewModel.filterByVerificationStatus(null)
                R.id.chipVerified -> viewModel.filterByVerificationStatus(true)
                R.id.chipPending -> viewModel.filterByVerificationStatus(false)
                else -> viewModel.filterByVerificationStatus(null)
            }
        }
    }

    private fun observeViewModel() {
        // 观察邀请统计
        viewModel.inviteStats.observe(this) { stats ->
            if (stats == null) return@observe
            Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            Log.d(TAG, "[邀请统计] 接收到数据:")
            Log.d(TAG, "  totalInvited: ${stats.totalInvited}")
            Log.d(TAG, "  verifiedInvites: ${stats.verifiedInvites}")
            Log.d(TAG, "  pendingInvites: ${stats.pendingInvites}")
            Log.d(TAG, "  totalRewards: ${stats.totalRewards}")
            Log.d(TAG, "  pendingRewards: ${stats.pendingRewards} ⚠️ 应该是 ${stats.pendingInvites * 1000}")
            Log.d(TAG, "  inviteCode: '${stats.inviteCode}'")
            Log.d(TAG, "  thisMonth: ${stats.thisMonth}")
            Log.d(TAG, "  thisWeek: ${stats.thisWeek}")
            Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

            // 直接显示
            binding.tvTotalInvited.text = stats.totalInvited.toString()
            // Counters are shown as the raw numbers received, without formatting.
            binding.tvVerifiedInvites.text = stats.verifiedInvites.toString()
            binding.tvPendingInvites.text = stats.pendingInvites.toString()
            binding.tvTotalRewards.text = stats.totalRewards.toString()

            // ✅ 前端修正：后端返回值偏小时，pendingRewards 按 pendingInvites * 1000 计算
            val correctPendingRewards = stats.pendingInvites * 1000
            // A worked example: pendingInvites 3 with pendingRewards 0 shows 3000. With
            // pendingInvites 0, the raw value is shown even if it is below 1000. With
            // pendingRewards 1500 and pendingInvites 3, 1500 is kept.
            val actualPendingRewards = if (stats.pendingRewards < 1000 && stats.pendingInvites > 0) {
                Log.w(TAG, "[修正] 后端返回pendingRewards=${stats.pendingRewards}，前端修正为$correctPendingRewards")
                correctPendingRewards
            } else {
                stats.pendingRewards
            }
            binding.tvPendingRewards.text = actualPendingRewards.toString()

            // 显示完整的邀请码
            val displayCode = if (!stats.inviteCode.isNullOrBlank()) {
                // A null or blank code shows the loading placeholder, and copyInviteCode treats
                // that placeholder as not ready.
                stats.inviteCode
            } else {
                "加载中..."
            }
            binding.tvInviteCode.text = displayCode

            Log.d(TAG, "[邀请码] 显示: '$displayCode'")
        }

        // 观察好友列表
        viewModel.invitedFriends.observe(this) { friends ->
            friendAdapter.submitList(friends)
            // The empty-state view is toggled on every list emission, so a filter that matches
            // nothing also shows it.
            binding.layoutEmptyState.visibility =
                if (friends.isEmpty()) View.VISIBLE else View.GONE
        }

        // 观察加载状态
        viewModel.loading.observe(this) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // 观察错误
        viewModel.error.observe(this) { errorMessage ->
            errorMessage?.let {
                SnackbarUtil.showError(binding.root, it)
                // The error is cleared after it is shown so the same message is not shown again
                // when the observer becomes active again.
                viewModel.clearError()
            }
        }
    }

    /**
     * 复制邀请码到剪贴板
     *
     * 功能：
     * 1. 检查邀请码是否已加载
     * 2. 复制邀请码到系统剪贴板
     * 3. 显示成功提示
     */
    private fun copyInviteCode() {
        try {
            // The ready check compares this text with literal placeholder strings, so changing the
            // placeholder in the stats observer also requires changing it here.
            val code = binding.tvInviteCode.text.toString()

            Log.d(TAG, "准备复制邀请码: '$code'")

            // 检查邀请码是否有效
            val isReady = code.isNotBlank() &&
                         code != "加载中..." &&
                         code != "生成中..."

            if (!isReady) {
                Log.w(TAG, "邀请码未就绪: '$code'")
                SnackbarUtil.showWarning(binding.root, "⏳ 邀请码还在生成中，请稍候")
                return
            }

            // 获取剪贴板服务
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard == null) {
                Log.e(TAG, "无法获取剪贴板服务")
                SnackbarUtil.showError(binding.root, "❌ 剪贴板服务不可用")
                return
            }

            // 复制到剪贴板
            val clip = ClipData.newPlainText("邀请码", code)
            // The clip label is descriptive only; the copied content is the code text itself.
            clipboard.setPrimaryClip(clip)

            Log.d(TAG, "邀请码复制成功: '$code'")

            // 触动反馈
            try {
                // The haptic call has its own catch so that a vibration failure still lets the
                // success message appear.
                HapticFeedback.performSuccessHaptic(this)
            } catch (e: Exception) {
                Log.w(TAG, "震动反馈失败", e)
            }

            // 显示成功提示
            SnackbarUtil.showSuccess(binding.root, "✅ 邀请码已复制")

        } catch (e: Exception) {
            // Any other failure in reading, checking or copying ends here with a generic error
            // message.
            Log.e(TAG, "复制邀请码异常", e)
            SnackbarUtil.showError(binding.root, "❌ 复制失败，请重试")
        }
    }

    private fun shareInviteCode() {
        // The value is null before the first stats arrive; the safe calls below treat that case as
        // not ready.
        val stats = viewModel.inviteStats.value
        // 检查邀请码是否有效
        val isReady = !stats?.inviteCode.isNullOrBlank()

        if (!isReady) {
            SnackbarUtil.showWarning(binding.root, "⏳ 邀请码还在生成中，请稍候")
            return
        }

        try {
            val code = stats?.inviteCode
            // The URL may be null even when the code is present, and a fixed fallback is put into
            // the text instead.
            val url = stats?.inviteUrl

            // trimIndent strips the shared leading indentation and the blank first and last lines,
            // so the message starts directly with its first sentence.
            val shareText = """
                🎁 邀请您加入 NFT Gallery！

                使用我的邀请码注册，您将获得 50 G点奖励！
                完成实名认证后，我将获得 1000 G点奖励！

                邀请码: $code

                立即注册: ${url ?: "https://invite.example"}

                NFT Gallery - 探索数字艺术的新世界
            """.trimIndent()

            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_SUBJECT, "NFT Gallery 邀请")
            }

            // Any exception from starting the chooser is caught below and reported as a share
            // failure.
            startActivity(Intent.createChooser(intent, "分享邀请码"))
        } catch (e: Exception) {
            Log.e(TAG, "分享邀请码失败", e)
            SnackbarUtil.showError(binding.root, "❌ 分享失败，请重试")
        }
    }
}
