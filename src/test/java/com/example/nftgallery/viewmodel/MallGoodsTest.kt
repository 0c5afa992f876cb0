/*
 * Exercises MallViewModel and MallItemAdapter against a fresh backend: loading in pages, filtering
 * by category and exchanging items. Adapter rows are bound by hand so their buttons can be read
 * and clicked. The exchange helper turns the view model's two callbacks into a Result and waits
 * for it, and the refusal test uses it to read each error message.
 */
package com.example.nftgallery.viewmodel

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.example.nftgallery.adapter.MallItemAdapter
import com.example.nftgallery.network.model.ExchangeResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MallGoodsTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as NFTGalleryApp
    /**
     * Built lazily on first use inside a test, after setUp has started the backend.
     */
    private val vm by lazy { ViewModelFactory(app.apiRepository, app.tokenManager).create(MallViewModel::class.java) }

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    /** Binds row [position] of [adapter] the way a RecyclerView would. */
    private fun row(adapter: MallItemAdapter, position: Int) =
        adapter.createViewHolder(RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }, 0)
            .also { adapter.bindViewHolder(it, position) }.itemView

    private fun exchange(itemId: Int, quantity: Int = 1): Result<ExchangeResponse> {
        var result: Result<ExchangeResponse>? = null
        // Both callbacks set result. A failure message is wrapped in an Exception so tests read it
        // back through exceptionOrNull()?.message.
        vm.exchangeItem(itemId, quantity, { result = Result.success(it) }, { result = Result.failure(Exception(it)) })
        TestSupport.idleUntil { result != null }
        return result!!
    }

    @Test
    fun loadsPagesFiltersAndExchangesAnItemThroughTheAdapter() {
        TestSupport.signIn()
        vm.loadMallItems(limit = 4)
        TestSupport.idleUntil { vm.mallItems.value?.size == 4 }
        // After a first page of 4, two further loads still leave 6 items, so loading past the end
        // adds nothing and repeats nothing.
        vm.loadMoreItems()
        vm.loadMoreItems()
        TestSupport.settle()
        assertEquals(6, vm.mallItems.value?.size)

        var exchanged: ExchangeResponse? = null
        val adapter = MallItemAdapter(onExchangeClick = { item -> vm.exchangeItem(item.id, onSuccess = { exchanged = it }, onError = {}) }, onItemClick = {})
        adapter.submitList(vm.mallItems.value)
        // Row 5 is the sixth item, shown as unavailable with a disabled button.
        val soldOut = row(adapter, 5).findViewById<Button>(R.id.btnExchange)
        assertEquals("暂不可用", soldOut.text)
        assertFalse(soldOut.isEnabled)

        vm.filterByCategory("digital")
        TestSupport.idleUntil { vm.currentCategory.value == "digital" }
        adapter.submitList(vm.mallItems.value)
        // The count is awaited because the new list may be applied after submitList returns.
        TestSupport.idleUntil { adapter.itemCount == 1 }
        val wallpapers = row(adapter, 0)
        assertEquals("数字商品", wallpapers.findViewById<TextView>(R.id.tvCategory).text)
        assertEquals("库存: 999", wallpapers.findViewById<TextView>(R.id.tvProductStock).text)
        wallpapers.findViewById<Button>(R.id.btnExchange).performClick()
        // The click goes through onExchangeClick to the view model. The wait covers both the
        // callback and the refreshed list showing stock 999 - 1 = 998.
        TestSupport.idleUntil { exchanged != null && vm.mallItems.value?.single()?.stock == 998 }
        // 1000 starting points less one item leaves 900, so that item costs 100.
        assertEquals(900, exchanged!!.remainingPoints)
        assertEquals(900, runBlocking { app.apiRepository.getProfile().getOrThrow().points })
    }

    @Test
    fun exchangeRefusesShortPointsShortStockUnknownItemsAndSignedOutUsers() {
        assertEquals("请先登录", exchange(3).exceptionOrNull()?.message)
        TestSupport.signIn()
        // Item 4 is available, because quantity 21 gets past the backend's availability check to
        // the stock check. Its single-unit refusal must therefore be for points, and both kinds of
        // refusal come back as one combined message.
        assertEquals("积分不足或商品不可兑换", exchange(4).exceptionOrNull()?.message)
        assertEquals("积分不足或商品不可兑换", exchange(6).exceptionOrNull()?.message)
        assertEquals("商品库存不足", exchange(4, quantity = 21).exceptionOrNull()?.message)
        assertEquals("商品不存在", exchange(999).exceptionOrNull()?.message)
        // No refusal took any points, so the balance is still the starting 1000.
        assertEquals(1000, runBlocking { app.apiRepository.getProfile().getOrThrow().points })
    }
}
