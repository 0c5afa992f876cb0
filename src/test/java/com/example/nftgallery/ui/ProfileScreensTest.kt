/*
 * Tests the edit-profile and settings screens against a backend started fresh for each test.
 * Helper functions stand in for user actions: pick fakes a gallery choice, save fills in the form,
 * presses save and returns the toast, and follow builds whichever activity a click asked for.
 * Results are checked both on screen and against the server's copy of the profile, which is
 * fetched with getProfile.
 */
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

    /** Hands [bytes] back to the screen as the image picked from the gallery. */
    private fun Activity.pick(bytes: ByteArray): File {
        // The click has to come first so that there is a started-for-result intent to answer.
        // receiveResult delivers RESULT_OK with the file's URI to that exact request.
        findViewById<View>(R.id.btnChangeAvatar).performClick()
        // nanoTime makes each name unique, so successive picks in one test never overwrite an
        // earlier file.
        val file = File(cacheDir, "picked${System.nanoTime()}").apply { writeBytes(bytes) }
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        return file
    }

    /** Fills the form, saves, and returns the toast it answers with. */
    private fun Activity.save(username: String, bio: String = ""): String {
        findViewById<EditText>(R.id.etUsername).setText(username)
        findViewById<EditText>(R.id.etBio).setText(bio)
        // Clearing old toasts first means the wait below can only end on the toast this save
        // produced.
        ShadowToast.reset()
        findViewById<View>(R.id.btnSave).performClick()
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Waiting until the username field holds the signed-in name ensures the profile has loaded.
     * Otherwise the late load could overwrite the text the test types.
     */
    private fun openEditProfile(name: String) = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        .also { a -> TestSupport.idleUntil { a.text(R.id.etUsername) == name } }

    @Test
    fun editProfileChecksTheFormSavesItAndUploadsThePickedAvatar() {
        val name = TestSupport.signIn()
        val activity = openEditProfile(name)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvAvatarText).visibility)
        // "ab" has two characters, below the 3–20 range, so validation refuses it.
        assertEquals("用户名长度必须在3-20个字符之间", activity.save("ab"))

        // A real PNG from the app's resources acts as a valid avatar. The file is kept so its
        // bytes can later be compared with what the server stores.
        val png = activity.pick(File("src/main/res/drawable/ic_check.png").readBytes())
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.ivAvatar).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvAvatarText).visibility)
        activity.findViewById<Chip>(R.id.chipFemale).isChecked = true
        assertEquals("资料已保存", activity.save("${name}_x", "hello"))
        // A successful save finishes the screen.
        assertTrue(activity.isFinishing)
        val user = profile()
        assertEquals(listOf("${name}_x", "hello", "female"), listOf(user.username, user.bio, user.gender))
        // The stored avatar URL is downloaded and must return exactly the bytes that were picked.
        assertTrue(java.net.URL(user.avatar).readBytes().contentEquals(png.readBytes()))
    }

    @Test
    fun editProfileRefusesBadNamesLongBiosAndBadAvatarsAndKeepsTheProfile() {
        // The first sign-in claims taken_name, and the second switches to a new account. Renaming
        // that new account to taken_name must then fail as a duplicate.
        TestSupport.signIn("taken_name")
        val name = TestSupport.signIn()
        val activity = openEditProfile(name)
        assertEquals("用户名不能为空", activity.save(" "))
        assertEquals("用户名只能包含字母、数字和下划线", activity.save("new name"))
        // 501 characters is one more than the 500-character limit.
        assertEquals("个人简介不能超过500个字符", activity.save(name, "字".repeat(501)))
        assertEquals("用户名已存在", activity.save("taken_name"))

        // This is 2 MiB plus one byte of zeros. The size message comes back even though the
        // content is not an image, so the size check runs before any format check.
        activity.pick(ByteArray(2 * 1024 * 1024 + 1))
        assertEquals("图片大小不能超过2MB", activity.save(name))
        activity.pick("not an image".toByteArray())
        assertTrue(activity.save(name).startsWith("图片格式不支持"))
        // After the refusals the save button is usable again. The server still has the original
        // name and no avatar.
        assertTrue(activity.findViewById<View>(R.id.btnSave).isEnabled)
        assertEquals(listOf(name, null), profile().let { listOf(it.username, it.avatar) })
    }

    /** Clicks [id] and starts the screen it asked for. */
    private fun Activity.follow(id: Int): Activity {
        findViewById<View>(id).performClick()
        val intent = shadowOf(this).nextStartedActivity
        // The class is loaded by the name recorded in the intent, and the activity is built with
        // that intent so it receives the same extras.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun settingsRoutesVerificationByStateAndOpensItsPages() {
        TestSupport.signIn()
        // The controller is kept so that pause().resume() can make the screen reread the
        // verification state after the server changes.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = controller.get()
        TestSupport.idleUntil { settings.text(R.id.tvVerificationStatus) == "未认证" }
        assertTrue(settings.follow(R.id.btnVerification) is IdCardFrontActivity)
        // Submitting verification straight through the repository changes the server state, which
        // the screen only shows after it resumes.
        runBlocking { app.apiRepository.submitVerification("李明华", "11010819900307421X", 95.0).getOrThrow() }
        controller.pause().resume()
        TestSupport.idleUntil { settings.text(R.id.tvVerificationStatus) == "已认证" }
        assertTrue(settings.follow(R.id.btnVerification) is VerificationDetailActivity)

        settings.findViewById<View>(R.id.btnClearCache).performClick()
        assertEquals("缓存已清除", TestSupport.latestToast())
        // Each legal row opens a page that shows its own string resource, and pressing accept
        // closes that page.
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
