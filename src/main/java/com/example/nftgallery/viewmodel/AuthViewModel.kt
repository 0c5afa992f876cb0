/*
 * Drives the authentication screens by turning repository results into observable UI state. Login,
 * register and profile fetches each run in viewModelScope: they raise isLoading, set loginState to
 * Loading, fold the repository's Result into either success or error updates, then lower
 * isLoading. On login or register success, the token and username are saved through tokenManager
 * before the mapped User is published to currentUser and loginState. Logout clears the stored
 * token, calls the repository and resets the state to Idle.
 */
package com.example.nftgallery.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.data.ModelMapper
import com.example.nftgallery.data.TokenManager
import com.example.nftgallery.model.User
import kotlinx.coroutines.launch

/**
 * 认证 ViewModel
 * 处理用户登录、注册、Token 管理
 */
class AuthViewModel(
    private val repository: ApiRepository,
    private val tokenManager: TokenManager
) : ViewModel() {
    
    private val TAG = "AuthViewModel"
    
    // 登录状态 LiveData
    private val _loginState = MutableLiveData<LoginState>()
    /**
     * Only a read-only view is exposed, so observers cannot change state; every update goes
     * through this class's methods.
     */
    val loginState: LiveData<LoginState> = _loginState
    
    // 当前用户信息 LiveData
    private val _currentUser = MutableLiveData<User?>()
    val currentUser: LiveData<User?> = _currentUser
    
    // Loading 状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    // 错误消息
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage
    
    /**
     * 登录状态
     */
    sealed class LoginState {
        /**
         * Idle is only set by logout and resetLoginState. _loginState holds no value until the
         * first action runs.
         */
        object Idle : LoginState()
        object Loading : LoginState()
        /**
         * Carries the same User instance that is posted to currentUser, so either observer sees
         * identical data.
         */
        data class Success(val user: User) : LoginState()
        data class Error(val message: String) : LoginState()
    }
    
    /**
     * 用户登录
     * @param username 用户名
     * @param password 密码
     */
    fun login(username: String, password: String) {
        // viewModelScope runs on the main dispatcher, which lets the coroutine assign LiveData
        // values directly. The job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            _isLoading.value = true
            _loginState.value = LoginState.Loading
            
            // Exactly one branch runs. The token is saved before Success is posted, so an observer
            // that navigates on Success finds it already stored. Only the first 20 characters of
            // the token are logged, and it is read back to log whether the save worked.
            repository.login(username, password).fold(
                onSuccess = { authResponse ->
                    // 保存 Token
                    Log.d(TAG, "准备保存 Token: ${authResponse.token.take(20)}...")
                    tokenManager.saveToken(authResponse.token)
                    tokenManager.saveUsername(authResponse.user.username)
                    
                    // 验证保存是否成功
                    val savedToken = tokenManager.getTokenSync()
                    Log.d(TAG, "Token 保存${if (savedToken != null) "成功" else "失败"}: ${savedToken?.take(20)}...")
                    
                    val user = ModelMapper.toUser(authResponse.user)
                    
                    _currentUser.value = user
                    _loginState.value = LoginState.Success(user)
                    
                    Log.d(TAG, "Login success: ${authResponse.user.username}, token saved")
                },
                onFailure = { error ->
                    _loginState.value = LoginState.Error(error.message ?: "登录失败")
                    _errorMessage.value = error.message ?: "登录失败"
                    Log.e(TAG, "Login error", error)
                }
            )
            
            // Reached after either branch, so the loading flag drops on both success and failure.
            _isLoading.value = false
        }
    }
    
    /**
     * 用户注册
     * @param username 用户名
     * @param password 密码
     */
    fun register(username: String, password: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _loginState.value = LoginState.Loading
            
            // Follows the same flow as login, but skips the read-back check of the saved token.
            repository.register(username, password).fold(
                onSuccess = { authResponse ->
                    // 保存 Token
                    tokenManager.saveToken(authResponse.token)
                    tokenManager.saveUsername(authResponse.user.username)
                    
                    val user = ModelMapper.toUser(authResponse.user)
                    
                    _currentUser.value = user
                    _loginState.value = LoginState.Success(user)
                    
                    Log.d(TAG, "Register success: ${authResponse.user.username}, token saved")
                },
                onFailure = { error ->
                    _loginState.value = LoginState.Error(error.message ?: "注册失败")
                    _errorMessage.value = error.message ?: "注册失败"
                    Log.e(TAG, "Register error", error)
                }
            )
            
            _isLoading.value = false
        }
    }
    
    /**
     * 获取当前用户信息
     */
    fun getProfile() {
        viewModelScope.launch {
            _isLoading.value = true
            // Profile fetches also drive loginState, so login observers see their Loading, Success
            // and Error states too.
            _loginState.value = LoginState.Loading
            Log.d(TAG, "开始获取用户信息...")
            
            repository.getProfile().fold(
                onSuccess = { userResponse ->
                    val user = ModelMapper.toUser(userResponse)
                    
                    _currentUser.value = user
                    _loginState.value = LoginState.Success(user)
                    
                    Log.d(TAG, "✅ Profile loaded: ${userResponse.username}")
                },
                onFailure = { error ->
                    _errorMessage.value = error.message ?: "获取用户信息失败"
                    _loginState.value = LoginState.Error(error.message ?: "获取用户信息失败")
                    Log.e(TAG, "❌ GetProfile error: ${error.message}", error)
                }
            )
            
            _isLoading.value = false
        }
    }
    
    /**
     * 登出
     */
    fun logout() {
        viewModelScope.launch {
            // The token is cleared before the repository call, then the user and state are reset.
            // isLoading is left unchanged.
            tokenManager.clearToken()
            repository.logout()
            _currentUser.value = null
            _loginState.value = LoginState.Idle
            Log.d(TAG, "User logged out")
        }
    }
    
    /**
     * 重置登录状态
     */
    fun resetLoginState() {
        // Sets the value synchronously, so it must be called on the main thread. It lets the UI
        // consume a Success or Error once without it being replayed to new observers.
        _loginState.value = LoginState.Idle
    }
}
