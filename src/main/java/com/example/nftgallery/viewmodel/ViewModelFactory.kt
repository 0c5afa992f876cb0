/*
 * Creates the app's ViewModels for ViewModelProvider, giving each the shared ApiRepository and
 * passing the TokenManager only to AuthViewModel.
 */
package com.example.nftgallery.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.data.TokenManager

class ViewModelFactory(
    private val repository: ApiRepository,
    private val tokenManager: TokenManager
) : ViewModelProvider.Factory {

    /**
     * The cast cannot be checked at compile time, but the branch that reaches it has already
     * matched the class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true when the requested class is the candidate or one of its
            // supertypes, and the first match wins. For example, a request for plain ViewModel
            // matches this first branch.
            modelClass.isAssignableFrom(MainViewModel::class.java) -> {
                MainViewModel(repository) as T
            }
            modelClass.isAssignableFrom(AuthViewModel::class.java) -> {
                AuthViewModel(repository, tokenManager) as T
            }
            modelClass.isAssignableFrom(NFTViewModel::class.java) -> {
                NFTViewModel(repository) as T
            }
            modelClass.isAssignableFrom(MallViewModel::class.java) -> {
                MallViewModel(repository) as T
            }
            modelClass.isAssignableFrom(InviteViewModel::class.java) -> {
                InviteViewModel(repository) as T
            }
            modelClass.isAssignableFrom(WalletViewModel::class.java) -> {
                WalletViewModel(repository) as T
            }
            else -> {
                // Any class not listed here is rejected with this exception.
                throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
            }
        }
    }
}
