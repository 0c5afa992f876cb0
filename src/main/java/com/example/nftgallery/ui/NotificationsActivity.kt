/*
 * Shows the user's notifications from MainViewModel in a RecyclerView, with pull-to-refresh,
 * mark-as-read actions and entry animations. onCreate wires up the list, the buttons, the refresh
 * gesture and the LiveData observers, then asks the view model to refresh. Results come back only
 * through the notifications, isLoading and errorMessage observers. The notifications observer
 * switches between the list and the empty-state layout and replays a staggered fade-in.
 * isLoadingMore is shared state: the scroll listener sets it through loadMoreNotifications, and
 * the isLoading observer clears it.
 */
package com.example.nftgallery.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.animation.OvershootInterpolator
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.adapter.NotificationAdapter
import com.example.nftgallery.databinding.ActivityNotificationsBinding
import com.example.nftgallery.model.Notification
import com.example.nftgallery.utils.ToastUtil
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

/**
 * 通知列表Activity
 * - 支持动画效果
 * - 支持标记已读功能
 * - 集成 ToastUtil 提供友好的 Toast 提示
 */
class NotificationsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNotificationsBinding
    private lateinit var notificationAdapter: NotificationAdapter

    /**
     * The cast is lazy so it runs only after the Activity is attached, and it fails if the
     * application class is not NFTGalleryApp.
     */
    private val app by lazy { application as NFTGalleryApp }
    /**
     * The factory supplies the repository and token manager that MainViewModel is built from.
     */
    private val viewModel: MainViewModel by viewModels {
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }

    /**
     * Reset to 1 on every full reload and advanced by one each time load-more is triggered.
     */
    private var currentPage = 1
    /**
     * Lets the scroll listener trigger load-more only once until the isLoading observer reports
     * that loading has finished.
     */
    private var isLoadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Adapter setup must come before observeViewModel, because the observer uses the lateinit
        // notificationAdapter.
        setupRecyclerView()
        setupClickListeners()
        setupSwipeRefresh()
        observeViewModel()

        loadNotifications()
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        // Tapping a row only marks it as read, and already-read items are ignored by the callback.
        notificationAdapter = NotificationAdapter { notification ->
            markNotificationAsRead(notification)
        }

        binding.rvNotifications.apply {
            layoutManager = LinearLayoutManager(this@NotificationsActivity)
            adapter = notificationAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                    // Fires when the last visible row is within three of the end: with 20 items,
                    // reaching position 17 triggers it.
                    if (!isLoadingMore && lastVisibleItem >= totalItemCount - 3) {
                        loadMoreNotifications()
                    }
                }
            })
        }
    }

    /**
     * 标记通知为已读
     */
    private fun markNotificationAsRead(notification: Notification) {
        if (!notification.isRead) {
            // An id that does not parse as an Int is sent as 0.
            viewModel.markNotificationAsRead(notification.notificationId.toIntOrNull() ?: 0)
            Log.d("NotificationsActivity", "标记通知为已读: ${notification.title}")
        }
    }

    /**
     * 标记所有通知为已读，显示成功提示
     */
    private fun markAllNotificationsAsRead() {
        viewModel.markAllNotificationsAsRead()
        ToastUtil.showSuccess(this, "全部标记为已读")
        Log.d("NotificationsActivity", "标记所有通知为已读")

        // 添加动画效果
        animateMarkAllButton()
    }

    /**
     * 设置下拉刷新
     */
    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            loadNotifications()
        }

        binding.swipeRefresh.setColorSchemeResources(
            R.color.purple_primary,
            R.color.purple_primary_dark,
            R.color.success
        )
    }

    /**
     * 加载通知列表
     */
    private fun loadNotifications() {
        // A pull-to-refresh or the first load always restarts paging from page 1.
        currentPage = 1
        viewModel.refreshNotifications()
    }

    /**
     * 加载更多通知
     */
    private fun loadMoreNotifications() {
        if (!isLoadingMore) {
            isLoadingMore = true
            // Only the page counter advances here, and isLoadingMore stays true until isLoading
            // emits false.
            currentPage++
        }
    }

    /**
     * 动画效果：按钮点击时的缩放效果
     */
    private fun animateMarkAllButton() {
        val scaleDown = ObjectAnimator.ofFloat(binding.btnMarkAllRead, "scaleX", 1f, 0.95f)
        val scaleUp = ObjectAnimator.ofFloat(binding.btnMarkAllRead, "scaleX", 0.95f, 1f)

        scaleDown.duration = 100
        scaleUp.duration = 100
        scaleUp.interpolator = OvershootInterpolator()

        scaleDown.start()
        // The delay equals scaleDown's duration, so the button narrows to 95% width over 100 ms
        // and then springs back with an overshoot.
        scaleUp.startDelay = 100
        scaleUp.start()
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnMarkAllRead.setOnClickListener {
            markAllNotificationsAsRead()
        }
    }

    private fun observeViewModel() {
        viewModel.notifications.observe(this) { notifications ->
            if (notifications != null) {
                Log.d("NotificationsActivity", "收到通知数据: ${notifications.size}条")

                // 使用 submitList 方式更新列表
                notificationAdapter.submitList(notifications)

                // 添加动画效果
                animateListUpdate()

                // Empty and null lists both end on the empty-state layout, which hides the
                // RecyclerView.
                if (notifications.isEmpty()) {
                    showEmptyState()
                } else {
                    hideEmptyState()
                }
            } else {
                Log.d("NotificationsActivity", "通知数据为null")
                showEmptyState()
            }
        }

        viewModel.isLoading.observe(this) { isLoading ->
            binding.swipeRefresh.isRefreshing = isLoading

            // Clearing the flag here re-enables the load-more trigger in the scroll listener.
            if (!isLoading) {
                isLoadingMore = false
            }
        }

        viewModel.errorMessage.observe(this) { errorMessage ->
            errorMessage?.let {
                ToastUtil.showError(this, it)
            }
        }
    }

    /**
     * 列表更新动画效果
     */
    private fun animateListUpdate() {
        val layoutManager = binding.rvNotifications.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        // Only currently attached children are animated: each one starts invisible and 50 px to
        // the left, then slides in over 300 ms.
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i)!!
            val position = layoutManager.getPosition(child)

            if (position >= firstVisibleItem) {
                child.alpha = 0f
                child.translationX = -50f

                val alphaAnim = ObjectAnimator.ofFloat(child, "alpha", 0f, 1f)
                val translationAnim = ObjectAnimator.ofFloat(child, "translationX", -50f, 0f)

                alphaAnim.duration = 300
                translationAnim.duration = 300
                // Each row waits 100 ms per step after the first visible one, so the third visible
                // row starts after 200 ms.
                alphaAnim.startDelay = (position - firstVisibleItem) * 100L
                translationAnim.startDelay = (position - firstVisibleItem) * 100L

                alphaAnim.start()
                translationAnim.start()
            }
        }
    }

    private fun showEmptyState() {
        binding.rvNotifications.visibility = android.view.View.GONE
        binding.layoutEmptyState.visibility = android.view.View.VISIBLE
        Log.d("NotificationsActivity", "显示空状态")
    }

    private fun hideEmptyState() {
        binding.rvNotifications.visibility = android.view.View.VISIBLE
        binding.layoutEmptyState.visibility = android.view.View.GONE
        Log.d("NotificationsActivity", "显示通知列表")
    }
}
