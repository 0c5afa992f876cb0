/*
 * Runs a daily check-in screen with a button that asks MainViewModel to check in and a seven-day
 * strip coloured from the server's check-in history. onCreate wires the clicks and the result
 * observer, then loads the data, and onResume loads it again, so a fresh start requests history
 * twice. loadCheckInData turns UTC history timestamps into local yyyy-MM-dd strings and uses them
 * for both the button state and the calendar. The click handler, the result observer and the
 * history load all write the same button fields, and whichever runs last wins.
 */
package com.example.nftgallery.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivityCheckInBinding
import com.example.nftgallery.ui.dialog.CheckInSuccessDialog
import com.example.nftgallery.utils.ToastUtil
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

class CheckInActivity : AppCompatActivity() {
    private val app: NFTGalleryApp by lazy {
        application as NFTGalleryApp
    }
    /**
     * Built on first access through the factory. The app cast throws ClassCastException if the
     * application class is not NFTGalleryApp.
     */
    private val viewModel: MainViewModel by viewModels {
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }
    private lateinit var binding: ActivityCheckInBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckInBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The observer is registered before the first load, so a result already held by the
        // ViewModel is delivered right away.
        setupClickListeners()
        observeViewModel()
        loadCheckInData()
    }

    override fun onResume() {
        super.onResume()
        // 每次返回页面时重新加载签到状态
        Log.d("CheckInActivity", "onResume - 重新加载签到状态")
        loadCheckInData()
    }
    
    private fun setupClickListeners() {
        binding.btnClose.setOnClickListener {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }
        
        binding.btnCheckIn.setOnClickListener {
           performCheckIn()
        }
    }
    
    private fun observeViewModel() {
        // A null result is ignored. A success result disables the button and shows the returned
        // points and streak. The delayed reload then overwrites those labels with values from
        // history and status.
        viewModel.checkInResult.observe(this) { result ->
            result?.onSuccess { checkInResult ->
                Log.d("CheckInActivity", "签到成功: points=${checkInResult.points}, consecutiveDays=${checkInResult.consecutiveDays}")
                
                // 立即更新按钮状态
                setAlreadyCheckedInState()
                showCheckInSuccessDialog(checkInResult.points, checkInResult.consecutiveDays)
                
                // 更新连续签到天数显示
                binding.tvConsecutiveDays.text = "${checkInResult.consecutiveDays} 天"
                binding.tvTodayPoints.text = "+${checkInResult.points}"
                
                // 延迟后重新加载签到状态
                binding.root.postDelayed({
                    Log.d("CheckInActivity", "签到成功后刷新状态...")
                    loadCheckInData()
                }, 800)
            }

            result?.onFailure { exception ->
                // 检查是否是"今日已签到"或"今天已经签到过了"的错误
                if (exception.message?.contains("已经签到") == true || 
                    exception.message?.contains("今天已经签到过了") == true) {
                    setAlreadyCheckedInState()
                    ToastUtil.showInfo(this, "今天已经签到过了")
                    // 重新加载签到状态
                    loadCheckInData()
                } else {
                    // 只在真正的错误时才启用按钮
                    binding.btnCheckIn.isEnabled = true
                    binding.btnCheckIn.text = "立即签到"
                    binding.btnCheckIn.alpha = 1.0f
                    
                    // 处理签到失败的情况（如401错误）
                    val errorMessage = when {
                        exception.message?.contains("401") == true -> "请先登录"
                        exception.message?.contains("400") == true -> "签到失败，请稍后重试"
                        exception.message?.contains("network") == true -> "网络连接失败"
                        else -> exception.message ?: "签到失败"
                    }
                    ToastUtil.showError(this, errorMessage)
                }
            }
        }
    }
    
    private fun loadCheckInData() {
        Log.d("CheckInActivity", "loadCheckInData - 开始加载签到数据")
        
        // 首先获取本地今天的日期
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Calendar.getInstance().time)
        Log.d("CheckInActivity", "今天的日期: $today")
        
        // 加载签到历史
        viewModel.getCheckInHistory { checkInHistory ->
            Log.d("CheckInActivity", "签到历史: $checkInHistory")
            
            // 签到历史转为本地日期（yyyy-MM-dd）
            val localDates = checkInHistory.mapNotNull { dateString ->
                try {
                    // 解析UTC时间
                    val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.getDefault())
                    // Parsing in UTC and formatting in local time can shift the day. For example,
                    // 20:00 UTC becomes 04:00 the next day at UTC+8.
                    sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                    val serverDate = sdf.parse(dateString)
                    
                    // 转换为本地日期字符串进行比较
                    val localDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                        .format(serverDate)
                    
                    Log.d("CheckInActivity", "历史日期: $dateString -> 本地日期: $localDate, 今天: $today")
                    localDate
                } catch (e: Exception) {
                    Log.e("CheckInActivity", "日期解析失败: $dateString", e)
                    // An entry that cannot be parsed is skipped, so one bad entry cannot block the
                    // button.
                    null
                }
            }
            // 根据签到历史判断今天是否已签到
            val isCheckedInToday = today in localDates
            
            Log.d("CheckInActivity", "今天是否已签到(根据历史): $isCheckedInToday")
            
            if (isCheckedInToday) {
                Log.d("CheckInActivity", "设置为已签到状态")
                setAlreadyCheckedInState()
            } else {
                Log.d("CheckInActivity", "设置为未签到状态")
                binding.btnCheckIn.isEnabled = true
                binding.btnCheckIn.text = "立即签到"
                binding.btnCheckIn.alpha = 1.0f
            }
            
            // 获取连续签到天数
            viewModel.getCheckInStatus { _, consecutiveDays ->
                binding.tvConsecutiveDays.text = "${consecutiveDays} 天"
            }
            
            // The calendar receives the converted local dates, not the raw server strings.
            updateCheckInCalendar(localDates)
        }
    }
    
    private fun updateCheckInCalendar(checkInHistory: List<String>) {
        val calendar = java.util.Calendar.getInstance()
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(calendar.time)
        
        // Get current week dates
        val weekDates = getWeekDates(calendar)
        
        // Update each day in calendar
        val dayViews = listOf(
            binding.day1 to binding.day1Text,
            binding.day2 to binding.day2Text,
            binding.day3 to binding.day3Text,
            binding.day4 to binding.day4Text,
            binding.day5 to binding.day5Text,
            binding.day6 to binding.day6Text,
            binding.day7 to binding.day7Text
        )
        
        // getWeekDates always returns seven entries, matching the seven pairs in dayViews.
        weekDates.forEachIndexed { index, date ->
            val (dayCard, dayText) = dayViews[index]
            // checkInHistory holds local "yyyy-MM-dd" dates.
            val isCheckedIn = checkInHistory.contains(date)
            val isToday = date == today
            
            updateDayView(dayCard, dayText, isCheckedIn, isToday, index + 1)
        }
    }
    
    /**
     * Each date comes from a fresh Calendar at now, shifted by i minus today's DAY_OF_WEEK plus 1.
     * DAY_OF_WEEK counts Sunday as 1, so on a Wednesday (4), i=0 gives Sunday and i=6 gives
     * Saturday. The week always runs Sunday to Saturday, and the passed calendar only supplies the
     * weekday.
     */
    private fun getWeekDates(calendar: java.util.Calendar): List<String> {
        val dates = mutableListOf<String>()
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
        
        for (i in 0 until 7) {
            val cal = java.util.Calendar.getInstance()
            cal.add(java.util.Calendar.DAY_OF_WEEK, i - calendar.get(java.util.Calendar.DAY_OF_WEEK) + 1)
            dates.add(sdf.format(cal.time))
        }
        
        return dates
    }
    
    /**
     * Checked-in takes precedence over today, so today after check-in shows the success colour.
     * The label is the position 1 to 7, not the day of the month.
     */
    private fun updateDayView(dayCard: View, dayText: TextView, isCheckedIn: Boolean, isToday: Boolean, dayNumber: Int) {
        when {
            isCheckedIn -> {
                dayCard.setBackgroundColor(resources.getColor(R.color.success, null))
                dayText.setTextColor(resources.getColor(R.color.white, null))
            }
            isToday -> {
                dayCard.setBackgroundColor(resources.getColor(R.color.purple_primary, null))
                dayText.setTextColor(resources.getColor(R.color.white, null))
            }
            else -> {
                dayCard.setBackgroundColor(resources.getColor(R.color.gray_200, null))
                dayText.setTextColor(resources.getColor(R.color.gray_400, null))
            }
        }
        
        dayText.text = dayNumber.toString()
    }
    
    private fun performCheckIn() {
        // 立即禁用按钮，防止重复点击
        binding.btnCheckIn.isEnabled = false
        binding.btnCheckIn.text = "签到中..."
        
        // 发起签到
        viewModel.checkIn()
    }
    
    private fun setAlreadyCheckedInState() {
        // The dimmed 0.6 alpha is restored to 1.0 only by the error branch and the not-checked-in
        // branch of the load.
        binding.btnCheckIn.isEnabled = false
        binding.btnCheckIn.text = "今日已签到"
        binding.btnCheckIn.alpha = 0.6f
    }
    
    private fun showCheckInSuccessDialog(points: Int, consecutiveDays: Int) {
        // The dialog's callback is empty, so closing it triggers no further action here.
        CheckInSuccessDialog(this, points, consecutiveDays) {
        }.show()
    }
}
