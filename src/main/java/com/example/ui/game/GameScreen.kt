/*
 * Names the five top-level screens, from the title screen to settings.
 */
package com.example.ui.game

enum class GameScreen {
    TITLE,
    LEVEL_SELECT,
    GAMEPLAY,
    SKINS_SHOP,
    SETTINGS
}
