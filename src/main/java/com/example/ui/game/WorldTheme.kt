/*
 * A fixed set of five level themes, each carrying a display label plus sky, ground and accent
 * colors as Compose ARGB values, in declaration order.
 */
package com.example.ui.game

import androidx.compose.ui.graphics.Color

enum class WorldTheme(val label: String, val skyColor: Color, val groundColor: Color, val accentColor: Color) {
    GRASSLANDS("Grasslands", Color(0xFFE0F7FA), Color(0xFF4CAF50), Color(0xFF8D6E63)),
    DESERT("Desert Dunes", Color(0xFFFFCC80), Color(0xFFFFA000), Color(0xFF795548)),
    ICE_WORLD("Glacier Pass", Color(0xFFE8EAF6), Color(0xFF81D4FA), Color(0xFF0288D1)),
    LAVA_WORLD("Volcanic Rift", Color(0xFF1E1E1E), Color(0xFFFF5722), Color(0xFF3E2723)),
    CYBER_WORLD("Neon Grid", Color(0xFF0F0C1B), Color(0xFFE040FB), Color(0xFF00E5FF))
}
