/*
 * Checks that the exchange and withdraw screens show the account's points and balance and answer
 * their main buttons with a coming-soon toast. Also checks that the back button on the identity
 * verification screen closes it.
 */
package com.example.nftgallery.ui

import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.example.nftgallery.R
import com.example.nftgallery.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletScreensTest {

    private lateinit var server: BackendServer

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    @Test
    fun exchangeAndWithdrawShowPointsAndBalanceAndSayComingSoon() {
        TestSupport.signIn()
        val exchange = Robolectric.buildActivity(ExchangeActivity::class.java).setup().get()
        // These screens show the points without digit grouping, unlike the home tab's "1,000".
        TestSupport.idleUntil { exchange.findViewById<TextView>(R.id.tvCurrentPoints).text == "1000" }
        // A new account has a zero balance, shown with the currency sign and two decimals.
        assertEquals("¥ 0.00", exchange.findViewById<TextView>(R.id.tvCurrentBalance).text)
        exchange.findViewById<View>(R.id.btnExchange).performClick()
        assertEquals("G点兑换功能即将开放，敬请期待！", ShadowToast.getTextOfLatestToast())

        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        TestSupport.idleUntil { withdraw.findViewById<TextView>(R.id.tvAvailableBalance).text == "¥ 0.00" }
        withdraw.findViewById<View>(R.id.btnWithdraw).performClick()
        assertEquals("余额提现功能即将开放，敬请期待！", ShadowToast.getTextOfLatestToast())
        withdraw.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(withdraw.isFinishing)
    }

    @Test
    fun identityVerificationOpensAndBackClosesIt() {
        // This test opens the screen with no signed-in account.
        val activity = Robolectric.buildActivity(IdentityVerificationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
