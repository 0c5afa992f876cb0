/*
 * Checks that failing ApiRepository calls against a fresh in-process backend reach the caller as
 * the messages the repository maps the backend's errors to. The repository comes from the running
 * NFTGalleryApp, so a sign-in through TestSupport stores the token that later calls in the test
 * send.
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

/** The repository's error mapping against the backend's real answers. */
@RunWith(RobolectricTestRunner::class)
class ApiRepositoryTest {

    private lateinit var server: BackendServer
    private val repository get() = (RuntimeEnvironment.getApplication() as NFTGalleryApp).apiRepository

    @Before fun setUp() { server = TestSupport.startBackend() }
    @After fun tearDown() { server.stop() }

    /**
     * Runs the call blocking on the repository and returns only the failure's message, or null
     * when the call succeeded.
     */
    private fun <T> message(call: suspend ApiRepository.() -> Result<T>) =
        runBlocking { repository.call() }.exceptionOrNull()?.message

    @Test
    fun failuresReachTheCallerAsTheirMappedMessages() {
        // This runs before any sign-in, so liking must fail as not signed in.
        assertEquals("请先登录", message { likeNFT(1) })
        assertEquals("用户名或密码错误", message { login("nobody", "secret1") })
        TestSupport.signIn()
        assertEquals("NFT不存在", message { getNFTDetail(999) })
        // The first like must succeed; the second like of the same item is the one expected to
        // fail.
        assertEquals("已经收藏过了", message { likeNFT(1).getOrThrow(); likeNFT(1) })
        assertEquals("未收藏或NFT不存在", message { unlikeNFT(2) })
        assertEquals("邀请码无效或已过期", message { useInviteCode("NOSUCHCODE") })
        assertEquals("积分不足", message { purchaseNFT(5, 5000, 1) })
    }
}
