/*
 * Plays short game cues and a looping background melody through two ToneGenerator instances on the
 * music stream: the cue one at volume 75 and the music one at 14. Every cue returns at once when
 * the instance is disabled. Multi-note cues start the first tone on the calling thread and hand
 * later notes to a new thread that sleeps just past the previous note's length. Music runs on its
 * own daemon thread steered by a volatile flag, and release is meant as the final call.
 */
package com.example.ui.game

import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log

class SoundEffects(private val enabled: Boolean) {
    /**
     * Stays null if construction fails. Every use goes through ?., so cues then play nothing
     * instead of throwing.
     */
    private var toneGenerator: ToneGenerator? = null
    private var bgMusicGenerator: ToneGenerator? = null
    private var bgMusicThread: Thread? = null
    /**
     * Written by the caller's thread and read by the music loop, so volatile keeps the loop from
     * missing a stop.
     */
    @Volatile
    private var isPlayingBgMusic = false

    init {
        // If the first constructor throws, the second is never tried and both stay null. If only
        // the second throws, cues still work but music is silent.
        try {
            // Music stream, sound effects at volume 75
            toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, 75)
            // Softer volume for background music
            bgMusicGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, 14)
        } catch (e: Exception) {
            Log.e("SoundEffects", "Could not initialize ToneGenerators", e)
        }
    }

    private fun playTone(type: Int, duration: Int) {
        if (!enabled) return
        try {
            toneGenerator?.startTone(type, duration)
        } catch (e: Exception) {
            Log.e("SoundEffects", "Error playing tone", e)
        }
    }

    fun playCoin() {
        if (!enabled) return
        // The outer catch covers creating or starting the delay thread and falls back to a single
        // tone, since playTone already handles its own errors.
        try {
            // Two-note chime for coin pickup
            playTone(ToneGenerator.TONE_DTMF_D, 60)
            Thread {
                try {
                    // Sleeping 65 ms after a 60 ms note means the second note starts only after
                    // the first has ended.
                    Thread.sleep(65)
                    if (enabled) {
                        playTone(ToneGenerator.TONE_DTMF_9, 100)
                    }
                } catch (e: Exception) {}
            }.start()
        } catch (e: Exception) {
            playTone(ToneGenerator.TONE_DTMF_A, 80)
        }
    }

    fun playJump() {
        if (!enabled) return
        try {
            // Two short tones for the jump action
            playTone(ToneGenerator.TONE_PROP_BEEP2, 50)
            Thread {
                try {
                    Thread.sleep(55)
                    if (enabled) {
                        playTone(ToneGenerator.TONE_PROP_BEEP, 50)
                    }
                } catch (e: Exception) {}
            }.start()
        } catch (e: Exception) {
            playTone(ToneGenerator.TONE_PROP_BEEP, 60)
        }
    }

    fun playDeath() {
        if (!enabled) return
        try {
            // Two longer tones for death/crash
            playTone(ToneGenerator.TONE_SUP_BUSY, 180)
            Thread {
                try {
                    Thread.sleep(185)
                    if (enabled) {
                        playTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE, 250)
                    }
                } catch (e: Exception) {}
            }.start()
        } catch (e: Exception) {
            playTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE, 250)
        }
    }

    fun playLevelClear() {
        if (!enabled) return
        try {
            // Rising sequence of tones for a level clear
            Thread {
                try {
                    playTone(ToneGenerator.TONE_DTMF_0, 100)
                    Thread.sleep(120)
                    if (enabled) playTone(ToneGenerator.TONE_DTMF_3, 100)
                    Thread.sleep(120)
                    if (enabled) playTone(ToneGenerator.TONE_DTMF_6, 100)
                    Thread.sleep(120)
                    if (enabled) playTone(ToneGenerator.TONE_DTMF_9, 100)
                    Thread.sleep(120)
                    if (enabled) playTone(ToneGenerator.TONE_DTMF_A, 300) // final, longer note
                } catch (e: Exception) {}
            }.start()
        } catch (e: Exception) {
            playTone(ToneGenerator.TONE_DTMF_8, 250)
        }
    }

    fun playUnlock() {
        if (!enabled) return
        try {
            // Two-tone ping for unlocks
            playTone(ToneGenerator.TONE_DTMF_5, 90)
            Thread {
                try {
                    Thread.sleep(95)
                    if (enabled) playTone(ToneGenerator.TONE_DTMF_D, 180)
                } catch (e: Exception) {}
            }.start()
        } catch (e: Exception) {
            playTone(ToneGenerator.TONE_DTMF_7, 180)
        }
    }

    fun playDamage() {
        if (!enabled) return
        try {
            // Short blip for taking damage
            playTone(ToneGenerator.TONE_CDMA_PIP, 120)
        } catch (e: Exception) {
            playTone(ToneGenerator.TONE_PROP_BEEP2, 120)
        }
    }

    /**
     * Loops a soft DTMF melody on bgMusicGenerator in its own thread until stopBackgroundMusic.
     * A disabled instance, or one already playing, starts nothing.
     */
    fun startBackgroundMusic() {
        // The flag check keeps a second call from starting another loop while one is running.
        if (!enabled || isPlayingBgMusic) return
        isPlayingBgMusic = true
        bgMusicThread = Thread {
            // Eight notes, each sounding 220 ms on a 300 ms step, so one pass takes 2.4 s before
            // it repeats.
            val melody = intArrayOf(
                ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_3,
                ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_2
            )
            try {
                while (isPlayingBgMusic) {
                    for (tone in melody) {
                        // Checking before each note lets a stop end the phrase midway instead of
                        // after all eight notes.
                        if (!isPlayingBgMusic) break
                        bgMusicGenerator?.startTone(tone, 220)
                        Thread.sleep(300)
                    }
                }
            } catch (e: InterruptedException) {
                // stopBackgroundMusic interrupts the sleep
            } catch (e: Exception) {
                Log.e("SoundEffects", "Error playing background music", e)
            } finally {
                // Runs on every exit path, so a note cut off by an interrupt does not keep
                // sounding.
                bgMusicGenerator?.stopTone()
            }
        }.apply {
            isDaemon = true
            start()
        }
    }

    fun stopBackgroundMusic() {
        isPlayingBgMusic = false
        // The interrupt wakes the loop from its sleep at once. With no thread, only the flag is
        // cleared.
        bgMusicThread?.interrupt()
        bgMusicThread = null
    }

    /**
     * Stops the music and frees both generators, once the instance is no longer used.
     */
    fun release() {
        // The thread is read before stopBackgroundMusic nulls the field, so join can still wait
        // for its final stopTone.
        val musicThread = bgMusicThread
        stopBackgroundMusic()
        // The music thread's last stopTone comes before the release.
        musicThread?.join()
        toneGenerator?.release()
        bgMusicGenerator?.release()
    }
}
