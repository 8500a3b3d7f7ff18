/*
 * Tracks a player's position, buffered position and duration as PositionState values and publishes
 * them to positionState and to an optional time bar. The values come from three sources: a loop
 * that polls the player, the player event callback s, and the time bar callbacks b, g and e. While
 * scrubbing is set or the time bar view has focus, the loop leaves positionState alone, so only
 * the time bar callbacks update it. On ON_DESTROY the helper detaches from the time bar, the
 * player and the lifecycle.
 */
package com.example.android.uamp

import android.view.View
import androidx.lifecycle.g0
import androidx.lifecycle.i0
import androidx.lifecycle.y
import androidx.lifecycle.y0
import androidx.lifecycle.z
import com.google.android.exoplayer2.e3
import com.google.android.exoplayer2.h
import com.google.android.exoplayer2.h0
import com.google.android.exoplayer2.h2
import com.google.android.exoplayer2.h3
import com.google.android.exoplayer2.i3
import com.google.android.exoplayer2.j3
import com.google.android.exoplayer2.j4
import com.google.android.exoplayer2.k2
import com.google.android.exoplayer2.k3
import com.google.android.exoplayer2.l3
import com.google.android.exoplayer2.v0
import com.google.android.exoplayer2.w
import com.google.android.exoplayer2.ui.i
import com.google.android.exoplayer2.ui.m0
import com.google.android.exoplayer2.ui.n0
import com.google.android.gms.internal.consent_sdk.m1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.s2

class ExoPlayerHelper(owner: i0, val player: h0) : j3, m0 {
    /**
     * Optional; every use goes through a nullable cast, so a null bar only skips the bar updates.
     * It is cleared on destroy.
     */
    var timeBar: n0? = null
    val seekStepLargeMs = 1000L
    val seekStepSmallMs = 200L
    private var updateJob: s2? = null

    /**
     * Set by g and cleared by e once a drag ends. The poll loop reads it to avoid overwriting a
     * position being dragged.
     */
    var scrubbing = false; private set
    /**
     * Holds null until the first state is published.
     */
    val positionState = y0<PositionState>(null)

    init {
        // Registration happens only for a lifecycle that is not yet DESTROYED. Otherwise nothing
        // is attached and updateJob stays null.
        if(owner.lifecycle.b() != z.DESTROYED) {
            updateJob = m1.t(m1.q(owner), null, updatePositionLoop(this), 3)

            owner.lifecycle.a(
                object : g0 {
                    override fun onStateChanged(source: i0, event: y) {
                        if (event == y.ON_DESTROY) {
                            updateJob?.a(null)
                            updateJob = null
                            (timeBar as i?)?.x?.remove(this@ExoPlayerHelper)
                            (timeBar as i?)?.x?.remove(this@ExoPlayerHelper)
                            timeBar = null
                            (player as v0).Q(this@ExoPlayerHelper)

                            source.lifecycle.c(this)
                        }
                    }
                })

            (player as v0).l.a(this)
        }
    }

    override fun s(player: l3, events: i3) {
        if (events.a(11, 0, 4, 5, 7)) {
            // The three values come from the player and are pushed to the bar and then to
            // positionState.
            val newPosition = PositionState((player as h).b(), (player as v0).u(), player.A())
            (timeBar as i?)?.run {
                setDuration(newPosition.duration)
                setBufferedPosition(newPosition.bufferedPosition)
                setPosition(newPosition.position)
            }
            positionState.k(newPosition)
        }
    }
    /**
     * The drag position is published without seeking. The player's current values fill the other
     * two fields.
     */
    override fun b(timeBar: n0, positionMs: Long) {
        positionState.k(PositionState((player as h).b(), (player as v0).u(), positionMs))
    }
    override fun g(timeBar: n0, positionMs: Long) {
        scrubbing = true
    }
    override fun e(timeBar: n0, positionMs: Long, canceled: Boolean) {
        // A canceled drag does not seek, but positionMs is still published.
        if (!canceled) {
            (player as h).j((player as v0).y(), positionMs, false)
        }
        positionState.j(PositionState((player as h).b(), (player as v0).u(), positionMs))
        // This is cleared only after publishing, so the loop resumes from the dropped position.
        scrubbing = false
    }

    /**
     * Of the callbacks, only s, b, g and e have bodies. The rest do nothing.
     */
    override fun K(playbackParameters: e3) {}
    override fun A(h1: h2, reason: Int) {}
    override fun G(size: com.google.android.exoplayer2.video.h0) {}
    override fun C(list: List<*>) {}
    override fun r(metadata: com.google.android.exoplayer2.metadata.c) {}
    override fun D(state: Int, playWhenReady: Boolean) {}
    override fun Q(isLoading: Boolean) {}
    override fun J(width: Int, height: Int) {}
    override fun t(state: Int, playWhenReady: Boolean) {}
    override fun f(isPlaying: Boolean) {}
    override fun I(tracks: com.google.android.exoplayer2.trackselection.b0) {}
    override fun o(reason: Int, oldPosition: k3, newPosition: k3) {}
    override fun E(error: w) {}
    override fun m(cues: com.google.android.exoplayer2.text.e) {}
    override fun q(shuffleModeEnabled: Boolean) {}
    override fun l(reason: Int) {}
    override fun B(playWhenReady: Boolean) {}
    override fun x() {}
    override fun a(repeatMode: Int) {}
    override fun n(metadata: com.google.android.exoplayer2.v) {}
    override fun F() {}
    override fun d(j4: j4) {}
    override fun v(shuffleModeEnabled: Int) {}
    override fun j(state: Int, playWhenReady: Boolean) {}
    override fun u(repeatMode: Int) {}
    override fun h(error: h3) {}
    override fun p(playbackParameters: k2) {}
    override fun c(error: w) {}
    override fun z() {}
}

/**
 * The loop never exits on its own and takes its values from holder each pass.
 */
private fun updatePositionLoop(holder: ExoPlayerHelper): suspend CoroutineScope.() -> Unit = {
    while (true) {
        val newPosition = PositionState((holder.player as h).b(), (holder.player as v0).u(), (holder.player as v0).A())
        // A null time bar, or one that is not a View, counts as unfocused.
        if (!holder.scrubbing && (holder.timeBar as? View)?.isFocused != true) {
            holder.positionState.j(newPosition)
        }
        // A duration of 5000 gives 50 ms, 600000 gives 100 ms, and 1000 gives 16 ms. Zero or
        // negative durations also give 16 ms.
        delay(Math.max(16, Math.min(100, newPosition.duration.div(100)))) // duration / 100, kept within 16..100 ms
    }
}
