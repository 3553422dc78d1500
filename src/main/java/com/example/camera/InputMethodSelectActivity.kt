package com.example.camera

import android.app.Activity
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View

class InputMethodSelectActivity : Activity() {
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Counts finished playbacks; the completion listener increments it before comparing.
     */
    private var playCount = 0
    private var maxPlayCount = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_ime)
        // Tapping the blank area closes the screen the same way the back button does.
        findViewById<View>(R.id.blankView).setOnClickListener {
            onBackPressed()
        }
        // create returns null if the player cannot be prepared, so the calls below use safe calls.
        mediaPlayer = MediaPlayer.create(
            this,
            Uri.parse("https://media.example/audio/ime_step2.mp3")
        )
        mediaPlayer?.setOnCompletionListener{
            // Replay the audio until it has been played maxPlayCount times
            when {
                // With maxPlayCount 2, the first completion sets playCount to 1 and replays; the
                // second sets it to 2, releases the player and clears the field.
                ++playCount >= maxPlayCount -> {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }

                else -> {
                    mediaPlayer?.start()
                }
            }
        }
        mediaPlayer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases a player that is still active; after the final completion the field is already
        // null.
        mediaPlayer?.release()
    }
}
