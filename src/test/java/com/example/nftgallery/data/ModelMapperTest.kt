/*
 * Checks how the network JSON models turn into the app's models. JSON is parsed with a plain Gson
 * into the response types and passed through ModelMapper, and the asserts fix both the renamed
 * fields and the derived ones. Other tests check that an InvitedFriend parsed without status
 * fields keeps the expected defaults, and that MockData's collection holds only collected items.
 */
package com.example.nftgallery.data

import com.example.nftgallery.network.model.InvitedFriend
import com.example.nftgallery.network.model.NFTResponse
import com.example.nftgallery.network.model.NotificationResponse
import com.example.nftgallery.network.model.UserResponse
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelMapperTest {

    private val gson = Gson()
    private val nftJson = """{"id":7,"name":"Dawn","description":"d","imageUrl":"/images/7.png","price":120.9,"category":"art",
        "likes":3,"views":9,"isLiked":true,"creator":{"id":2,"username":"maker"},"createdAt":"2024-01-01T00:00:00.000Z",
        "ownedQuantity":2,"firstPurchaseDate":"2024-02-01","currentSupply":5}"""

    @Test
    fun nftKeepsItsFieldsUnderTheModelsNames() {
        val nft = ModelMapper.toNFT(gson.fromJson(nftJson, NFTResponse::class.java))
        assertEquals("Dawn", nft.title)
        assertEquals("https://media.example/images/7.png", nft.image)
        // The JSON price of 120.9 must arrive as 120, so the fraction is dropped rather than
        // rounded up.
        assertEquals(120, nft.price)
        assertTrue(nft.isCollected)
        // The JSON has no rarity or stock, so the mapper's fallbacks apply: "common" for rarity
        // and 0 for stock.
        assertEquals("common", nft.rarity)
        assertEquals(2, nft.ownedQuantity)
        // collectedDate comes from firstPurchaseDate, and purchaseCount comes from currentSupply.
        assertEquals("2024-02-01", nft.collectedDate)
        assertEquals(5, nft.purchaseCount)
        assertEquals(0, nft.stock)
        val absolute = nftJson.replace("\"/images/7.png\"", "\"http://host/images/7.png\"")
        assertEquals("http://host/images/7.png", ModelMapper.toNFT(gson.fromJson(absolute, NFTResponse::class.java)).image)
    }

    @Test
    fun userLevelsAndNotificationsMap() {
        fun level(name: String) = ModelMapper.toUser(gson.fromJson(
            """{"id":4,"username":"u","points":10,"level":"$name","isVerified":true}""", UserResponse::class.java)).level
        // Bronze through Platinum map to levels 1 to 4 in order, and an unlisted name such as
        // Diamond falls back to 1.
        assertEquals(listOf(1, 2, 3, 4, 1), listOf("Bronze", "Silver", "Gold", "Platinum", "Diamond").map { level(it) })
        val user = ModelMapper.toUser(gson.fromJson("""{"id":4,"username":"u","level":"Gold","isVerified":true}""", UserResponse::class.java))
        assertEquals("4", user.userId)
        assertEquals("verified", user.verificationStatus)
        // With no avatar in the JSON, the mapped user holds an empty string rather than null.
        assertEquals("", user.avatar)

        // isRead arrives as the number 1, and the mapper must still turn it into true.
        val read = ModelMapper.toNotification(gson.fromJson(
            """{"id":9,"title":"t","message":"m","type":"system","isRead":1,"timestamp":"x"}""", NotificationResponse::class.java))
        assertEquals("9", read.notificationId)
        assertEquals("m", read.content)
        assertTrue(read.isRead)
    }

    @Test
    fun invitedFriendWithoutStatusFieldsKeepsTheirDefaults() {
        val friend = gson.fromJson("""{"id":3,"username":"amy","isVerified":false,"registeredAt":"2024-01-01"}""", InvitedFriend::class.java)
        assertEquals("registered" to "pending", friend.status to friend.rewardStatus)
    }

    @Test
    fun mockCollectionHoldsTheCollectedCopies() {
        assertEquals(5, MockData.collectedNFTs.size)
        assertTrue(MockData.collectedNFTs.all { it.isCollected })
    }
}
