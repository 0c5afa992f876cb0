/*
 * An edit-profile screen that fills a form from the view model's current user, lets the user pick
 * a new avatar image and a birthday, checks the input locally, and then saves it. The picker
 * callback stores the chosen image in selectedAvatarUri, and saveProfile reads it later.
 * saveProfile uploads that image first and sends the returned URL with the other fields to the
 * view model. The save button's text and enabled state are changed inside saveProfile and restored
 * by its catch block and by the isLoading and errorMessage observers. onCreate registers all
 * observers before calling refreshUser, so the refreshed user reaches the form.
 */
package com.example.nftgallery.ui

import android.app.DatePickerDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivityEditProfileBinding
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import java.util.Calendar
import kotlinx.coroutines.launch

class EditProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEditProfileBinding
    private val app: NFTGalleryApp by lazy { application as NFTGalleryApp }
    /**
     * The view model is built on first access through the factory, using the app's repository and
     * token manager, and is scoped to this activity.
     */
    private val viewModel: MainViewModel by viewModels {
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }

    // 选中的头像 URI
    private var selectedAvatarUri: Uri? = null

    // 图片选择器
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            // A cancelled pick delivers null and leaves any earlier choice and preview as they
            // were. A non-null URI is only previewed here and is uploaded later by saveProfile.
            selectedAvatarUri = it
            // 显示选中的头像
            binding.ivAvatar.load(it) {
                crossfade(true)
                placeholder(android.R.drawable.ic_menu_gallery)
                error(android.R.drawable.ic_menu_gallery)
            }
            // The letter placeholder and the image view are toggled together, so only one of them
            // is visible.
            binding.tvAvatarText.visibility = View.GONE
            binding.ivAvatar.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupClickListeners()
        observeViewModel()
        loadUserData()

        // 刷新最新的用户数据
        viewModel.refreshUser()
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }

        binding.btnSave.setOnClickListener {
            saveProfile()
        }

        // 点击更换头像
        binding.btnChangeAvatar.setOnClickListener {
            imagePickerLauncher.launch("image/*")
        }

        // 点击选择生日
        binding.etBirthday.setOnClickListener {
            showDatePicker()
        }
    }

    private fun observeViewModel() {
        viewModel.isLoading.observe(this) { isLoading ->
            if (!isLoading) {
                // This turns the save button back on whenever loading ends. A successful save does
                // not need it, because the activity finishes.
                binding.btnSave.isEnabled = true
                binding.btnSave.text = "保存"
            }
        }

        viewModel.errorMessage.observe(this) { error ->
            if (error != null) {
                binding.btnSave.isEnabled = true
                binding.btnSave.text = "保存"
                Toast.makeText(this, error, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun loadUserData() {
        viewModel.currentUser.observe(this) { user ->
            if (user != null) {
                Log.d("EditProfileActivity", "加载用户数据: username=${user.username}, bio=${user.bio}, avatar=${user.avatar}")

                // This runs on every currentUser emission, including the one caused by
                // refreshUser, so anything the user has already typed into these fields is
                // replaced with the stored values.
                binding.etUsername.setText(user.username)
                binding.etBio.setText(user.bio)
                binding.etEmail.setText(user.email)

                // 加载头像
                if (!user.avatar.isNullOrEmpty()) {
                    binding.ivAvatar.load(user.avatar) {
                        crossfade(true)
                        placeholder(android.R.drawable.ic_menu_gallery)
                        error(android.R.drawable.ic_menu_gallery)
                    }
                    binding.tvAvatarText.visibility = View.GONE
                    binding.ivAvatar.visibility = View.VISIBLE
                } else {
                    // With no avatar, the first letter of the username is shown, so "alice" shows
                    // "A".
                    binding.tvAvatarText.text = user.username.take(1).uppercase()
                    binding.tvAvatarText.visibility = View.VISIBLE
                    binding.ivAvatar.visibility = View.GONE
                }

                // 加载性别
                when (user.gender) {
                    "male" -> binding.chipMale.isChecked = true
                    "female" -> binding.chipFemale.isChecked = true
                    else -> binding.chipOther.isChecked = true
                }

                // 加载生日
                if (!user.birthday.isNullOrEmpty()) {
                    // An empty or null birthday leaves whatever the field already shows.
                    binding.etBirthday.setText(user.birthday)
                }
            }
        }
    }

    private fun saveProfile() {
        // All values are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        val username = binding.etUsername.text.toString().trim()
        val bio = binding.etBio.text.toString().trim()
        val birthday = binding.etBirthday.text.toString().trim()
        // The first checked chip wins, and if no chip is checked the gender is "other".
        val gender = when {
            binding.chipMale.isChecked -> "male"
            binding.chipFemale.isChecked -> "female"
            else -> "other"
        }

        // ===== 前端校验 =====
        if (username.isEmpty()) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        // Length is checked after trimming, so "ab" is rejected and a 21-character name is too.
        if (username.length < 3 || username.length > 20) {
            Toast.makeText(this, "用户名长度必须在3-20个字符之间", Toast.LENGTH_SHORT).show()
            return
        }

        // Only ASCII letters, digits and underscore pass, so a name with spaces or non-Latin
        // characters is rejected.
        if (!username.matches(Regex("^[a-zA-Z0-9_]+$"))) {
            Toast.makeText(this, "用户名只能包含字母、数字和下划线", Toast.LENGTH_SHORT).show()
            return
        }

        // The limit counts Kotlin string length, which is UTF-16 code units, not visible
        // characters.
        if (bio.length > 500) {
            Toast.makeText(this, "个人简介不能超过500个字符", Toast.LENGTH_SHORT).show()
            return
        }

        // The coroutine is tied to the activity's lifecycle and is cancelled if the activity is
        // destroyed mid-save.
        lifecycleScope.launch {
            try {
                var avatarUrl: String? = null

                // 如果选择了新头像，先上传
                selectedAvatarUri?.let { uri ->
                    binding.btnSave.text = "正在上传头像..."
                    binding.btnSave.isEnabled = false

                    // The upload runs before the profile update, so a failed upload throws to the
                    // catch block and the profile is not sent.
                    val uploadResult = app.apiRepository.uploadAvatar(this@EditProfileActivity, uri)
                    if (uploadResult.isFailure) {
                        throw uploadResult.exceptionOrNull() ?: Exception("上传头像失败")
                    }
                    // When no new image was picked, avatarUrl stays null and is passed as the
                    // avatar.
                    avatarUrl = uploadResult.getOrNull()
                }

                // 更新用户资料
                binding.btnSave.text = "正在保存..."
                // Empty bio and birthday are sent as null instead of empty strings.
                val result = viewModel.updateUserProfileSync(
                    username = username,
                    bio = bio.ifEmpty { null },
                    birthday = birthday.ifEmpty { null },
                    gender = gender,
                    avatar = avatarUrl  // 传入头像URL
                )

                if (result.isSuccess) {
                    Toast.makeText(this@EditProfileActivity, "资料已保存", Toast.LENGTH_SHORT).show()
                    // The activity is finished only after a successful result, so the button is
                    // never reset on this path.
                    finish()
                } else {
                    throw result.exceptionOrNull() ?: Exception("保存失败")
                }
            } catch (e: Exception) {
                // Any failure from the upload or the update lands here, which re-enables the
                // button and shows the error message or the fallback text.
                binding.btnSave.isEnabled = true
                binding.btnSave.text = "保存"
                Toast.makeText(this@EditProfileActivity, e.message ?: "保存失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showDatePicker() {
        // The dialog always opens on today's date, not on the birthday already in the field.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this,
            { _, selectedYear, selectedMonth, selectedDay ->
                val dateStr = String.format("%04d/%02d/%02d", selectedYear, selectedMonth + 1, selectedDay)
                binding.etBirthday.setText(dateStr)
            },
            year,
            month,
            day
        )
        datePickerDialog.show()
    }

    override fun onBackPressed() {
        // The slide transition is set before super, matching the back-button path in
        // setupClickListeners.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
