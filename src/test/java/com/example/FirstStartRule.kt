/*
 * A JUnit rule that resets process-wide state in its before step. It sets animator durations to
 * zero, closes the previous test's AppDatabase and clears its static field through reflection,
 * then clears lifecycle's cached AndroidViewModelFactory. Every UI test declares it at rule order
 * 0 so all of this happens before MainActivity is launched.
 */
package com.example

import android.animation.ValueAnimator
import androidx.lifecycle.ViewModelProvider
import com.example.data.database.AppDatabase
import org.junit.rules.ExternalResource

/**
 * MainActivity hides the system bars; on SDK 35 that starts a window-insets ValueAnimator.
 * Under Robolectric's paused looper it never ends unless animator durations are zero, and a
 * leftover animation keeps Compose from ever becoming idle (AppNotIdleException).
 *
 * Each test also starts as a first install. Robolectric gives every test a new Application and
 * data folder, but two statics outlive it: the AppDatabase singleton, and lifecycle's shared
 * AndroidViewModelFactory, which would hand GameViewModel the first test's Application.
 */
class FirstStartRule : ExternalResource() {
    override fun before() {
        ValueAnimator.setDurationScale(0f)
        // The old database is closed before its reference is dropped, so its connection does not
        // stay open into the next test.
        val database = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (database.get(null) as AppDatabase?)?.close()
        // With the static field null, the next request for the database builds a new one instead
        // of reusing the previous test's instance.
        database.set(null, null)
        // Clearing this private static field drops the factory that still holds the previous
        // test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }
            .set(null, null)
    }
}
