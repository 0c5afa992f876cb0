/*
 * Shows a points history screen with the user's balance, a scrollable list of point records, and
 * totals gained and spent in the current month. onCreate inflates the binding, wires the list,
 * buttons and pull-to-refresh, subscribes to MainViewModel LiveData, then asks the view model to
 * refresh both the user and the history. The view model's currentUser, pointsHistory, isLoading
 * and errorMessage drive the views, while the activity only triggers refreshes. isLoadingMore and
 * currentPage are shared by the scroll listener, the load methods and the isLoading observer.
 */
package com.example.nftgallery.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.adapter.PointsRecordAdapter
import com.example.nftgallery.databinding.ActivityPointsHistoryBinding
import com.example.nftgallery.utils.ToastUtil
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import java.util.Calendar

class PointsHistoryActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "PointsHistoryActivity"
    }

    private lateinit var binding: ActivityPointsHistoryBinding

    /**
     * A ClassCastException is logged and rethrown, so a wrong Application class fails when app is
     * first read, which is when the view model factory is built.
     */
    private val app: NFTGalleryApp by lazy {
        try {
            application as NFTGalleryApp
        } catch (e: ClassCastException) {
            Log.e(TAG, "Application is not NFTGalleryApp", e)
            throw e
        }
    }

    /**
     * The factory is created only when viewModel is first read, which happens in observeViewModel
     * during onCreate, so a rethrown failure lands in onCreate's catch.
     */
    private val viewModel: MainViewModel by viewModels {
        try {
            ViewModelFactory(app.apiRepository, app.tokenManager)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create ViewModelFactory", e)
            throw e
        }
    }

    private lateinit var recordAdapter: PointsRecordAdapter

    /**
     * Stops the scroll listener from requesting paging on every scroll event; it stays set until
     * the isLoading observer sees false.
     */
    private var isLoadingMore = false

    /**
     * Reset to 1 on a full reload and incremented once per paging request.
     */
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any setup exception is shown in a long toast with its message and the activity finishes
        // instead of staying half built.
        try {
            Log.d(TAG, "onCreate - 开始初始化")

            // Must run before the setup calls below, because each of them reads the lateinit
            // binding.
            binding = ActivityPointsHistoryBinding.inflate(layoutInflater)
            setContentView(binding.root)
            Log.d(TAG, "onCreate - 布局加载成功")

            setupRecyclerView()
            Log.d(TAG, "onCreate - RecyclerView 设置成功")

            setupClickListeners()
            Log.d(TAG, "onCreate - 点击监听器设置成功")

            setupSwipeRefresh()
            Log.d(TAG, "onCreate - 下拉刷新设置成功")

            observeViewModel()
            Log.d(TAG, "onCreate - ViewModel 观察者设置成功")

            // Runs after the observers are attached, so the refreshed values reach them.
            loadPointsHistory()
            Log.d(TAG, "onCreate - 开始加载积分记录")

        } catch (e: Exception) {
            Log.e(TAG, "onCreate 发生异常", e)
            Toast.makeText(this, "加载失败: ${e.message}", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun setupRecyclerView() {

        recordAdapter = PointsRecordAdapter { record ->
            showRecordDetail(record)
        }

        binding.rvHistory.apply {
            layoutManager = LinearLayoutManager(this@PointsHistoryActivity)
            adapter = recordAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val totalItemCount = layoutManager.itemCount
                    // With 20 items the threshold is 17, so the row at position 17 becomes visible
                    // and paging is requested. On an empty list, -1 >= -3 also holds.
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                    // Trigger paging when within the last 3 items
                    if (!isLoadingMore && lastVisibleItem >= totalItemCount - 3) {
                        loadMorePointsHistory()
                    }
                }
            })
        }
    }

    private fun showRecordDetail(record: com.example.nftgallery.model.PointsRecord) {

        // Unknown or missing type codes fall through to the generic label.
        val typeText = when (record.type) {
            "checkin" -> "签到奖励"
            "activity" -> "活动奖励"
            "invite" -> "邀请奖励"
            "task_complete" -> "任务完成"
            else -> "其他"
        }

        ToastUtil.showInfo(this, "$typeText: ${record.description}")
    }

    private fun setupClickListeners() {

        binding.btnBack.setOnClickListener {
            finish()
        }

        // The cards only play a press animation and trigger no loading.
        binding.cardCurrentPoints.setOnClickListener {
            animatePointsCard()
        }

        binding.cardMonthlyGained.setOnClickListener {
            animateMonthlyCard(binding.cardMonthlyGained)
        }

        binding.cardMonthlySpent.setOnClickListener {
            animateMonthlyCard(binding.cardMonthlySpent)
        }
    }

    private fun setupSwipeRefresh() {

        // Pull-to-refresh reruns the full first-page reload, and the isLoading observer turns the
        // spinner off.
        binding.swipeRefresh.setOnRefreshListener {
            loadPointsHistory()
        }

        binding.swipeRefresh.setColorSchemeResources(
            R.color.purple_primary,
            R.color.purple_primary_dark,
            R.color.success
        )
    }

    private fun loadPointsHistory() {
        // Paging restarts from the first page, and both the user and the history are refreshed so
        // the balance and the list match.
        currentPage = 1

        viewModel.refreshUser()

        viewModel.refreshPointsHistory()
    }

    private fun loadMorePointsHistory() {
        // This returns early while a paging request is still marked in flight.
        if (isLoadingMore) return

        isLoadingMore = true
        currentPage++

    }

    /**
     * This is a press effect. It shrinks the width to 95% over 100 ms, and scaleUp waits 100 ms so
     * it starts as the shrink ends, then overshoots past full width before settling. Only scaleX
     * changes.
     */
    private fun animatePointsCard() {
        val scaleDown = ObjectAnimator.ofFloat(binding.cardCurrentPoints, "scaleX", 1.0f, 0.95f)
        val scaleUp = ObjectAnimator.ofFloat(binding.cardCurrentPoints, "scaleX", 0.95f, 1.0f)

        scaleDown.duration = 100
        scaleUp.duration = 100
        scaleUp.interpolator = OvershootInterpolator()

        scaleDown.start()
        scaleUp.startDelay = 100
        scaleUp.start()
    }

    /**
     * Plays the same press effect as animatePointsCard on whichever view is passed in.
     */
    private fun animateMonthlyCard(card: android.view.View) {
        val scaleDown = ObjectAnimator.ofFloat(card, "scaleX", 1.0f, 0.95f)
        val scaleUp = ObjectAnimator.ofFloat(card, "scaleX", 0.95f, 1.0f)

        scaleDown.duration = 100
        scaleUp.duration = 100
        scaleUp.interpolator = OvershootInterpolator()

        scaleDown.start()
        scaleUp.startDelay = 100
        scaleUp.start()
    }

    private fun observeViewModel() {

        // A null user is only logged, so the balance view keeps its previous text.
        viewModel.currentUser.observe(this) { user ->
            if (user != null) {
                Log.d(TAG, "用户积分更新: ${user.points}")
                // "%,d" groups digits using the default locale, so 1234567 appears as "1,234,567"
                // in an English locale. animatePointsNumber then reads that text back.
                binding.tvCurrentPoints.text = String.format("%,d", user.points)

                animatePointsNumber()
            } else {
                Log.d(TAG, "用户数据为null")
            }
        }

        viewModel.pointsHistory.observe(this) { records ->
            if (records != null) {
                // An empty list triggers the empty-state toast each time it is emitted.
                recordAdapter.submitList(records)

                animateListUpdate()

                if (records.isEmpty()) {
                    showEmptyState()
                } else {
                    hideEmptyState()
                }
            }
        }

        // A single flag drives the spinner for refresh and paging, and when it becomes false
        // isLoadingMore is cleared so scrolling can request another page.
        viewModel.isLoading.observe(this) { isLoading ->
            binding.swipeRefresh.isRefreshing = isLoading

            if (!isLoading) {
                isLoadingMore = false
            }
        }

        // Null messages are ignored, and each non-null one is shown as an error toast.
        viewModel.errorMessage.observe(this) { message ->
            message?.let {
                ToastUtil.showError(this, it)
            }
        }

        // Registers a second observer on pointsHistory, so the monthly totals are recomputed on
        // every list emission.
        calculateMonthlyStats()
    }

    private fun animatePointsNumber() {
        val currentText = binding.tvCurrentPoints.text.toString()
        // Grouping separators of any locale are stripped to recover the number just formatted.
        // For example, "1,234,567" or "1.234.567" becomes 1234567. Text that cannot be parsed
        // animates to 0.
        val currentValue = currentText.filter { it.isDigit() }.toIntOrNull() ?: 0

        // Counts up from 0 to the balance over one second, rewriting the text each frame with the
        // same grouping format.
        android.animation.ValueAnimator.ofInt(0, currentValue).apply {
            duration = 1000
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                binding.tvCurrentPoints.text = String.format("%,d", value)
            }
            start()
        }
    }

    /**
     * Only rows attached at this moment are animated. Each starts transparent and 50 px to the
     * left, and its delay grows by 100 ms per position past the first visible one, so the third
     * visible row starts after 200 ms.
     */
    private fun animateListUpdate() {

        val layoutManager = binding.rvHistory.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val childCount = layoutManager.childCount

        // childCount counts attached child views only, not every item in the adapter.
        for (i in 0 until childCount) {
            val view = layoutManager.getChildAt(i)!!
            val position = layoutManager.getPosition(view)

            if (position >= firstVisible) {

                view.alpha = 0f
                view.translationX = -50f

                val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                val translateX = ObjectAnimator.ofFloat(view, "translationX", -50f, 0f)

                alpha.duration = 300
                translateX.duration = 300
                alpha.startDelay = (position - firstVisible) * 100L
                translateX.startDelay = (position - firstVisible) * 100L

                alpha.start()
                translateX.start()
            }
        }
    }

    /**
     * The empty state is shown only as a toast.
     */
    private fun showEmptyState() {

        ToastUtil.showInfo(this, "暂无积分记录")
    }

    private fun hideEmptyState() {

    }

    private fun calculateMonthlyStats() {

        viewModel.pointsHistory.observe(this) { records ->
            if (records != null) {
                // Month and year come from the device's default time zone, and the totals are
                // recomputed from scratch on each emission.
                val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)

                var monthlyGained = 0
                var monthlySpent = 0

                records.forEach { record ->
                    try {

                        val calendar = Calendar.getInstance()
                        val timestamp = record.timestamp

                        // Accepts epoch seconds, epoch milliseconds or a date string starting with yyyy-MM-dd
                        when {

                            // A ten-digit value is taken as epoch seconds and multiplied by 1000,
                            // and a thirteen-digit value as epoch milliseconds.
                            timestamp.matches(Regex("^\\d{10}$")) -> {
                                calendar.timeInMillis = timestamp.toLong() * 1000
                            }

                            timestamp.matches(Regex("^\\d{13}$")) -> {
                                calendar.timeInMillis = timestamp.toLong()
                            }

                            timestamp.contains("-") -> {
                                // Both branches keep the first ten characters. substring throws on
                                // shorter text, which the catch below turns into a skipped record,
                                // while take returns whatever is there. A string that
                                // SimpleDateFormat cannot parse also throws into that catch.
                                val datePart = if (timestamp.contains("T")) {
                                    timestamp.substring(0, 10)
                                } else {
                                    timestamp.take(10)
                                }
                                val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                                val date = dateFormat.parse(datePart)
                                if (date != null) {
                                    calendar.time = date
                                }
                            }

                            else -> {
                                Log.w(TAG, "无法解析时间戳格式: $timestamp")
                                // Leaves only this record's lambda and continues with the next
                                // record.
                                return@forEach
                            }
                        }

                        /**
                         * Month and year are compared together, so the same month of an earlier
                         * year is excluded. Positive amounts add to gained, and anything else goes
                         * to spent as an absolute value, so -30 adds 30 and 0 adds nothing.
                         */
                        if (calendar.get(Calendar.MONTH) == currentMonth &&
                            calendar.get(Calendar.YEAR) == currentYear) {
                            if (record.amount > 0) {
                                monthlyGained += record.amount
                            } else {
                                monthlySpent += kotlin.math.abs(record.amount)
                            }
                        }
                    } catch (e: Exception) {
                        // A failed record is logged and skipped without stopping the totals for
                        // the others.
                        Log.e(TAG, "解析积分记录时间戳失败: ${record.timestamp}", e)
                    }
                }

                // Shows the totals with sign prefixes, for example "+120" and "-30".
                binding.tvMonthlyGained.text = "+$monthlyGained"
                binding.tvMonthlySpent.text = "-$monthlySpent"
            }
        }
    }
}
