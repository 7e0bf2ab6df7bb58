/*
 * Holds the game's UI state: the current screen, the chosen standard or custom level, player
 * stats, and database-backed level lists. The lists and stats come from GameRepository flows,
 * shared as StateFlows while the UI collects them. Each write launches a coroutine in
 * viewModelScope, so callers never wait for it to finish. The selected custom level decides how a
 * win is recorded.
 */
package com.example.ui.game

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.database.AppDatabase
import com.example.data.entity.CustomLevel
import com.example.data.entity.GameStats
import com.example.data.entity.LevelProgress
import com.example.data.repository.GameRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GameViewModel(application: Application) : AndroidViewModel(application) {

    private val database = AppDatabase.getDatabase(application, viewModelScope)
    private val repository = GameRepository(database.gameDao())

    init {
        // Pre-seed base levels
        viewModelScope.launch {
            // Seeding runs in the background, so levelsState can still show its empty initial
            // value when the UI first reads it.
            repository.ensureLevelsSeeded()
        }
    }

    // App navigation state
    private val _currentScreen = MutableStateFlow(GameScreen.TITLE)
    val currentScreen: StateFlow<GameScreen> = _currentScreen.asStateFlow()

    // Observe database changes for level progress
    val levelsState: StateFlow<List<LevelProgress>> = repository.allLevels.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Observe custom levels
    val customLevelsState: StateFlow<List<CustomLevel>> = repository.customLevels.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Observe published custom levels
    val publishedLevelsState: StateFlow<List<CustomLevel>> = repository.publishedLevels.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // The currently playing custom level (null for standard levels)
    private val _selectedCustomLevel = MutableStateFlow<CustomLevel?>(null)
    /**
     * A null value means a standard level is being played. handleLevelVictory checks this to
     * choose how to record a win.
     */
    val selectedCustomLevel: StateFlow<CustomLevel?> = _selectedCustomLevel.asStateFlow()

    // Live player stats, with defaults when none are stored
    val statsState: StateFlow<GameStats> = repository.gameStats.map { it ?: GameStats() }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = GameStats()
    )

    // The active level number selected for entry
    private val _selectedLevel = MutableStateFlow(1)
    val selectedLevel: StateFlow<Int> = _selectedLevel.asStateFlow()

    fun navigateTo(screen: GameScreen) {
        _currentScreen.value = screen
    }

    /**
     * Clearing the custom level first makes a later win count as a standard level. Both selections
     * are set before the screen switches, so gameplay sees them.
     */
    fun selectLevelAndPlay(levelId: Int) {
        _selectedCustomLevel.value = null
        _selectedLevel.value = levelId
        _currentScreen.value = GameScreen.GAMEPLAY
    }

    /**
     * selectedLevel is not changed and still holds the last standard level number.
     */
    fun selectCustomLevelAndPlay(customLevel: CustomLevel) {
        _selectedCustomLevel.value = customLevel
        _currentScreen.value = GameScreen.GAMEPLAY
    }

    fun saveCustomLevel(level: CustomLevel) {
        viewModelScope.launch {
            repository.saveCustomLevel(level)
        }
    }

    fun deleteCustomLevel(level: CustomLevel) {
        viewModelScope.launch {
            repository.deleteCustomLevel(level)
        }
    }

    /**
     * Saves a copy marked as published through the normal save path. The caller's object is not
     * changed.
     */
    fun publishCustomLevel(level: CustomLevel) {
        viewModelScope.launch {
            repository.saveCustomLevel(level.copy(isPublished = true))
        }
    }

    /**
     * The branch depends on the selected custom level, not on levelId. For example, with a custom
     * level selected, levelId 3, 5 coins and 2 stars add only 5 coins, and the stars are ignored.
     */
    fun handleLevelVictory(levelId: Int, coinsCollected: Int, starsCount: Int) {
        if (_selectedCustomLevel.value == null) {
            viewModelScope.launch {
                repository.completeLevel(levelId, coinsCollected, starsCount)
            }
        } else {
            // For custom levels, only the collected coins are added
            viewModelScope.launch {
                repository.addCoins(coinsCollected)
            }
        }
    }

    fun buySkin(skinId: String, cost: Int, onSuccess: () -> Unit) {
        viewModelScope.launch {
            val success = repository.unlockSkin(skinId, cost)
            // onSuccess runs only when the unlock reports success, and it runs on viewModelScope's
            // main dispatcher. A failed unlock calls nothing.
            if (success) onSuccess()
        }
    }

    fun equipSkin(skinId: String) {
        viewModelScope.launch {
            repository.equipSkin(skinId)
        }
    }

    fun toggleSound() {
        viewModelScope.launch {
            // The new value flips the cached stats. Until the stats flow has emitted, the cache
            // holds the default GameStats().
            val newState = !statsState.value.soundEnabled
            repository.toggleSound(newState)
        }
    }

    fun unlockAllLevels() {
        viewModelScope.launch {
            repository.unlockAllLevels()
        }
    }

    fun resetAllData() {
        viewModelScope.launch {
            repository.resetAllData()
            // These resets run in the same coroutine, so they happen only after the repository
            // reset returns.
            _selectedLevel.value = 1
            navigateTo(GameScreen.TITLE)
        }
    }
}
