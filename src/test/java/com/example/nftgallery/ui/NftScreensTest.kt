/*
 * Drives the MainActivity tabs, search, NFTDetailActivity and its purchase sheet,
 * PurchaseSuccessActivity and two view models against a fresh backend in each test. Each screen is
 * built with Robolectric, and the main looper is run until the expected text, dialog, toast or
 * started intent appears. Purchases made through the repository set up the state a screen then has
 * to show, and item ids, titles, prices and stock are the values the assertions expect from a
 * fresh backend.
 */
package com.example.nftgallery.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.example.nftgallery.ui.fragment.CollectionFragment
import com.example.nftgallery.ui.fragment.ExploreFragment
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.NFTViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NftScreensTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    /**
     * Opens MainActivity with the navigate_to extra naming the tab to show.
     */
    private fun main(tab: String) =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("navigate_to", tab))
            .setup().get()

    /**
     * Passes the id as a string extra and waits until the title is set, which means the detail has
     * loaded.
     */
    private fun detail(id: Int): NFTDetailActivity {
        val activity = Robolectric.buildActivity(NFTDetailActivity::class.java,
            Intent(app, NFTDetailActivity::class.java).putExtra("nft_id", id.toString())).setup().get()
        TestSupport.idleUntil { activity.text(R.id.tvTitle).isNotEmpty() }
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads titles by adapter position; a position whose holder is not laid out gives null, so a
     * wait can hold until the list is bound.
     */
    private fun RecyclerView.titles() = (0 until (adapter?.itemCount ?: 0)).map {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvNFTTitle)?.text?.toString()
    }
    /**
     * Robolectric records which resource the heart drawable came from, and that tells the filled
     * heart from the outline.
     */
    private fun heartRes(activity: Activity) =
        shadowOf(activity.findViewById<ImageView>(R.id.ivFavoriteIcon).drawable).createdFromResId
    /**
     * The total sent is price times quantity: for example, buy(7, 150, 2) sends 300 points for 2
     * copies.
     */
    private fun buy(id: Int, price: Int, quantity: Int) =
        runBlocking { app.apiRepository.purchaseNFT(id, price * quantity, quantity).getOrThrow() }

    /**
     * The dialog shown before the click is remembered, so the wait ends on the newly opened sheet
     * rather than on an older dialog.
     */
    private fun openSheet(activity: Activity): Dialog {
        val before = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(R.id.btnPurchase).performClick()
        TestSupport.idleUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog()
    }

    /** Opens the purchase sheet, presses + while it is enabled and reads the quantity reached. */
    private fun maxQuantity(id: Int): String {
        val sheet = openSheet(detail(id))
        val plus = sheet.findViewById<View>(R.id.btnIncreaseQuantity)
        // Twenty presses are more than any cap reached here, and a disabled + is skipped, so the
        // quantity left is the highest one allowed.
        repeat(20) { if (plus.isEnabled) plus.performClick() }
        return sheet.text(R.id.tvQuantity)
    }

    /**
     * When a purchase cannot go ahead, clicking purchase shows a Snackbar instead of the sheet;
     * this returns the Snackbar's text.
     */
    private fun refusal(id: Int): String? {
        val activity = detail(id)
        activity.findViewById<View>(R.id.btnPurchase).performClick()
        TestSupport.idleUntil { TestSupport.snackbarText(activity.window.decorView) != null }
        return TestSupport.snackbarText(activity.window.decorView)
    }

    @Test
    fun exploreTabShowsTheGridAndAnItemOpensTheDetail() {
        val activity = main("explore")
        val grid = activity.findViewById<RecyclerView>(R.id.rvNFTGrid)
        // The first title is awaited as well as the count, because holders bind after the adapter
        // reports 8.
        TestSupport.idleUntil { grid.titles().size == 8 && grid.titles()[0] != null }
        assertEquals("冠军时刻", grid.titles()[0])

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NFTDetailActivity::class.java.name, started.component?.className)
        // The first grid item opens the detail for id 8.
        assertEquals("8", started.getStringExtra("nft_id"))
    }

    @Test
    fun searchBoxOpensResultsAndAQueryWithoutMatchesShowsTheEmptyState() {
        val explore = main("explore")
        // The search action on the explore tab starts SearchResultsActivity with the query extra
        // instead of filtering in place.
        explore.findViewById<EditText>(R.id.etSearch).apply { setText("像素") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val intent = shadowOf(explore).nextStartedActivity
        assertEquals("像素", intent.getStringExtra("query"))

        val results = Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
        val grid = results.findViewById<RecyclerView>(R.id.rvSearchResults)
        TestSupport.idleUntil { grid.titles() == listOf("像素勇士") }
        assertEquals("共 1 个结果", results.text(R.id.tvResultCount))

        results.findViewById<EditText>(R.id.etSearchQuery).apply { setText("没有这件") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A query with no match shows a count of 0, shows the empty layout and hides the grid.
        TestSupport.idleUntil { results.text(R.id.tvResultCount) == "共 0 个结果" }
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.layoutEmpty).visibility)
        assertEquals(View.GONE, grid.visibility)
    }

    @Test
    fun detailShowsPriceStockRarityAndAnEmptyHeart() {
        TestSupport.signIn()
        val activity = detail(4)
        assertEquals("像素勇士", activity.text(R.id.tvTitle))
        assertEquals("100", activity.text(R.id.tvPrice))
        // Item 4 has stock 5 with the in-stock status and its rarity label; the signed-in user has
        // not liked it, so the heart is an outline.
        assertEquals("5", activity.text(R.id.tvStock))
        assertEquals("库存充足", activity.text(R.id.tvStockStatus))
        assertEquals("稀有", activity.text(R.id.tvRarity))
        assertEquals(R.drawable.ic_favorite_border, heartRes(activity))
    }

    @Test
    fun likeAndUnlikeFollowTheHeartAndASecondLikeIsRefused() {
        TestSupport.signIn()
        val liking = detail(1)
        // Both screens load item 1 before any like, so stale keeps the not-liked state.
        val stale = detail(1)
        liking.findViewById<View>(R.id.btnFavorite).performClick()
        // The heart fills as soon as it is clicked, before the backend answers; the wait then
        // checks that the backend recorded the like.
        assertEquals(R.drawable.ic_favorite, heartRes(liking))
        TestSupport.idleUntil { runBlocking { app.apiRepository.getNFTDetail(1).getOrThrow().isLiked } }
        assertEquals(R.drawable.ic_favorite, heartRes(detail(1)))

        // The stale screen still shows item 1 as unliked, so its click sends a second like; the
        // backend refuses it, and the screen toasts the error and closes.
        stale.findViewById<View>(R.id.btnFavorite).performClick()
        TestSupport.idleUntil { stale.isFinishing }
        assertEquals("加载失败: 已经收藏过了", ShadowToast.getTextOfLatestToast())

        // A second click on the liking screen unlikes: the outline comes back at once, and the
        // backend clears the like.
        liking.findViewById<View>(R.id.btnFavorite).performClick()
        assertEquals(R.drawable.ic_favorite_border, heartRes(liking))
        TestSupport.idleUntil { runBlocking { !app.apiRepository.getNFTDetail(1).getOrThrow().isLiked } }
        assertEquals(R.drawable.ic_favorite_border, heartRes(detail(1)))
    }

    @Test
    fun purchaseThroughTheSheetShowsTheSuccessScreenWhoseButtonsOpenTheTabs() {
        TestSupport.signIn()
        val activity = detail(7)
        val sheet = openSheet(activity)
        // Item 7 costs 150 and a fresh account holds 1000 points, which leaves 850; at quantity 1
        // the minus button is disabled.
        assertEquals("150 积分", sheet.text(R.id.tvTotalPrice))
        assertEquals("850 积分", sheet.text(R.id.tvRemainingPoints))
        assertFalse(sheet.findViewById<View>(R.id.btnDecreaseQuantity).isEnabled)
        sheet.findViewById<View>(R.id.btnIncreaseQuantity).performClick()
        assertEquals("2", sheet.text(R.id.tvQuantity))
        // Two copies cost 300, leaving 700.
        assertEquals("700 积分", sheet.text(R.id.tvRemainingPoints))
        sheet.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming closes the detail and starts the success screen, which is built here from
        // that intent.
        TestSupport.idleUntil { activity.isFinishing }
        val success = Robolectric.buildActivity(PurchaseSuccessActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        assertEquals("700 积分", success.text(R.id.tvRemainingPoints))
        assertEquals("x2", success.text(R.id.tvQuantity))

        // Each success button starts MainActivity, and its fragment container must hold the
        // fragment of the matching tab.
        for ((button, tab) in listOf(R.id.btnViewCollection to CollectionFragment::class.java,
                R.id.btnContinueExplore to ExploreFragment::class.java)) {
            success.findViewById<View>(button).performClick()
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(success).nextStartedActivity).setup().get()
            assertTrue(tab.isInstance(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)))
        }
    }

    @Test
    fun collectionTabShowsOwnedNFTsWithTheirQuantities() {
        TestSupport.signIn()
        // Two of item 7 and one of item 3 give two entries with quantity badges x2 and x1.
        buy(7, 150, 2)
        buy(3, 300, 1)
        val activity = main("collection")
        val grid = activity.findViewById<RecyclerView>(R.id.rvCollection)
        TestSupport.idleUntil { grid.titles().toSet() == setOf("电子旋律", "限定徽章") }
        assertEquals("共 2 件藏品", activity.text(R.id.tvCollectionCount))
        // Each row's title is mapped to its quantity badge, because the order of the rows is not
        // checked.
        val badges = (0..1).associate { grid.findViewHolderForAdapterPosition(it)!!.itemView.let { item ->
            item.findViewById<TextView>(R.id.tvNFTTitle).text.toString() to item.findViewById<TextView>(R.id.tvOwnedQuantity) } }
        assertEquals("x2", badges["限定徽章"]!!.text.toString())
        assertEquals("x1", badges["电子旋律"]!!.text.toString())
    }

    @Test
    fun purchaseSheetCapsTheQuantityByStockPointsAndPerUserLimitAndRefusesShortPoints() {
        TestSupport.signIn()
        // Item 4 costs 100, so points would allow 10, but a stock of 5 caps the quantity first.
        assertEquals("5", maxQuantity(4))  // stock 5, points for 10
        // 1000 / 150 = 6 with 100 left over, so points cap item 6 at 6.
        assertEquals("6", maxQuantity(6))  // 1000 points at 150
        // Two of item 7 reach its limit of two per user, so the detail refuses any further
        // purchase.
        buy(7, 150, 2)
        assertEquals("⚠️ 已达到购买限制（每人限购2个）", refusal(7))
        // Item 5 costs more than the 1000 points a fresh account holds, so the detail refuses for
        // lack of points.
        assertEquals("⚠️ 积分不足", refusal(5))
    }

    @Test
    fun stockWithoutLimitShowsAsUnlimited() {
        TestSupport.signIn()
        val activity = detail(1)
        // Item 1 has no stock limit and shows the unlimited labels for both stock and status.
        assertEquals("无限制", activity.text(R.id.tvStock))
        assertEquals("无限供应", activity.text(R.id.tvStockStatus))
    }

    @Test
    fun collectionChipsFilterByCategory() {
        TestSupport.signIn()
        buy(1, 200, 1)
        buy(7, 150, 1)
        buy(3, 300, 1)
        val activity = main("collection")
        val grid = activity.findViewById<RecyclerView>(R.id.rvCollection)
        // The three bought items fall in different categories: each category chip leaves one item,
        // chipAll shows all three, and the count label follows.
        TestSupport.idleUntil { grid.adapter?.itemCount == 3 }
        for ((chip, title) in listOf(R.id.chipArt to "星夜幻想", R.id.chipCollectible to "限定徽章")) {
            activity.findViewById<View>(chip).performClick()
            TestSupport.idleUntil { grid.titles() == listOf(title) }
            assertEquals("共 1 件藏品", activity.text(R.id.tvCollectionCount))
        }
        activity.findViewById<View>(R.id.chipAll).performClick()
        TestSupport.idleUntil { grid.adapter?.itemCount == 3 }
        assertEquals("共 3 件藏品", activity.text(R.id.tvCollectionCount))
    }

    @Test
    fun detailWithAnIdThatIsNotANumberClosesWithTheError() {
        val activity = Robolectric.buildActivity(NFTDetailActivity::class.java,
            Intent(app, NFTDetailActivity::class.java).putExtra("nft_id", "abc")).setup().get()
        // "abc" is not a number, so the load fails, the screen toasts the load-failed message and
        // finishes.
        TestSupport.idleUntil { activity.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加载失败"))
    }

    @Test
    fun aDetailClosedWhileItsStockLoadsOpensNoSheet() {
        TestSupport.signIn()
        val controller = Robolectric.buildActivity(NFTDetailActivity::class.java,
            Intent(app, NFTDetailActivity::class.java).putExtra("nft_id", "1")).setup()
        TestSupport.idleUntil { controller.get().text(R.id.tvTitle).isNotEmpty() }
        // The purchase click starts a stock check; destroying the screen before it returns must
        // not open a sheet afterwards.
        controller.get().findViewById<View>(R.id.btnPurchase).performClick()
        controller.pause().stop().destroy()
        TestSupport.settle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun loadMoreAfterTheLastPageKeepsTheSortedList() {
        val viewModel = ViewModelFactory(app.apiRepository, app.tokenManager).create(MainViewModel::class.java)
        // The first page in All sorted by ascending price holds all 8 items, so load-more finds no
        // next page and must leave the list and its order unchanged.
        viewModel.loadNFTs("All", 1, "price_asc")
        TestSupport.idleUntil { viewModel.nftList.value?.size == 8 }
        val sorted = viewModel.nftList.value!!.map { it.price }
        assertEquals(sorted.sorted(), sorted)
        viewModel.loadMoreNFTs()
        TestSupport.settle()
        assertEquals(sorted, viewModel.nftList.value!!.map { it.price })
    }

    @Test
    fun likingADetailLoadedWithoutTheListMarksIt() {
        TestSupport.signIn()
        val viewModel = ViewModelFactory(app.apiRepository, app.tokenManager).create(NFTViewModel::class.java)
        // The detail is loaded without any list behind it, and liking must still mark that detail
        // as liked.
        viewModel.loadNFTDetail(3)
        TestSupport.idleUntil { viewModel.nftDetail.value != null }
        viewModel.likeNFT(3) {}
        TestSupport.idleUntil { viewModel.nftDetail.value?.isLiked == true }
    }
}
