package com.example.nftgallery

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Shared test plumbing: the in-process backend, waiting on the main looper, and reading what the screen shows. */
object TestSupport {

    /** Starts a fresh backend on a free port and points the app at it. Stop it after the test. */
    fun startBackend(): BackendServer = BackendServer.start(0).also {
        System.setProperty("nftgallery.api.baseUrl", it.baseUrl())
    }

    /** Runs the main looper (and its delayed posts) until [condition] holds, while network calls finish on their threads. */
    fun idleUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        if (!runLooper(timeoutMs, condition)) fail("condition not met within $timeoutMs ms")
    }

    /** Runs the main looper for [ms] while network calls finish, so that a check can see that nothing more arrived. */
    fun settle(ms: Long = 1_500) {
        runLooper(ms) { false }
    }

    /** Runs the main looper for up to [ms], stopping early once [condition] holds; tells whether it held. */
    private fun runLooper(ms: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Registers a new user through the app's repository, which stores the token as a sign-in does. */
    fun signIn(username: String = "user${System.nanoTime() % 1_000_000_000}", password: String = "secret1"): String {
        val app = RuntimeEnvironment.getApplication() as NFTGalleryApp
        runBlocking { app.apiRepository.register(username, password).getOrThrow() }
        return username
    }

    /** The message of the latest ToastUtil toast. */
    fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastMessage)?.text?.toString()

    /** The text of the Snackbar shown inside [root], if any. */
    fun snackbarText(root: View): String? =
        root.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}
