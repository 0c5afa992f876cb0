/*
 * Hosts four tab screens under a bottom navigation bar. Selecting an item asks fragmentFor for a
 * new fragment and swaps it into fragmentContainer. On a fresh launch, setting the selected item
 * from the navigate_to extra fires that same listener, so the first fragment is placed by the same
 * path.
 */
package com.example.nftgallery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.nftgallery.databinding.ActivityMainBinding

/**
 * 主界面：底部导航切换四个标签页；navigate_to 为 collection 或 explore 时打开对应标签
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // For an unknown id fragmentFor returns null and the listener returns false, so the item
        // is not shown as selected and no transaction runs.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            val fragment = fragmentFor(item.itemId) ?: return@setOnItemSelectedListener false
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit()
            true
        }

        // Skipped on recreation, where the fragment manager restores the shown fragment and
        // selecting again would replace it.
        if (savedInstanceState == null) {
            // For example, explore opens the explore tab, while a missing extra or any other
            // string falls back to home.
            binding.bottomNavigation.selectedItemId = when (intent.getStringExtra("navigate_to")) {
                "explore" -> R.id.navigation_explore
                "collection" -> R.id.navigation_collection
                else -> R.id.navigation_home
            }
        }
    }

    /**
     * Builds a new fragment on each call, so no fragment instance is reused across tab switches.
     */
    private fun fragmentFor(itemId: Int): Fragment? = when (itemId) {
        R.id.navigation_home -> com.example.nftgallery.ui.fragment.HomeFragment()
        R.id.navigation_profile -> com.example.nftgallery.ui.fragment.ProfileFragment()
        R.id.navigation_explore -> com.example.nftgallery.ui.fragment.ExploreFragment()
        R.id.navigation_collection -> com.example.nftgallery.ui.fragment.CollectionFragment()
        else -> null
    }
}
