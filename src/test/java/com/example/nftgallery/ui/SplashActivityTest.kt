/*
 * Checks the splash screen's three start-up paths against a fresh backend: no stored token, a
 * token the server accepts, and a token it refuses.
 */
package com.example.nftgallery.ui

import android.view.View
import backend.BackendServer
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    @Test
    fun withoutTokenShowsBothButtonsAndHidesSpinner() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.idleUntil { activity.findViewById<View>(R.id.btnSignIn).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnSignUp).visibility)
        // Once the buttons are offered, the loading spinner must be gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingIndicator).visibility)
    }

    @Test
    fun storedValidTokenGoesStraightToMain() {
        // signIn leaves a token in storage, so the splash should start MainActivity and finish
        // itself.
        TestSupport.signIn()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.idleUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun invalidTokenIsClearedAndButtonsShow() {
        // The server does not accept this token. The splash must remove it from storage, show the
        // buttons and start no other screen.
        runBlocking { app.tokenManager.saveToken("not-a-valid-token") }
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.idleUntil { activity.findViewById<View>(R.id.btnSignIn).visibility == View.VISIBLE }
        // This is a separate wait because the token may be cleared after the buttons appear.
        TestSupport.idleUntil { app.tokenManager.getTokenSync() == null }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
