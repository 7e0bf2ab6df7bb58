/*
 * Sets up the app's only shown activity: it fixes the screen to landscape, lets content draw
 * behind the system bars, hides those bars, and then hands the window to the Compose App() tree.
 */
package com.example

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Lock orientation to landscape
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        
        // Enable Edge-to-Edge displays
        enableEdgeToEdge()
        
        // Hide system bars; a swipe shows them transiently
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // The behaviour is set before hide() so that the hide call, and any later swipe, follows
        // this transient mode instead of the default.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())

        // setContent runs last, so App() is attached to a window whose orientation and bar
        // settings have already been requested.
        setContent {
            App()
        }
    }
}
