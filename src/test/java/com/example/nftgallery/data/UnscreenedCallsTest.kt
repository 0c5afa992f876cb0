/*
 * Exercises the repository calls that no screen uses, against a fresh backend. After a sign-in and
 * one purchase, the test reads that purchase back through the transaction list and the transaction
 * detail. It then checks the order of the rarity rules and the stock left for the bought item.
 */
package com.example.nftgallery.data

import backend.BackendServer
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.TestSupport
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The repository calls that no screen makes: transactions, one transaction, rarity rules, stock. */
@RunWith(RobolectricTestRunner::class)
class UnscreenedCallsTest {

    private lateinit var server: BackendServer
    private val repo get() = (RuntimeEnvironment.getApplication() as NFTGalleryApp).apiRepository

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    @Test
    fun transactionsRarityRulesAndStockAnswerFromTheBackend() = runBlocking {
        TestSupport.signIn()
        // Buys 2 of NFT 4 for 200 points in all; the one purchase transaction must carry exactly
        // these three numbers.
        repo.purchaseNFT(4, 200, 2).getOrThrow()

        val tx = repo.getTransactions(type = "purchase").getOrThrow().transactions.single()
        assertEquals(listOf(4, 2, 200), listOf(tx.nftId, tx.quantity, tx.points))
        assertEquals("像素勇士", repo.getTransactionDetail(tx.id).getOrThrow().nft?.name)
        // An id 1000 past the real one matches no transaction, so the detail call fails with the
        // mapped message.
        assertEquals("交易记录不存在", repo.getTransactionDetail(tx.id + 1000).exceptionOrNull()?.message)

        assertEquals(listOf("common", "rare", "epic", "legendary"),
            repo.getRarityRules().getOrThrow().map { it.rarityName })
        val stock = repo.getNFTStock(4).getOrThrow()
        // NFT 4 shows a stock of 5 on a fresh backend (see NftScreensTest), so after 2 are bought,
        // 3 remain and the user owns 2.
        assertEquals(listOf(3, 2), listOf(stock.stock, stock.userOwned))
    }
}
