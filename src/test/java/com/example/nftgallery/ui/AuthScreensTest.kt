/*
 * Drives the sign-in and sign-up activities through their views against a fresh backend. The test
 * types into fields and clicks buttons, then runs the main looper until the result shows as a
 * field error, a toast, a Snackbar or the start of MainActivity. Success is judged by the activity
 * the screen started next and by whether TokenManager holds a token.
 */
package com.example.nftgallery.ui

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import backend.BackendServer
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<Button>(id).performClick()
    /**
     * Robolectric removes the intent from its queue when nextStartedActivity reads it, so once a
     * check has seen the start of MainActivity, a later check finds nothing.
     */
    private fun startedMain(activity: Activity) =
        shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun signInRefusesEmptyFieldsAndWrongPasswordThenSignsIn() {
        // Registering stores a token, so the token is cleared afterwards to open the screen signed
        // out; the looper runs once first so that pending main-thread work from registration runs
        // before the clear.
        TestSupport.signIn("alice", "secret1")
        TestSupport.idleUntil { true }
        kotlinx.coroutines.runBlocking { app.tokenManager.clearToken() }
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

        // Clicking with empty fields must stop at the username error, before any request is sent.
        activity.click(R.id.btnLogin)
        assertEquals("请输入用户名", activity.findViewById<EditText>(R.id.etUsername).error)

        activity.type(R.id.etUsername, "alice")
        activity.type(R.id.etPassword, "wrong-password")
        activity.click(R.id.btnLogin)
        TestSupport.idleUntil { TestSupport.latestToast() == "用户名或密码错误" }
        // A refused login must leave no token stored.
        assertNull(app.tokenManager.getTokenSync())

        activity.type(R.id.etPassword, "secret1")
        activity.click(R.id.btnLogin)
        // Only the correct password starts MainActivity, and only then is a token stored.
        TestSupport.idleUntil { startedMain(activity) }
        assertNotNull(app.tokenManager.getTokenSync())
    }

    private fun fillSignUp(activity: Activity, username: String, inviteCode: String = "") {
        activity.type(R.id.etUsername, username)
        activity.type(R.id.etPassword, "secret1")
        activity.type(R.id.etConfirmPassword, "secret1")
        activity.type(R.id.etInviteCode, inviteCode)
        // The terms box is ticked every time, so that each case reaches the field checks or the
        // backend.
        activity.findViewById<CheckBox>(R.id.cbAgreeTerms).isChecked = true
        activity.click(R.id.btnCreateAccount)
    }

    @Test
    fun signUpChecksTheFormAndRefusesATakenName() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // "ab" has two characters, one short of the three the form requires, so the check fails
        // locally.
        fillSignUp(activity, "ab")
        assertEquals("用户名长度至少3个字符", activity.findViewById<EditText>(R.id.etUsername).error)

        // The name is registered through the repository first, so that the form's request meets a
        // taken username.
        TestSupport.signIn("taken_name")
        fillSignUp(activity, "taken_name")
        TestSupport.idleUntil { TestSupport.latestToast() == "该用户名已被注册" }
    }

    @Test
    fun signUpWithABadInviteCodeStillLandsOnMainWithTheWarning() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // An invalid code does not block sign-up: the account is created, MainActivity starts, and
        // a Snackbar on the sign-up screen carries the warning.
        fillSignUp(activity, "newcomer", inviteCode = "NOSUCHCODE")
        TestSupport.idleUntil { startedMain(activity) }
        assertEquals("⚠️ 邀请码无效或已过期，但注册已成功！",
            TestSupport.snackbarText(activity.findViewById(android.R.id.content)))
    }

    @Test
    fun signUpOpensMainOnceAndLeavesNoFormBehind() {
        val controller = Robolectric.buildActivity(SignUpActivity::class.java).setup()
        val activity = controller.get()
        fillSignUp(activity, "newcomer")
        TestSupport.idleUntil { TestSupport.latestToast() == "注册成功！" }
        // The button is disabled once registration succeeds, so a second click cannot submit the
        // form again.
        assertFalse(activity.findViewById<Button>(R.id.btnCreateAccount).isEnabled)
        TestSupport.idleUntil { startedMain(activity) }
        assertTrue(activity.isFinishing)

        // Recreating the finished activity must not replay the success and start MainActivity a
        // second time; settle gives late results time to arrive.
        controller.recreate()
        TestSupport.settle()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
