/*
 * Drives InviteActivity and InviteViewModel against a fresh backend. An inviter signs in, friends
 * register and redeem the inviter's code through the repository or the sign-up form, and then the
 * inviter signs back in so that the screen loads the friend list and counters for that account.
 * The repository keeps one stored token, so whoever signed in last is the user the next screen or
 * call acts for; the order of signIn and signInAs therefore matters. The tests cover showing,
 * copying and sharing the code, the verification filter chips, paging, and when the code is
 * generated.
 */
package com.example.nftgallery.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.example.nftgallery.viewmodel.InviteViewModel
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

@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Logs an existing account back in with the default password that TestSupport.signIn
     * registers, which makes its token the stored one again.
     */
    private fun signInAs(username: String) = runBlocking { app.apiRepository.login(username, "secret1").getOrThrow() }

    /** The username and chip text of each invited-friend row on screen. */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rvFriends).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.tvUsername).text.toString() to it.findViewById<TextView>(R.id.chipVerificationStatus).text.toString() }
    }

    /**
     * Builds and starts a new InviteActivity; it loads asynchronously, so callers wait with
     * idleUntil before reading it.
     */
    private fun openInvite() = Robolectric.buildActivity(InviteActivity::class.java).setup().get()

    @Test
    fun showsAGeneratedCodeCopiesAndSharesItAndListsAFriendWhoSignsUpWithIt() {
        val inviter = TestSupport.signIn()
        var invite = openInvite()
        // The wait ends once an eight-character code of capitals and digits is shown and the empty
        // state is visible, because a new inviter has no friends yet.
        TestSupport.idleUntil {
            invite.text(R.id.tvInviteCode).matches(Regex("[A-Z0-9]{8}")) &&
                invite.findViewById<View>(R.id.layoutEmptyState).visibility == View.VISIBLE
        }
        val code = invite.text(R.id.tvInviteCode)

        // Copying puts the code on the clipboard at once; the confirmation Snackbar appears only
        // after the looper runs.
        invite.findViewById<View>(R.id.btnCopyCode).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        TestSupport.idleUntil { TestSupport.snackbarText(invite.findViewById(R.id.rvFriends)) == "✅ 邀请码已复制" }
        invite.findViewById<View>(R.id.btnShareCode).performClick()
        // Sharing starts a chooser that wraps the share intent, and its text must hold both the
        // code and an invite link built on the backend's host and port.
        val chooser = shadowOf(invite).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shareText = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shareText, shareText.contains("邀请码: $code") && shareText.contains("localhost:${server.port()}/invite/$code"))

        // The friend signs up through the real form with the code, and waiting for MainActivity
        // means the redemption has finished.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        signUp.findViewById<EditText>(R.id.etUsername).setText("friend_one")
        signUp.findViewById<EditText>(R.id.etPassword).setText("secret1")
        signUp.findViewById<EditText>(R.id.etConfirmPassword).setText("secret1")
        signUp.findViewById<EditText>(R.id.etInviteCode).setText(code)
        signUp.findViewById<CheckBox>(R.id.cbAgreeTerms).isChecked = true
        signUp.findViewById<View>(R.id.btnCreateAccount).performClick()
        TestSupport.idleUntil { shadowOf(signUp).nextStartedActivity?.component?.className == MainActivity::class.java.name }

        // Sign-up left the friend's token stored, so the inviter signs back in and a fresh screen
        // loads that account's data.
        signInAs(inviter)
        invite = openInvite()
        // The new friend has not verified, so their chip reads as pending and pending rewards show
        // 1000.
        TestSupport.idleUntil { rows(invite) == listOf("friend_one" to "待认证") && invite.text(R.id.tvTotalInvited) == "1" }
        assertEquals("1", invite.text(R.id.tvTotalInvited))
        assertEquals("1000", invite.text(R.id.tvPendingRewards))
        assertEquals(View.GONE, invite.findViewById<View>(R.id.layoutEmptyState).visibility)
    }

    @Test
    fun statusChipsFilterFriendsByVerification() {
        val inviter = TestSupport.signIn()
        val code = runBlocking { app.apiRepository.generateInviteCode().getOrThrow().inviteCode }
        // Both friends redeem the same code, but only verified_friend submits verification, which
        // gives one verified row and one pending row.
        for (friend in listOf("verified_friend", "pending_friend")) {
            TestSupport.signIn(friend)
            runBlocking {
                app.apiRepository.useInviteCode(code).getOrThrow()
                if (friend == "verified_friend") app.apiRepository.submitVerification("李四", "110101199003074514", 90.0).getOrThrow()
            }
        }
        signInAs(inviter)
        val invite = openInvite()
        TestSupport.idleUntil { rows(invite).size == 2 && invite.text(R.id.tvVerifiedInvites) == "1" }
        // Only the verified friend counts toward total rewards, which is 1000 for that one friend.
        assertEquals("1000", invite.text(R.id.tvTotalRewards))

        // Each status chip keeps only the matching rows, and chipAll brings both back.
        invite.findViewById<View>(R.id.chipVerified).performClick()
        TestSupport.idleUntil { rows(invite) == listOf("verified_friend" to "已认证") }
        invite.findViewById<View>(R.id.chipPending).performClick()
        TestSupport.idleUntil { rows(invite) == listOf("pending_friend" to "待认证") }
        invite.findViewById<View>(R.id.chipAll).performClick()
        TestSupport.idleUntil { rows(invite).size == 2 }
    }

    @Test
    fun loadingMoreFriendsKeepsTheVerifiedFilterAndFetchesTheNextPageOnce() {
        val inviter = TestSupport.signIn()
        val code = runBlocking { app.apiRepository.generateInviteCode().getOrThrow().inviteCode }
        // 21 friends redeem the code and only the first verifies, so a first page of 20 leaves one
        // friend for the next page.
        repeat(21) { i ->
            TestSupport.signIn()
            runBlocking {
                app.apiRepository.useInviteCode(code).getOrThrow()
                if (i == 0) app.apiRepository.submitVerification("李四", "110101199003074514", 90.0).getOrThrow()
            }
        }
        signInAs(inviter)
        // The ViewModel is used directly so that load-more can be called twice in a row with no
        // screen in between.
        val viewModel = ViewModelFactory(app.apiRepository, app.tokenManager).create(InviteViewModel::class.java)
        viewModel.loadInvitedFriends()
        TestSupport.idleUntil { viewModel.invitedFriends.value?.size == 20 }
        // After filtering to verified friends, two back-to-back load-more calls must end with
        // exactly one row, a verified one; fetching the same page twice or dropping the filter
        // would add rows.
        viewModel.filterByVerificationStatus(true)
        viewModel.loadInvitedFriends(isLoadMore = true)
        viewModel.loadInvitedFriends(isLoadMore = true)
        TestSupport.settle()
        assertEquals(listOf(true), viewModel.invitedFriends.value?.map { it.isVerified })
    }

    @Test
    fun statsGenerateTheInviteCodeOnlyWhileItIsBlank() {
        // Without a sign-in, the stats call fails as not signed in.
        assertEquals("请先登录", runBlocking { app.apiRepository.getInviteStats() }.exceptionOrNull()?.message)
        TestSupport.signIn()
        // The first stats call creates a code and an invite URL ending in /invite/ and that code;
        // a second call returns the same code, and generateInviteCode then reports that it is not
        // new.
        val first = runBlocking { app.apiRepository.getInviteStats().getOrThrow() }
        assertTrue(first.inviteCode!!.isNotBlank() && first.inviteUrl!!.endsWith("/invite/${first.inviteCode}"))
        val again = runBlocking { app.apiRepository.getInviteStats().getOrThrow() }
        assertEquals(first.inviteCode, again.inviteCode)
        assertEquals(false, runBlocking { app.apiRepository.generateInviteCode().getOrThrow() }.isNew)
    }
}
