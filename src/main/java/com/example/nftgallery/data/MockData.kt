/*
 * Holds the app's sample data in one singleton: tags, invited friends, a current user, an NFT
 * catalog, collected copies, points history, notifications and check-in state. The mutable lists
 * sit in public underscore-prefixed properties and are exposed again through read-only List
 * getters that return the same list objects. Edits made through the underscore names therefore
 * show in every later read. The collected entries are copies of catalog items taken at
 * initialization with isCollected and collectedDate set, so they are separate objects from the
 * catalog entries. As a Kotlin object, this state is created on first access and shared for the
 * life of the process.
 */
package com.example.nftgallery.data

import com.example.nftgallery.model.Friend
import com.example.nftgallery.model.NFT
import com.example.nftgallery.model.Notification
import com.example.nftgallery.model.PointsRecord
import com.example.nftgallery.model.User

/**
 * 模拟数据中心 - 数据集中化管理
 */
object MockData {

    // 签到数据
    data class CheckInData(
        var lastCheckInDate: String,
        var consecutiveDays: Int,
        var totalDays: Int,
        var checkedInToday: Boolean
    )

    // 热门标签
    val hotTags = listOf(
        "抽象艺术", "赛博朋克", "像素风", "音乐",
        "游戏", "3D艺术", "动画", "摄影"
    )

    // 已邀请的好友
    val invitedFriends = mutableListOf(
        Friend("friend_001", "李明", "LM", "2024.10.15", "active", 100),
        Friend("friend_002", "张华", "ZH", "2024.10.13", "super", 200),
        Friend("friend_003", "王芳", "WF", "2024.10.10", "registered", 100),
        Friend("friend_004", "刘强", "LQ", "2024.10.08", "active", 150),
        Friend("friend_005", "陈静", "CJ", "2024.10.05", "super", 250)
    )

    // 当前用户信息
    var _currentUser = User(
        userId = "user_001",
        username = "艺术收藏家",
        email = "collector@example.com",
        avatar = "https://picsum.photos/200",
        bio = "热爱艺术，热爱收藏",
        birthday = "1990-01-01",
        gender = "male",
        points = 1250,
        isVerified = true,
        collectionCount = 5,
        inviteCount = 12,
        inviteCode = "NFTGAL001"
    )

    // NFT列表 (模拟API返回)
    val _nftList = mutableListOf(
        NFT(
            id = "nft_001",
            title = "Cosmic Dreams #001",
            image = "https://picsum.photos/400/400?random=1",
            creator = "Artist_01",
            creatorAvatar = "https://picsum.photos/100?random=101",
            price = 500,
            edition = "1/100",
            rarity = "rare",
            views = 2300,
            likes = 256,
            description = "探索宇宙深处的梦境，这是一幅结合了抽象艺术和数字美学的独特作品。",
            category = "art"
        ),
        NFT(
            id = "nft_002",
            title = "Digital Sunset #042",
            image = "https://picsum.photos/400/400?random=2",
            creator = "SunsetMaster",
            creatorAvatar = "https://picsum.photos/100?random=102",
            price = 350,
            edition = "42/500",
            rarity = "common",
            views = 1200,
            likes = 98,
            description = "数字化的日落美景，捕捉了自然与科技的完美融合。",
            category = "art"
        ),
        NFT(
            id = "nft_003",
            title = "Cyber Punk City",
            image = "https://picsum.photos/400/400?random=3",
            creator = "NeonArtist",
            creatorAvatar = "https://picsum.photos/100?random=103",
            price = 800,
            edition = "5/50",
            rarity = "epic",
            views = 5600,
            likes = 678,
            description = "赛博朋克风格的未来都市，霓虹灯下的科技幻想。",
            category = "art"
        ),
        NFT(
            id = "nft_004",
            title = "Ocean Melody",
            image = "https://picsum.photos/400/400?random=4",
            creator = "MusicWave",
            creatorAvatar = "https://picsum.photos/100?random=104",
            price = 450,
            edition = "12/200",
            rarity = "rare",
            views = 1800,
            likes = 234,
            description = "海洋的旋律，用音符描绘浪潮的起伏。",
            category = "music"
        ),
        NFT(
            id = "nft_005",
            title = "Dragon Warrior #099",
            image = "https://picsum.photos/400/400?random=5",
            creator = "GameMaster3D",
            creatorAvatar = "https://picsum.photos/100?random=105",
            price = 1200,
            edition = "99/1000",
            rarity = "legendary",
            views = 8900,
            likes = 1234,
            description = "传说中的龙族战士，拥有强大的战斗力和独特的外观。",
            category = "game"
        ),
        NFT(
            id = "nft_006",
            title = "Abstract Emotion",
            image = "https://picsum.photos/400/400?random=6",
            creator = "Artist_01",
            creatorAvatar = "https://picsum.photos/100?random=101",
            price = 600,
            edition = "3/30",
            rarity = "epic",
            views = 3400,
            likes = 456,
            description = "用抽象的形式表达内心深处的情感。",
            category = "art"
        ),
        NFT(
            id = "nft_007",
            title = "Pixel Adventure",
            image = "https://picsum.photos/400/400?random=7",
            creator = "PixelPro",
            creatorAvatar = "https://picsum.photos/100?random=106",
            price = 300,
            edition = "56/500",
            rarity = "common",
            views = 890,
            likes = 67,
            description = "复古像素风格的冒险世界。",
            category = "game"
        ),
        NFT(
            id = "nft_008",
            title = "Jazz Night",
            image = "https://picsum.photos/400/400?random=8",
            creator = "MusicWave",
            creatorAvatar = "https://picsum.photos/100?random=104",
            price = 550,
            edition = "8/100",
            rarity = "rare",
            views = 2100,
            likes = 289,
            description = "爵士之夜的韵律与节奏。",
            category = "music"
        )
    )

    // 已收藏列表
    val _collectedNFTs = mutableListOf(
        _nftList[0].copy(isCollected = true, collectedDate = "2024-10-15"),
        _nftList[2].copy(isCollected = true, collectedDate = "2024-10-14"),
        _nftList[4].copy(isCollected = true, collectedDate = "2024-10-12"),
        _nftList[5].copy(isCollected = true, collectedDate = "2024-10-10"),
        _nftList[7].copy(isCollected = true, collectedDate = "2024-10-08")
    )

    // 积分记录
    val _pointsHistory = mutableListOf(
        PointsRecord(
            recordId = "rec_001",
            type = "checkin",
            amount = 20,
            description = "每日签到",
            timestamp = "2024-10-16 09:30",
            icon = "calendar-check"
        ),
        PointsRecord(
            recordId = "rec_002",
            type = "invite",
            amount = 100,
            description = "邀请好友：李明",
            timestamp = "2024-10-15 14:20",
            icon = "user-plus"
        ),
        PointsRecord(
            recordId = "rec_003",
            type = "purchase",
            amount = -500,
            description = "购买 Cosmic Dreams #001",
            timestamp = "2024-10-15 10:15",
            icon = "shopping-bag"
        ),
        PointsRecord(
            recordId = "rec_004",
            type = "verify",
            amount = 50,
            description = "完成实名认证",
            timestamp = "2024-10-14 16:45",
            icon = "shield-alt"
        ),
        PointsRecord(
            recordId = "rec_005",
            type = "checkin",
            amount = 20,
            description = "每日签到",
            timestamp = "2024-10-14 08:30",
            icon = "calendar-check"
        ),
        PointsRecord(
            recordId = "rec_006",
            type = "invite",
            amount = 100,
            description = "邀请好友：张华",
            timestamp = "2024-10-13 19:10",
            icon = "user-plus"
        ),
        PointsRecord(
            recordId = "rec_007",
            type = "checkin",
            amount = 20,
            description = "每日签到",
            timestamp = "2024-10-13 09:00",
            icon = "calendar-check"
        ),
        PointsRecord(
            recordId = "rec_008",
            type = "purchase",
            amount = -800,
            description = "购买 Cyber Punk City",
            timestamp = "2024-10-12 15:30",
            icon = "shopping-bag"
        )
    )

    // 消息通知列表
    val _notifications = mutableListOf(
        Notification(
            notificationId = "notif_001",
            type = "system",
            title = "签到成功",
            content = "恭喜你完成今日签到，获得20积分奖励！",
            isRead = false,
            timestamp = "刚刚",
            color = "purple"
        ),
        Notification(
            notificationId = "notif_002",
            type = "invite",
            title = "邀请奖励",
            content = "您邀请的好友\"李明\"已成功注册，获得100积分奖励！",
            isRead = false,
            timestamp = "1小时前",
            color = "green"
        ),
        Notification(
            notificationId = "notif_003",
            type = "purchase",
            title = "购买成功",
            content = "您已成功购买NFT作品 \"Cosmic Dreams #001\"",
            isRead = true,
            timestamp = "昨天 10:15",
            color = "blue"
        ),
        Notification(
            notificationId = "notif_004",
            type = "verify",
            title = "认证通过",
            content = "恭喜！您的实名认证已通过，获得50积分奖励。",
            isRead = true,
            timestamp = "2天前",
            color = "orange"
        ),
        Notification(
            notificationId = "notif_005",
            type = "activity",
            title = "限时活动",
            content = "周末特惠！精选NFT作品8折优惠，快来抢购吧！",
            isRead = true,
            timestamp = "3天前",
            color = "red"
        )
    )

    /**
     * Seeded with an empty lastCheckInDate, 3 consecutive days, 28 total days and not checked in
     * today. Both the property and every CheckInData field are var, so callers may mutate the
     * instance in place or assign a new one. Either change is seen by every later reader, because
     * this object is shared.
     */
    var checkInData: CheckInData = CheckInData("", 3, 28, false)

    /**
     * The getter reads _currentUser on every access, and _currentUser is a public var. Assigning a
     * new User there is therefore visible on the next read of currentUser, with nothing cached in
     * between.
     */
    val currentUser: User get() = _currentUser

    /**
     * Returns _nftList itself, typed as List, not a snapshot. Adds or removes on _nftList show up
     * in a list already handed out, and changing _nftList while a caller iterates the returned
     * list can raise ConcurrentModificationException.
     */
    fun getNFTList(): List<NFT> = _nftList

    /**
     * The collected copies held in _collectedNFTs, which carry isCollected and collectedDate.
     */
    val collectedNFTs: List<NFT> get() = _collectedNFTs

    /**
     * A live view of _pointsHistory in stored order. The seed records run newest first by
     * timestamp, but nothing here sorts, so that order holds only as long as whoever writes to
     * _pointsHistory keeps it. Each record's sign drives how PointsRecordAdapter shows and colors
     * the amount.
     */
    val pointsHistory: List<PointsRecord> get() = _pointsHistory

    /**
     * A live view of _notifications. Their timestamp values are ready-to-show relative text, not
     * parseable times, so any ordering comes from position in the list.
     */
    val notifications: List<Notification> get() = _notifications

    /**
     * Recomputed on every read by scanning the whole list, so it always matches the current
     * contents. With the seed data it is 2, because only notif_001 and notif_002 are unread.
     * Replacing an entry with a copy whose isRead is true lowers it on the next read, and an empty
     * list gives 0.
     */
    val unreadNotificationCount: Int get() = _notifications.count { !it.isRead }
}
