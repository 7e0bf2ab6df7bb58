/*
 * Defines the fixed catalog of player looks that can be bought. Each Skin pairs a display name and
 * a cost with body and trail colors, a circle-or-not shape flag, and eye, bandana and glow
 * settings. The companion holds the catalog and maps a stored id back to an entry, falling back to
 * the first one.
 */
package com.example.ui.game

import androidx.compose.ui.graphics.Color

data class Skin(
    val id: String,
    val name: String,
    val cost: Int,
    val primaryColor: Color,
    val trailColor: Color,
    val isCircle: Boolean = true,
    val eyeColor: Color = Color.White,
    val hasBandana: Boolean = false,
    val bandanaColor: Color = Color.Red,
    val glow: Boolean = false
) {
    companion object {
        /**
         * Entries are ordered by ascending cost, from 0 to 2000. Index 0 is the only free entry,
         * and getById uses it as its default. Trail colors are ARGB values with a lower alpha byte
         * than the opaque body colors.
         */
        val ALL_SKINS = listOf(
            Skin("classic_runner", "Classic Runner", 0, Color(0xFF2196F3), Color(0x882196F3), isCircle = true, hasBandana = true, glow = false),
            Skin("bubble_champion", "Bubble Champion", 40, Color(0xFFFF8A80), Color(0xAA80D8FF), isCircle = true, hasBandana = true, bandanaColor = Color.Blue, glow = false),
            Skin("neon_ninja", "Neon Ninja", 100, Color(0xFF39FF14), Color(0x8839FF14), isCircle = false, eyeColor = Color.Black, glow = true),
            Skin("cyber_robot", "Cyber Robot", 200, Color(0xFF757575), Color(0x8800E5FF), isCircle = false, eyeColor = Color.Red, glow = true),
            Skin("forest_ranger", "Forest Ranger", 350, Color(0xFF2E7D32), Color(0x8881C784), isCircle = true, hasBandana = true, bandanaColor = Color.Yellow, glow = false),
            Skin("ice_warrior", "Ice Warrior", 500, Color(0xFF00E5FF), Color(0x88E0F7FA), isCircle = false, eyeColor = Color.Blue),
            Skin("shadow_ghost", "Shadow Ghost", 750, Color(0xFF424242), Color(0x33000000), isCircle = true, eyeColor = Color.Magenta),
            Skin("fire_knight", "Fire Knight", 1000, Color(0xFFFF3D00), Color(0x99FFEA00), isCircle = false, eyeColor = Color.Yellow, glow = true),
            Skin("golden_emperor", "Golden Emperor", 1200, Color(0xFFD4AF37), Color(0xAAFFFFFF), isCircle = true, eyeColor = Color(0xFF303030), glow = true),
            Skin("void_specter", "Void Specter", 1500, Color(0xFF673AB7), Color(0xAA9C27B0), isCircle = false, eyeColor = Color(0xFF00FF00), glow = true),
            Skin("spectrum_wave", "Spectrum Wave", 2000, Color(0xFFFF007F), Color(0xAA00E5FF), isCircle = true, eyeColor = Color.Yellow, glow = true)
        )

        /**
         * A linear scan that returns the first match. An unknown or empty id never yields null; it
         * gives the Classic Runner entry, so getById("missing") returns the cost-0 skin.
         */
        fun getById(id: String): Skin {
            return ALL_SKINS.find { it.id == id } ?: ALL_SKINS[0]
        }
    }
}
