/*
 * Tests the main activity's home and profile tabs, a tab switch made while loading is still under
 * way, and logout, against a fresh backend. openAt changes the JVM default time zone so the local
 * hour is the one asked for, letting the greeting be checked at morning, afternoon and evening;
 * tearDown restores the zone. opens clicks a view and returns the simple class name of the
 * activity it started. Whole rows of buttons can therefore be checked against their target screens
 * in a single assertion.
 */
package com.example.nftgallery.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.example.nftgallery.ui.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp
    private val repo get() = app.apiRepository
    /**
     * The zone is captured when the test object is created, so tearDown can restore it after
     * openAt changes the default.
     */
    private val zone = TimeZone.getDefault()

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop(); TimeZone.setDefault(zone) }

    /** Opens the main screen in a time zone where the local hour is [hour]. */
    private fun openAt(hour: Int): ActivityController<MainActivity> {
        // The offset is the wanted hour minus the current UTC hour, folded into -12..11 so it
        // stays a valid ZoneOffset. For example, hour 9 at 22:00 UTC gives floorMod(9 - 22 + 12,
        // 24) - 12 = 11, and 22 + 11 wraps to 09:00.
        val offset = Math.floorMod(hour - Instant.now().atOffset(ZoneOffset.UTC).hour + 12, 24) - 12
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)))
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private val MainActivity.nav get() = findViewById<BottomNavigationView>(R.id.bottomNavigation)
    /** Clicks [id] and names the screen it started. */
    private fun MainActivity.opens(id: Int): String {
        findViewById<View>(id).performClick()
        // nextStartedActivity consumes the recorded intent, so each call sees only the start
        // caused by its own click.
        return shadowOf(this).nextStartedActivity.component!!.className.substringAfterLast('.')
    }

    @Test
    fun homeGreetsShowsTheUserAndOpensEachScreen() {
        val name = TestSupport.signIn()
        // Each openAt builds a new MainActivity, and the greeting is read right after setup.
        assertEquals("下午好", openAt(14).get().text(R.id.tvGreeting))
        assertEquals("晚上好", openAt(20).get().text(R.id.tvGreeting))
        val controller = openAt(9)
        val home = controller.get()
        val list = home.findViewById<RecyclerView>(R.id.rvNFTList)
        TestSupport.idleUntil {
            // The home tab groups digits as "1,000", lists five items and shows a badge of 1 for
            // the notification a new account already has.
            home.text(R.id.tvPoints) == "1,000" && list.adapter!!.itemCount == 5 && home.text(R.id.tvNotificationBadge) == "1"
        }
        assertEquals(listOf("早上好", name, "1"),
            listOf(home.text(R.id.tvGreeting), home.text(R.id.tvUsername), home.text(R.id.tvNotificationBadge)))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first list item passes its id to the detail screen as the nft_id string extra.
        assertEquals("8", shadowOf(home).nextStartedActivity.getStringExtra("nft_id"))
        // btnCheckIn and cardCheckIn both lead to the check-in screen.
        assertEquals(listOf("NotificationsActivity", "CheckInActivity", "CheckInActivity", "PointsMallActivity",
                "InviteActivity", "IdCardFrontActivity"),
            listOf(R.id.btnNotifications, R.id.btnCheckIn, R.id.cardCheckIn, R.id.cardPointsMall, R.id.cardInvite,
                R.id.cardVerification).map { home.opens(it) })

        runBlocking {
            repo.submitVerification("李明华", "11010819900307421X", 95.0).getOrThrow()
            repo.markAllNotificationsAsRead().getOrThrow()
        }
        // Pausing and resuming makes the home tab reload. Once the notifications are read the
        // badge hides, and once verification is done the card leads to the details screen.
        controller.pause().resume()
        TestSupport.idleUntil { home.findViewById<View>(R.id.tvNotificationBadge).visibility == View.GONE }
        // The click is repeated on each poll until the reloaded state routes it to the details
        // screen.
        TestSupport.idleUntil { home.opens(R.id.cardVerification) == "VerificationDetailActivity" }

        home.findViewById<View>(R.id.tvViewAll).performClick()
        // "View all" switches to the explore tab instead of starting an activity.
        assertEquals(R.id.navigation_explore, home.nav.selectedItemId)
    }

    @Test
    fun profileShowsTheUserAndCountsAndOpensEachRow() {
        val name = TestSupport.signIn()
        // The first account creates an invite code, and a second account redeems it. The test then
        // logs back in as the first account, so the purchase, the avatar and the screen all belong
        // to the inviter.
        val code = runBlocking { repo.generateInviteCode().getOrThrow().inviteCode }
        TestSupport.signIn()
        runBlocking {
            repo.useInviteCode(code).getOrThrow()
            repo.login(name, "secret1").getOrThrow()
            repo.purchaseNFT(4, 100).getOrThrow()
            // The avatar URL is made from the backend base URL by swapping the api path for an
            // image path. The profile tab then has a real image to show and hides the text
            // placeholder.
            repo.updateProfile(avatar = server.baseUrl().replace("api/", "images/nft1.png")).getOrThrow()
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.nav.selectedItemId = R.id.navigation_profile
        // A purchase of 100 leaves 1000 - 100 = 900 points, one collected item and one invited
        // user.
        TestSupport.idleUntil { main.text(R.id.tvCollectionCount) == "1" && main.text(R.id.tvInviteCount) == "1" }
        TestSupport.idleUntil { main.text(R.id.tvPoints) == "900" && main.text(R.id.tvNotificationBadge) == "3" }
        assertEquals(listOf(name, "3"), listOf(main.text(R.id.tvUsername), main.text(R.id.tvNotificationBadge)))
        assertEquals(listOf(View.VISIBLE, View.GONE),
            listOf(main.findViewById<View>(R.id.ivAvatar).visibility, main.findViewById<View>(R.id.tvAvatarText).visibility))

        assertEquals(listOf("EditProfileActivity", "SettingsActivity", "CheckInActivity", "NotificationsActivity",
                "IdCardFrontActivity", "InviteActivity", "PointsHistoryActivity", "MallActivity", "MallActivity",
                "ExchangeActivity"),
            listOf(R.id.btnEditProfile, R.id.btnSettings, R.id.btnCheckIn, R.id.btnNotifications, R.id.btnVerification,
                R.id.btnInviteFriends, R.id.btnPointsCenter, R.id.btnMallQuick, R.id.btnPointsMall, R.id.btnWallet)
                .map { main.opens(it) })
        main.findViewById<View>(R.id.btnMyCollection).performClick()
        assertEquals(R.id.navigation_collection, main.nav.selectedItemId)
    }

    @Test
    fun leavingTheProfileTabBeforeItsCountsArriveIsSafe() {
        TestSupport.signIn()
        // A handler on the test thread collects any exception thrown by a late callback after the
        // profile tab is gone. The finally restores the previous handler, and the last assertion
        // requires that nothing was collected.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val thrown = mutableListOf<Throwable>()
        thread.setUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            for (tab in listOf(R.id.navigation_profile, R.id.navigation_home)) {
                main.nav.selectedItemId = tab
                // executePendingTransactions completes each tab switch at once, so the profile
                // fragment is replaced while its counts may still be loading.
                main.supportFragmentManager.executePendingTransactions()
            }
            // settle lets the pending work finish, and the home tab must still show the balance
            // afterwards.
            TestSupport.settle()
            assertEquals("1,000", main.text(R.id.tvPoints))
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), thrown)
    }

    @Test
    fun logoutClearsTheTokenAndReturnsToTheLauncherAlone() {
        TestSupport.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.nav.selectedItemId = R.id.navigation_profile
        // The wait covers the profile tab's layout being attached before the logout button is
        // looked up.
        TestSupport.idleUntil { main.findViewById<View>(R.id.btnLogout) != null }
        main.findViewById<View>(R.id.btnLogout).performClick()
        TestSupport.idleUntil { main.isFinishing }
        assertNull(app.tokenManager.getTokenSync())
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the splash starts in a fresh task with no main
        // screen left behind it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Built from the logout intent with no token stored, the splash has to offer the sign-in
        // and sign-up buttons again.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        TestSupport.idleUntil { splash.findViewById<View>(R.id.btnSignIn).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.btnSignUp).visibility)
    }
}
