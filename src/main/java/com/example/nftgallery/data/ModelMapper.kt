/*
 * Converts network response objects into the app's model classes, one function per type. The list
 * extension functions pass each element through the matching single-item converter. Missing
 * optional fields become empty strings or 0, so the models never carry those nulls. No state is
 * kept between calls.
 */
package com.example.nftgallery.data

import com.example.nftgallery.model.CheckInResult
import com.example.nftgallery.model.NFT
import com.example.nftgallery.model.Notification
import com.example.nftgallery.model.PointsRecord
import com.example.nftgallery.model.User
import com.example.nftgallery.network.model.CheckInData
import com.example.nftgallery.network.model.CheckInStatus
import com.example.nftgallery.network.model.NFTResponse
import com.example.nftgallery.network.model.NotificationResponse
import com.example.nftgallery.network.model.UserResponse

object ModelMapper {
    
    /**
     * Level names map to numbers, so "Gold" gives 3, and any other value, including "gold" in
     * lower case, gives 1, the same as "Bronze". verificationStatus is "verified" only when
     * isVerified is true. createdAt is the device time at mapping, not a value from the response.
     */
    fun toUser(response: UserResponse): User = with(response) {
        User(
            userId = id.toString(),
            username = username,
            avatar = avatar ?: "",
            bio = bio ?: "",
            birthday = birthday,
            gender = gender,
            points = points,
            level = when (level) {
                "Bronze" -> 1
                "Silver" -> 2
                "Gold" -> 3
                "Platinum" -> 4
                else -> 1
            },
            isVerified = isVerified,
            verificationStatus = if (isVerified) "verified" else null,
            verifiedName = verifiedName,
            idCardNumber = idCardNumber,
            verifiedAt = verifiedAt,
            collectionCount = collectionCount ?: 0,
            inviteCount = inviteCount ?: 0,
            createdAt = System.currentTimeMillis()
        )
    }
    
    fun toNFT(response: NFTResponse): NFT = with(response) {
        // Relative image paths are resolved against the media host
        val imageUrl = if (imageUrl.startsWith("http")) {
            imageUrl
        } else {
            "https://media.example" + imageUrl
        }
        
        // The local imageUrl shadows the response field, so image gets the resolved URL. Edition
        // is fixed at "1/1", isCollected takes isLiked, purchaseCount takes currentSupply, and a
        // missing rarity becomes "common".
        NFT(
            id = id.toString(),
            title = name,
            image = imageUrl,
            creator = creator.username,
            creatorId = creator.id.toString(),
            creatorAvatar = creator.avatar ?: "",
            price = price.toInt(),
            edition = "1/1",
            rarity = rarity?.name ?: "common",
            likes = likes,
            views = views,
            isCollected = isLiked,
            ownedQuantity = ownedQuantity ?: 0,
            collectedDate = firstPurchaseDate ?: "",
            createdAt = createdAt,
            updatedAt = updatedAt,
            description = description,
            category = category,
            purchaseCount = currentSupply ?: 0,
            stock = stock ?: 0,
            maxPerUser = maxPerUser ?: 0
        )
    }
    
    /**
     * Both consecutiveDays and totalDays take continuousDays, and checkedInAt is the device time
     * when this runs.
     */
    fun toCheckInResult(data: CheckInData): CheckInResult = with(data) {
        CheckInResult(
            points = points,
            consecutiveDays = continuousDays,
            totalDays = continuousDays,
            checkedInAt = System.currentTimeMillis()
        )
    }
    
    /**
     * Callers read the pair by position, with hasCheckedIn first and continuousDays second.
     */
    fun CheckInStatus.toCheckInStatusModel(): Pair<Boolean, Int> {
        return Pair(hasCheckedIn, continuousDays)
    }
    
    /**
     * The parameter uses the full package name because the short name PointsRecord refers to the
     * model class.
     */
    fun toPointsRecordModel(record: com.example.nftgallery.network.model.PointsRecord): PointsRecord = with(record) {
        PointsRecord(
            recordId = id.toString(),
            type = type,
            amount = points,
            description = description,
            timestamp = timestamp
        )
    }
    
    /**
     * Keeps input order and size, and an empty list gives an empty list.
     */
    fun List<NFTResponse>.toNFTList(): List<NFT> {
        return map { toNFT(it) }
    }
    
    fun List<com.example.nftgallery.network.model.PointsRecord>.toPointsRecordList(): List<PointsRecord> {
        return map { toPointsRecordModel(it) }
    }
    
    /**
     * isRead arrives as a number, and only 1 counts as read, so 0 or 2 give false.
     */
    fun toNotification(response: NotificationResponse): Notification = with(response) {
        Notification(
            notificationId = id.toString(),
            type = type,
            title = title,
            content = message,
            isRead = isRead == 1,
            timestamp = timestamp
        )
    }
    
    fun List<NotificationResponse>.toNotificationList(): List<Notification> {
        return map { toNotification(it) }
    }
}
