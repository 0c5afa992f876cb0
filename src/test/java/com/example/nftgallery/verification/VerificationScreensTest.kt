/*
 * Drives the verification screens under Robolectric against a backend started fresh for each test
 * and the class-wide OCR rule. Card screens are fed photos by taking the camera request the
 * activity queued and answering it with a FileProvider URI, then TestSupport.idleUntil waits for
 * OCR results or dialogs. The liveness screen is moved on by advancing the main looper's clock.
 * The view model, result and detail screens are checked against backend state after
 * TestSupport.signIn. Tests read what earlier steps stored through new IdCardOCRHelper and
 * VerificationDataCollector objects.
 */
package com.example.nftgallery.verification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import backend.BackendServer
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.example.nftgallery.ui.VerificationDetailActivity
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import kotlinx.coroutines.runBlocking
import ocr.OcrServerRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The identity-verification screens from ID card to verified details, against the backend and the OCR replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMediaBitmap::class])
class VerificationScreensTest {

    companion object {
        @ClassRule @JvmField val OCR = OcrServerRule()
    }

    /**
     * Set in setUp before each test and stopped in tearDown, so no backend state carries over
     * between tests.
     */
    private lateinit var server: BackendServer
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Hands the capture activity's result back the way IdCardCameraActivity does: a FileProvider URI of the photo. */
    private fun capture(activity: Activity, image: String): Intent {
        // Takes the next startActivityForResult request from the shadow's queue, so every capture
        // call needs the activity to have queued a fresh request first.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(IdCardCameraActivity::class.java.name, request.intent.component?.className)
        // FileProvider keeps its roots in a static cache, which would still name an earlier test's data folder
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // The photo goes under filesDir/id_cards, which the app's FileProvider authority has to
        // cover; getUriForFile throws IllegalArgumentException for a file outside its roots.
        val photo = File(activity.filesDir, "id_cards/$image").apply { parentFile!!.mkdirs() }
        photo.writeBytes(javaClass.getResourceAsStream("/verification/$image")!!.readBytes())
        val uri = FileProvider.getUriForFile(activity, "com.example.nftgallery.fileprovider", photo)
        // Answers the queued request with RESULT_OK and the URI as the result data, reaching the
        // activity's onActivityResult as a camera result would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The request intent is returned so callers can check its card_type extra.
        return request.intent
    }

    @Test
    fun idCardFrontAsksForARetakeWithoutCardTextAndReadsTheCard() {
        // Granted before the activity is built; capture then expects the placeholder click to have
        // started the camera activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(IdCardFrontActivity::class.java).setup().get()
        activity.click(R.id.layoutPlaceholder)
        assertEquals("front", capture(activity, "no_card.png").getStringExtra("card_type"))
        // The condition is polled, with 60_000 as the bound, until the OCR error dialog is on
        // screen.
        TestSupport.idleUntil(60_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the start is checked, so the dialog may add text after the helper's error message.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("上传的图片中不包含身份证"))

        // The positive button must queue a new camera request, because the next capture call takes
        // one without another click. idle() runs the dismissal and that launch first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        capture(activity, "idcard_front.png")
        // Next stays disabled until a card is read, so its enabled state shows that OCR finished.
        TestSupport.idleUntil(60_000) { activity.findViewById<View>(R.id.btnNext).isEnabled }
        activity.click(R.id.btnNext)
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(IdCardBackActivity::class.java.name, back.component?.className)
        // The front photo's URI travels as a string, and its path ends in the folder where capture
        // wrote the image.
        assertTrue(back.getStringExtra("front_image_uri")!!.endsWith("/files/id_cards/idcard_front.png"))
        // Checked through a new helper object, so the front read must be reachable from
        // loadFromLocal and not only from the screen.
        assertEquals("11010819900307421X", IdCardOCRHelper(app).loadFromLocal().idNumber)
    }

    @Test
    fun idCardBackReadsTheCardOpensPrepareAndKeepsBothSides() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The front image is recorded directly, so this test starts at the back screen.
        VerificationDataCollector(app).saveIdCardImagePath("front", "/front.jpg", "content://front")
        val intent = Intent(app, IdCardBackActivity::class.java).putExtra("front_image_uri", "content://front")
        val activity = Robolectric.buildActivity(IdCardBackActivity::class.java, intent).setup().get()
        val next = activity.findViewById<View>(R.id.btnNext)
        activity.click(R.id.layoutPlaceholder)
        assertEquals("back", capture(activity, "idcard_back.png").getStringExtra("card_type"))
        TestSupport.idleUntil(60_000) { next.isEnabled }
        // A retake that shows no card turns Next off until a card is read again
        activity.click(R.id.ivIdCardPreview)
        capture(activity, "no_card.png")
        TestSupport.idleUntil(60_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Checked while the dialog is still up: Next is already off before the user answers it.
        assertFalse(next.isEnabled)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        capture(activity, "idcard_back.png")
        TestSupport.idleUntil(60_000) { next.isEnabled }
        activity.click(R.id.btnNext)
        val prepare = shadowOf(activity).nextStartedActivity
        assertEquals(PrepareActivity::class.java.name, prepare.component?.className)
        // The front URI reaches PrepareActivity exactly as it came in.
        assertEquals("content://front", prepare.getStringExtra("front_image_uri"))

        val collector = VerificationDataCollector(app)
        // The recorded front path is kept as given, while the back photo now exists as a file the
        // screen saved.
        assertEquals(File("/front.jpg"), collector.getIdCardImage("front"))
        assertTrue(collector.getIdCardImage("back")!!.exists())
        assertEquals("北京市公安局海淀分局", IdCardOCRHelper(app).loadFromLocal().authority)
    }

    @Test
    fun exportedIdCardPhotosStayInTheAppsOwnFiles() {
        // An 8x8 blank bitmap is enough, since only where the file lands is checked.
        val path = ImageDebugHelper.exportIdCardImage(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "front")
        // canonicalPath resolves dot segments and links. The trailing separator stops a sibling
        // folder whose name merely begins with the files folder's name from passing.
        assertTrue(File(path!!).canonicalPath.startsWith(app.filesDir.canonicalPath + File.separator))
    }

    @Test
    fun prepareAsksForTheCameraAndOpensLivenessOnlyWhenGranted() {
        val activity = Robolectric.buildActivity(PrepareActivity::class.java).setup().get()
        activity.click(R.id.btnReady)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Drops anything started during setup, so the null check below sees only what the denied
        // result launches.
        shadowOf(activity).clearNextStartedActivities()
        // The permission results are fed in by hand with the request code the activity used:
        // denied first, then granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("需要相机权限才能进行认证", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(VerificationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun livenessWithoutAFaceGuidesTimesOutRetriesAndExits() {
        // Not made visible: its window would redraw the pulsing oval on every frame of the simulated minute
        val activity = Robolectric.buildActivity(VerificationActivity::class.java).create().start().resume().get()
        val looper = shadowOf(Looper.getMainLooper())
        assertEquals(activity.getString(R.string.instruction_far), activity.text(R.id.tvInstruction))
        // No dialog after 29 simulated seconds and one after the 30th, which pins the timeout at
        // 30 seconds of main-looper time.
        looper.idleFor(Duration.ofSeconds(29))
        assertNull(ShadowDialog.getLatestDialog())
        looper.idleFor(Duration.ofSeconds(1))
        val timeout = ShadowDialog.getLatestDialog()
        assertTrue(timeout.isShowing)

        // Retry closes the dialog and restarts both the guidance and the 30-second timer, as the
        // next idleFor shows.
        timeout.findViewById<View>(R.id.btnRetry).performClick()
        assertFalse(timeout.isShowing)
        assertEquals(activity.getString(R.string.instruction_far), activity.text(R.id.tvInstruction))
        looper.idleFor(Duration.ofSeconds(30))
        val again = ShadowDialog.getLatestDialog()
        // Each timeout builds a new dialog, so the second one must not be the first object shown
        // again.
        assertTrue(again !== timeout && again.isShowing)
        again.findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRecordingStartedAgainOutlivesTheEndOfTheOneStoppedBefore() {
        val helper = VideoRecordingHelper(app)
        // Stop followed at once by a new start: after background work settles, the second
        // recording must still be running, so the end of the first must not stop it.
        helper.startRecording()
        helper.stopRecording()
        helper.startRecording()
        TestSupport.settle()
        assertTrue(helper.isRecording)
        helper.release()
    }

    @Test
    fun submittingVerifiesTheUserOnce() {
        TestSupport.signIn()
        val viewModel = ViewModelFactory(app.apiRepository, app.tokenManager).create(MainViewModel::class.java)
        var result: Pair<Boolean, String?>? = null
        // 87.5 is on the backend's 0 to 100 scale, above its pass mark of 60.
        viewModel.submitVerification("李明华", "11010819900307421X", 87.5) { ok, message -> result = ok to message }
        TestSupport.idleUntil { result != null }
        assertEquals(true to "实名认证成功", result)
        // The suspend repository call runs under runBlocking to confirm the backend stored the
        // verification.
        assertTrue(runBlocking { app.apiRepository.getVerificationStatus() }.getOrThrow().isVerified)

        result = null
        // A second submit is refused with the backend's already-verified message and reports
        // failure.
        viewModel.submitVerification("李明华", "11010819900307421X", 87.5) { ok, message -> result = ok to message }
        TestSupport.idleUntil { result != null }
        assertEquals(false, result!!.first)
        assertEquals("您已完成实名认证", result!!.second)
    }

    @Test
    fun resultScreenShowsSuccessAndFailure() {
        TestSupport.signIn()
        // Local helper that builds a ResultActivity from an intent carrying whatever extras the
        // caller sets.
        fun open(extras: Intent.() -> Unit) = Robolectric.buildActivity(ResultActivity::class.java,
            Intent(app, ResultActivity::class.java).apply(extras)).setup().get()

        val passed = open { putExtra("success", true); putExtra("duration", 12345L); putExtra("face_score", 87.456); putExtra("uploaded", true) }
        assertEquals("认证成功", passed.text(R.id.tvResultTitle))
        // 87.456 shows with two decimals, rounded to 87.46, and 12345 ms shows as 12.3 seconds.
        assertEquals("87.46%", passed.text(R.id.tvMatch))
        assertEquals("12.3秒", passed.text(R.id.tvTime))
        assertEquals(View.GONE, passed.findViewById<View>(R.id.cardFailReason).visibility)
        passed.click(R.id.btnPrimary)
        // On success the primary button hands RESULT_OK with success true back to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(passed).resultCode)
        assertTrue(shadowOf(passed).resultIntent.getBooleanExtra("success", false))

        val failed = open { putExtra("success", false); putExtra("error_message", "人脸比对未通过，请重新认证") }
        assertEquals("认证失败", failed.text(R.id.tvResultTitle))
        assertEquals("人脸比对未通过，请重新认证", failed.text(R.id.tvFailReason))
        assertEquals(View.GONE, failed.findViewById<View>(R.id.cardInfo).visibility)
        failed.click(R.id.btnPrimary)
        // On failure the same button opens PrepareActivity to start over.
        assertEquals(PrepareActivity::class.java.name, shadowOf(failed).nextStartedActivity.component?.className)
    }

    @Test
    fun verifiedDetailsShowTheMaskedIdentityAndSendUnverifiedUsersBack() {
        TestSupport.signIn()
        val unverified = Robolectric.buildActivity(VerificationDetailActivity::class.java).setup().get()
        // Before verification the detail screen toasts and finishes once its status answer
        // arrives.
        TestSupport.idleUntil { unverified.isFinishing }
        assertEquals("您还未完成实名认证", ShadowToast.getTextOfLatestToast())

        // Verified straight through the repository, skipping the screens.
        runBlocking { app.apiRepository.submitVerification("李明华", "11010819900307421X", 87.5).getOrThrow() }
        val detail = Robolectric.buildActivity(VerificationDetailActivity::class.java).setup().get()
        TestSupport.idleUntil { detail.text(R.id.tvName) == "李**" }
        // The backend keeps the first 6 and last 4 characters and stars the 8 between them:
        // 11010819900307421X becomes 110108********421X. The name keeps its first character and
        // stars the rest, so 李明华 becomes 李**.
        assertEquals("110108********421X", detail.text(R.id.tvIdCardNumber))
        // Only the shape of the time is checked, because its value depends on the clock when the
        // test ran.
        assertTrue(detail.text(R.id.tvVerifiedTime).matches(Regex("认证时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        assertFalse(detail.isFinishing)
    }
}
