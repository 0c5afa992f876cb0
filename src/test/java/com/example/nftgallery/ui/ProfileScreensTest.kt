package com.example.nftgallery.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.example.nftgallery.verification.IdCardFrontActivity
import com.google.android.material.chip.Chip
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun profile() = runBlocking { app.apiRepository.getProfile().getOrThrow() }

    @Test
    fun editProfileChecksTheFormSavesItAndUploadsThePickedAvatar() {
        val name = TestSupport.signIn()
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        TestSupport.idleUntil { activity.text(R.id.etUsername) == name }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvAvatarText).visibility)

        activity.findViewById<EditText>(R.id.etUsername).setText("ab")
        activity.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("用户名长度必须在3-20个字符之间", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etUsername).setText("new name")
        activity.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("用户名只能包含字母、数字和下划线", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.btnChangeAvatar).performClick()
        val png = File(activity.cacheDir, "picked.png").apply { writeBytes(File("src/main/res/drawable/ic_check.png").readBytes()) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(png)))
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.ivAvatar).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvAvatarText).visibility)

        activity.findViewById<EditText>(R.id.etUsername).setText("${name}_x")
        activity.findViewById<EditText>(R.id.etBio).setText("hello")
        activity.findViewById<Chip>(R.id.chipFemale).isChecked = true
        activity.findViewById<View>(R.id.btnSave).performClick()
        TestSupport.idleUntil { activity.isFinishing }
        assertEquals("资料已保存", ShadowToast.getTextOfLatestToast())
        val user = profile()
        assertEquals(listOf("${name}_x", "hello", "female"), listOf(user.username, user.bio, user.gender))
        assertTrue(user.avatar!!.startsWith(server.baseUrl().substringBefore("/api")))
        val served = java.net.URL(user.avatar).readBytes()
        assertTrue(served.contentEquals(png.readBytes()))
    }

    /** Clicks [id] and starts the screen it asked for. */
    private fun Activity.follow(id: Int): Activity {
        findViewById<View>(id).performClick()
        val intent = shadowOf(this).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun settingsRoutesVerificationByStateAndOpensItsPages() {
        TestSupport.signIn()
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = controller.get()
        TestSupport.idleUntil { settings.text(R.id.tvVerificationStatus) == "未认证" }
        assertTrue(settings.follow(R.id.btnVerification) is IdCardFrontActivity)
        runBlocking { app.apiRepository.submitVerification("李明华", "11010819900307421X", 95.0).getOrThrow() }
        controller.pause().resume()
        TestSupport.idleUntil { settings.text(R.id.tvVerificationStatus) == "已认证" }
        assertTrue(settings.follow(R.id.btnVerification) is VerificationDetailActivity)

        settings.findViewById<View>(R.id.btnClearCache).performClick()
        assertEquals("缓存已清除", TestSupport.latestToast())
        for ((row, content) in listOf(R.id.btnUserAgreement to R.string.user_agreement_content,
                R.id.btnPrivacyPolicy to R.string.privacy_policy_content)) {
            val page = settings.follow(row)
            assertEquals(page.getString(content), page.text(R.id.tvContent))
            page.findViewById<View>(R.id.btnAccept).performClick()
            assertTrue(page.isFinishing)
        }
        val about = settings.follow(R.id.btnAbout)
        assertEquals("v1.0", about.text(R.id.tvVersion))
        about.findViewById<View>(R.id.btnWebsite).performClick()
        assertEquals(Uri.parse("https://site.example"), shadowOf(about).nextStartedActivity.data)
    }
}
