/*
 * Sets up the main screen so that one nav controller drives both the bottom bar and the action
 * bar, and the up button goes back through it.
 */
package com.dravinor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.animetv.animetvonline.us2002.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The start: the nav graph's screens under an action bar that shows their titles, with a bottom
 * bar over the top-level ones.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Looked up on every read, so it works only after setContentView; the cast fails if
     * nav_host_fragment is not a NavHostFragment.
     */
    private val navController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val bottomBar = findViewById<BottomNavigationView>(R.id.bottom_nav)
        NavigationUI.setupWithNavController(bottomBar, navController)
        // Building the configuration from the bottom bar's menu makes each of its destinations top
        // level, so they show no up arrow.
        NavigationUI.setupActionBarWithNavController(this, navController, AppBarConfiguration.Builder(bottomBar.menu).build())
    }

    override fun onSupportNavigateUp() = navController.navigateUp() || super.onSupportNavigateUp()
}
