/*
 * Creates one TokenManager and one ApiRepository in onCreate and passes that same TokenManager to
 * the repository, so tokenManager must be assigned first; callers can read both, but only this
 * class sets them.
 */
package com.example.nftgallery

import android.app.Application
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.data.TokenManager

class NFTGalleryApp : Application() {

    lateinit var tokenManager: TokenManager
        private set
    lateinit var apiRepository: ApiRepository
        private set

    override fun onCreate() {
        super.onCreate()
        tokenManager = TokenManager.getInstance(this)
        apiRepository = ApiRepository(tokenManager)
    }
}
