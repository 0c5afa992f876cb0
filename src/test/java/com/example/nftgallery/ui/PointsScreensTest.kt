/*
 * Tests the check-in, points history and notifications screens under Robolectric, against a
 * backend that is started before each test and stopped after it. Each test first sets up server
 * state through the app's own ApiRepository with call. Where records must fall on past days or
 * months, daysAgo moves the server's clock back, and the test resets it afterwards. The test then
 * builds a screen and polls it with TestSupport.idleUntil until the asynchronous loads land. Last,
 * it compares texts, day colors, row icons and unread dots with what the seeded data implies.
 */
package com.example.nftgallery.ui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.ui.dialog.CheckInSuccessDialog
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PointsScreensTest {

    private lateinit var server: BackendServer
    /**
     * The getter casts on every access, so each test reaches the same application object that the
     * activities use.
     */
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    /**
     * The block runs as an extension on the app's repository inside runBlocking, and getOrThrow
     * unwraps it. A failed request therefore fails the test at the seeding step, not later on the
     * screen.
     */
    private fun <T> call(block: suspend ApiRepository.() -> Result<T>): T = runBlocking { app.apiRepository.block().getOrThrow() }
    /**
     * The offset is negative, so daysAgo(10) makes the server behave as if it were ten days
     * earlier. Only the server clock moves, and tests set server.clock back to the system clock
     * before opening screens that depend on today.
     */
    private fun daysAgo(days: Long) { server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-days)) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun color(id: Int) = app.getColor(id)
    /**
     * The index runs from 0 to 6 over DAYS, and the cast requires the cell's background to be a
     * ColorDrawable.
     */
    private fun dayColor(activity: Activity, index: Int) =
        (activity.findViewById<View>(DAYS[index]).background as ColorDrawable).color
    /**
     * The list is scrolled first because RecyclerView binds holders only for positions that are
     * laid out. findViewHolderForAdapterPosition stays null until layout catches up, hence the
     * wait before the non-null assertion.
     */
    private fun row(activity: Activity, list: Int, position: Int): View {
        val rv = activity.findViewById<RecyclerView>(list)
        rv.scrollToPosition(position)
        TestSupport.idleUntil { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun rowCount(activity: Activity, list: Int) = activity.findViewById<RecyclerView>(list).adapter!!.itemCount
    /**
     * There is one Boolean per notification row, in adapter order, true where the unread dot is
     * VISIBLE. A value such as [false, true] therefore pins exactly which row changed.
     */
    private fun unreadDots(activity: Activity) = (0 until rowCount(activity, R.id.rvNotifications))
        .map { row(activity, R.id.rvNotifications, it).findViewById<View>(R.id.unreadDot).visibility == View.VISIBLE }

    @Test
    fun checkInShowsTheDialogWithItsPointsAndASecondCheckInIsToldSo() {
        TestSupport.signIn()
        // Both screens are opened before either one checks in. The second still shows the state
        // before check-in, so its click reaches the server, which must refuse the duplicate.
        val first = Robolectric.buildActivity(CheckInActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(CheckInActivity::class.java).setup().get()
        TestSupport.idleUntil { first.text(R.id.tvConsecutiveDays) == "0 天" && second.text(R.id.tvConsecutiveDays) == "0 天" }
        assertEquals("立即签到", first.text(R.id.btnCheckIn))

        first.findViewById<View>(R.id.btnCheckIn).performClick()
        TestSupport.idleUntil { ShadowDialog.getLatestDialog() is CheckInSuccessDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("+10", dialog.findViewById<TextView>(R.id.tvPointsEarned).text.toString())
        assertEquals("1", dialog.findViewById<TextView>(R.id.tvConsecutiveDays).text.toString())
        // dayOfWeek.value runs from Monday = 1 to Sunday = 7, and % 7 turns Sunday into 0 while
        // Monday to Saturday keep 1 to 6. For example, a Wednesday gives 3, which is the cell
        // R.id.day4.
        val today = LocalDate.now().dayOfWeek.value % 7
        TestSupport.idleUntil { dayColor(first, today) == color(R.color.success) }
        assertEquals("今日已签到", first.text(R.id.btnCheckIn))
        assertEquals("1 天", first.text(R.id.tvConsecutiveDays))

        second.findViewById<View>(R.id.btnCheckIn).performClick()
        TestSupport.idleUntil { TestSupport.latestToast() == "今天已经签到过了" }
        assertEquals("今日已签到", second.text(R.id.btnCheckIn))
        // The balance shows a single award: the starting 1000 plus 10 from the first check-in,
        // with nothing added by the refused second click.
        assertEquals(1010, call { getProfile() }.points)
    }

    @Test
    fun streakAndCalendarMarksFollowTheDaysCheckedInThisWeekAfterAGap() {
        val today = LocalDate.now().dayOfWeek.value % 7 // Sunday is the calendar's first day
        // This check-in starts an older streak ten days back. Because today is at most 6, the
        // loop's earliest check-in is at most six days ago, which leaves at least three days
        // without a check-in and breaks that streak.
        daysAgo(10)
        TestSupport.signIn()
        call { checkIn() }
        // With today = 3 (Wednesday) this checks in 3, 2 and 1 days ago, Sunday to Tuesday, for a
        // streak of 3. On a Sunday the loop runs zero times and the expected streak is 0.
        for (d in today downTo 1) {
            daysAgo(d.toLong())
            call { checkIn() }
        }
        server.clock = Clock.systemDefaultZone()

        val activity = Robolectric.buildActivity(CheckInActivity::class.java).setup().get()
        TestSupport.idleUntil { activity.text(R.id.tvConsecutiveDays) == "$today 天" }
        assertEquals("立即签到", activity.text(R.id.btnCheckIn))
        // Cells before today should be success-colored, today's cell purple_primary because it is
        // still open, and later cells gray_200. With today = 3 that is success, success, success,
        // purple, gray, gray, gray.
        val expected = (0 until 7).map { if (it < today) R.color.success else if (it == today) R.color.purple_primary else R.color.gray_200 }
        assertEquals(expected.map { color(it) }, (0 until 7).map { dayColor(activity, it) })
    }

    @Test
    fun pointsHistoryShowsSignedRecordsWithIconsTheMonthsTotalsAndThePoints() {
        TestSupport.signIn()
        // The purchase and the check-in add two records to the starting credit, giving three rows
        // and a balance of 1000 - 200 + 10 = 810.
        call { purchaseNFT(1, 200) }
        call { checkIn() }
        val activity = Robolectric.buildActivity(PointsHistoryActivity::class.java).setup().get()
        TestSupport.idleUntil { rowCount(activity, R.id.rvHistory) == 3 && activity.text(R.id.tvCurrentPoints) == "810" }

        val rows = (0 until 3).map { position ->
            val row = row(activity, R.id.rvHistory, position)
            row.findViewById<TextView>(R.id.tvAmount).text.toString() to
                shadowOf(row.findViewById<ImageView>(R.id.ivIcon).drawable).createdFromResId
        }
        // Rows are expected newest first, and each record kind has its own icon. createdFromResId
        // reports which drawable resource the ImageView was given.
        assertEquals(listOf("+10" to R.drawable.ic_calendar_check, "-200" to R.drawable.ic_shopping_bag,
            "+1000" to R.drawable.ic_history), rows)
        // The monthly gain sums the positive amounts, 1000 + 10 = 1010, and the monthly spending
        // shows the single purchase.
        assertEquals("+1010", activity.text(R.id.tvMonthlyGained))
        assertEquals("-200", activity.text(R.id.tvMonthlySpent))

        val first = row(activity, R.id.rvHistory, 0)
        // The timestamp must be a full date plus hours and minutes, with no seconds.
        assertTrue(first.findViewById<TextView>(R.id.tvTimestamp).text.matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d""")))
        first.performClick()
        assertEquals("签到奖励: 每日签到（连续1天）", TestSupport.latestToast())
    }

    @Test
    fun pointsCountUpToTheBalanceWrittenInTheDevicesLocale() {
        TestSupport.signIn()
        val locale = Locale.getDefault()
        // The German locale groups thousands with a dot, so the count-up must end on the
        // locale-formatted "1.000". The finally restores the default because Locale.setDefault is
        // JVM-wide and would otherwise leak into later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            val activity = Robolectric.buildActivity(PointsHistoryActivity::class.java).setup().get()
            TestSupport.idleUntil { activity.text(R.id.tvCurrentPoints) == "1.000" }
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun monthlyTotalsLeaveOutEarlierMonths() {
        // Forty days is longer than any month, so the starting credit and the purchase land in an
        // earlier calendar month. Only the check-in made after the clock reset counts, which gives
        // "+10" gained and "-0" spent even though all three rows are listed.
        daysAgo(40)
        TestSupport.signIn()
        call { purchaseNFT(1, 200) }
        server.clock = Clock.systemDefaultZone()
        call { checkIn() }
        val activity = Robolectric.buildActivity(PointsHistoryActivity::class.java).setup().get()
        TestSupport.idleUntil { rowCount(activity, R.id.rvHistory) == 3 }
        assertEquals("+10", activity.text(R.id.tvMonthlyGained))
        assertEquals("-0", activity.text(R.id.tvMonthlySpent))
    }

    @Test
    fun notificationsAreMarkedReadOneOrAllAndEmptyAfterDeletion() {
        TestSupport.signIn()
        call { purchaseNFT(1, 200) }
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        // One purchase yields two rows, so the account already holds one notification before it.
        TestSupport.idleUntil { rowCount(activity, R.id.rvNotifications) == 2 }
        assertEquals(listOf(true, true), unreadDots(activity))
        // The newest row was created moments ago, so its time shows as the relative label for just
        // now.
        assertEquals("刚刚", row(activity, R.id.rvNotifications, 0).findViewById<TextView>(R.id.tvTime).text.toString())

        // Clicking a row marks only that notification read. getUnreadCount confirms that the
        // server agrees, not just the list.
        row(activity, R.id.rvNotifications, 0).performClick()
        TestSupport.idleUntil { unreadDots(activity) == listOf(false, true) }
        assertEquals(1, call { getUnreadCount() })

        activity.findViewById<View>(R.id.btnMarkAllRead).performClick()
        assertEquals("全部标记为已读", TestSupport.latestToast())
        TestSupport.idleUntil { unreadDots(activity) == listOf(false, false) }
        assertEquals(0, call { getUnreadCount() })

        // If the activity already holds a MainViewModel in its store, ViewModelProvider returns
        // that same instance. That is how deletions made here reach the list on screen.
        val viewModel = ViewModelProvider(activity, ViewModelFactory(app.apiRepository, app.tokenManager))[MainViewModel::class.java]
        call { getNotifications() }.notifications.forEach { viewModel.deleteNotification(it.id) }
        // Once every notification is deleted, the empty-state layout shows and the list is hidden.
        TestSupport.idleUntil { activity.findViewById<View>(R.id.layoutEmptyState).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rvNotifications).visibility)
    }

    @Test
    fun unreadCountFallsWithEachUnreadOneReadOrDeleted() {
        TestSupport.signIn()
        call { purchaseNFT(1, 200) }
        call { purchaseNFT(1, 200) }
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity, ViewModelFactory(app.apiRepository, app.tokenManager))[MainViewModel::class.java]
        // The two purchases plus the notification that already existed give three unread.
        TestSupport.idleUntil { viewModel.unreadNotificationCount.value == 3 }

        row(activity, R.id.rvNotifications, 0).performClick()
        TestSupport.idleUntil { viewModel.unreadNotificationCount.value == 2 }
        assertEquals(2, call { getUnreadCount() })

        // After row 0 was read, deleting the server's second notification must lower the count
        // from 2 to 1, both in the ViewModel and on the server.
        viewModel.deleteNotification(call { getNotifications() }.notifications[1].id)
        TestSupport.idleUntil { viewModel.unreadNotificationCount.value == 1 }
        assertEquals(1, call { getUnreadCount() })
    }

    private companion object {
        /**
         * The positions match the day-of-week index computed above, with Sunday's cell first.
         */
        val DAYS = listOf(R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7)
    }
}
