/*
 * Checks the mall against a fresh backend. PointsMallActivity only forwards to MallActivity and
 * finishes, and the mall built from that forwarded intent lists items sorted by price, shows the
 * user's points, filters by category chip and opens the detail of a tapped item.
 */
package com.example.nftgallery.ui

import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MallActivityTest {

    private lateinit var server: BackendServer

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    /**
     * Reads the given view's text in each row that is laid out, which may be fewer rows than the
     * adapter holds.
     */
    private fun RecyclerView.shown(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun pointsMallOpensTheMallWhichSortsByPriceFiltersByChipShowsPointsAndOpensTheDetail() {
        TestSupport.signIn()
        val pointsMall = Robolectric.buildActivity(PointsMallActivity::class.java).setup().get()
        val redirect = shadowOf(pointsMall).nextStartedActivity
        assertEquals(MallActivity::class.java.name, redirect.component?.className)
        assertTrue(pointsMall.isFinishing)

        val mall = Robolectric.buildActivity(MallActivity::class.java, redirect).setup().get()
        val list = mall.findViewById<RecyclerView>(R.id.rvMallItems)
        // The item count and the points arrive separately, so both are awaited; the next wait lets
        // the rows lay out before they are read.
        TestSupport.idleUntil { list.adapter?.itemCount == 8 && mall.findViewById<TextView>(R.id.tvUserPoints).text == "1000" }
        TestSupport.idleUntil { list.childCount > 0 }
        val prices = list.shown(R.id.tvPrice).map { it.toInt() }
        // The cheapest item, at 100, comes first, and the prices on screen are in ascending order.
        assertEquals(100, prices.first())
        assertEquals(prices.sorted(), prices)

        // The chips are built in code inside layoutCategories, so they are collected from its
        // children in order.
        val chips = mall.findViewById<ChipGroup>(R.id.layoutCategories).children.map { it as Chip }.toList()
        assertEquals(listOf("全部", "艺术", "收藏", "游戏", "音乐", "体育"), chips.map { it.text.toString() })
        // Index 3 is the game chip, whose only item is 像素勇士; the detail intent below shows that
        // item's id is 4.
        chips[3].performClick()
        TestSupport.idleUntil { list.adapter?.itemCount == 1 && list.shown(R.id.tvNFTTitle) == listOf("像素勇士") }
        // Only the clicked chip stays checked.
        assertEquals(listOf(false, false, false, true, false, false), chips.map { it.isChecked })

        list.getChildAt(0).performClick()
        val detail = shadowOf(mall).nextStartedActivity
        assertEquals(NFTDetailActivity::class.java.name, detail.component?.className)
        assertEquals("4", detail.getStringExtra("nft_id"))
    }
}
