package com.example.nftgallery.ui

import android.view.View
import com.example.nftgallery.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun withoutTokenShowsBothButtonsAndHidesSpinner() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnSignIn).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnSignUp).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingIndicator).visibility)
    }
}
