/*
 * Emits and draws the pooled particle pattern that trails a ball, with a different pattern for
 * each level from 1 to 4. Each call to draw first adds new particles for the given level, using
 * rotating vectors and counters kept in fields between calls. It then draws every live particle
 * and returns to the pool each one whose own draw reports true. Any other level value adds nothing
 * but still draws and culls the existing particles. clear returns every particle to the pool, so
 * the list never holds freed objects.
 */
package elements.generic.balls

import com.badlogic.gdx.math.Vector2

import elements.generic.Elems
import elements.particles.BallPixel
import elements.particles.Pixel

import g.GArray
import g.GBatch
import g.GPooler
import g.GRand
import g.GTime

class BallParticleEmitter {

    val pixels = GArray<BallPixel>()
    val emitVec: Vector2 = Vector2(0f, 0.7f)
    val emitVec2: Vector2 = Vector2(0f, 3.4f)
    val emitVec3: Vector2 = Vector2(0f, 1.4f)
    val emitVec4: Vector2 = Vector2(0f, 5.5f)
    var gauss4 = 0.6f
    var gaussUp = 0.08f
    // (x, y) direction pairs, stepped through two values at a time
    val lvl1anim = floatArrayOf(
        0f, 1f,
        1f, 1f,
        1f, 0f,
        1f, -1f,
        0f, -1f,
        -1f, -1f,
        -1f, 0f,
        -1f, 1f,
    )
    /**
     * Always even, so index + 1 never passes the end and the mirrored read below never goes below
     * zero.
     */
    var lvl1animIndex: Int = 0

    internal fun draw(batch: GBatch, lvl: Int, elem: Elems, targetX: Float, targetY: Float, speedMul: Float, blockLeftForBounce: Int, dir: Vector2) {
        when(lvl) {
            1 -> {
                // Steps one direction pair on only on frames where GTime.alternate is set,
                // wrapping modulo 16.
                if(GTime.alternate) lvl1animIndex = (lvl1animIndex + 2) % lvl1anim.size
                pixels.add(BallPixel.obtain(false, elem.ballColors[0], 0f, 0f, lvl1anim[lvl1animIndex + 0] * 2, lvl1anim[lvl1animIndex + 1] * 2, 0f, Pixel.hw, 15f))
                // Reads the table backwards so this particle mirrors the first one. With index 0
                // the first gets (0, 2) and this one reads entries 15 and 14 and gets (2, -2).
                pixels.add(BallPixel.obtain(false, elem.ballColors[0], 0f, 0f, lvl1anim[lvl1anim.size - 1 - lvl1animIndex - 0] * 2, lvl1anim[lvl1anim.size - 1 - lvl1animIndex - 1] * 2, 0f, Pixel.hw, 15f))
            }
            2 -> {
                // The spin per frame grows with the squared length of dir and with frame time, so
                // a faster ball swirls faster.
                emitVec2.rotate(dir.len2() * 0.05f * GTime.delta)
                pixels.add(BallPixel.obtain(blockLeftForBounce > 1, elem.ballColors[1], 0f, 0f, emitVec2.x, emitVec2.y, 0f, 0f, 5f))
                emitVec2.rotate(120f)
                pixels.add(BallPixel.obtain(blockLeftForBounce > 1, elem.ballColors[1], 0f, 0f, emitVec2.x, emitVec2.y, 0f, 0f, 5f))
                emitVec2.rotate(120f)
                pixels.add(BallPixel.obtain(blockLeftForBounce > 1, elem.ballColors[1], 0f, 0f, emitVec2.x, emitVec2.y, 0f, 0f, 5f))
                // Three 120 degree turns add up to 360, so only the speed-based spin above carries
                // over to the next frame.
                emitVec2.rotate(120f)
            }
            3 -> {
                // Spins twice as fast per unit of squared speed as level 2. The four 90 degree
                // turns below add up to a full turn, and the two colors alternate between opposite
                // pairs.
                emitVec3.rotate(dir.len2() * 0.1f * GTime.delta)
                pixels.add(BallPixel.obtain(blockLeftForBounce > 1, elem.ballColors[2], emitVec3.x, emitVec3.y, 0f, 0f, 0f, 0f, 5f))
                emitVec3.rotate(90f)
                pixels.add(BallPixel.obtain(blockLeftForBounce > 1, elem.ballColors[1], emitVec3.x, emitVec3.y, 0f, 0f, 0f, 0f, 5f))
                emitVec3.rotate(90f)
                pixels.add(BallPixel.obtain(blockLeftForBounce > 1, elem.ballColors[2], emitVec3.x, emitVec3.y, 0f, 0f, 0f, 0f, 5f))
                emitVec3.rotate(90f)
                pixels.add(BallPixel.obtain(blockLeftForBounce > 1, elem.ballColors[1], emitVec3.x, emitVec3.y, 0f, 0f, 0f, 0f, 5f))
                emitVec3.rotate(90f)
            }
            4 -> {
                // Moves gaussUp toward whichever side brings gauss4 back to 0.6, so gauss4 swings
                // around 0.6. From 0.6 and 0.08 it steps to 0.69 with gaussUp 0.09, then 0.77 with
                // 0.08.
                if(gauss4 > 0.6f) gaussUp -= 0.01f else gaussUp += 0.01f
                gauss4 += gaussUp
                // Sets the squared length, so the radius is the square root of gauss4.
                emitVec4.setLength2(gauss4)
                emitVec4.rotate(10 * speedMul)
                // Six particles get true and six get false. In each group three start at +emitVec4
                // and three at -emitVec4, with Gaussian spreads scaled by gauss4.
                pixels.add(BallPixel.obtain(true, elem.ballColors[3], emitVec4.x, emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(true, elem.ballColors[3], emitVec4.x, emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(true, elem.ballColors[3], emitVec4.x, emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(true, elem.ballColors[3], -emitVec4.x, -emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(true, elem.ballColors[3], -emitVec4.x, -emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(true, elem.ballColors[3], -emitVec4.x, -emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(false, elem.ballColors[3], emitVec4.x, emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(false, elem.ballColors[3], emitVec4.x, emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(false, elem.ballColors[3], emitVec4.x, emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(false, elem.ballColors[3], -emitVec4.x, -emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(false, elem.ballColors[3], -emitVec4.x, -emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
                pixels.add(BallPixel.obtain(false, elem.ballColors[3], -emitVec4.x, -emitVec4.y, GRand.gauss(gauss4), GRand.gauss(gauss4)))
            }
        }

        // Walks backwards so removeIndex does not shift particles that have not yet been visited.
        // Each removed particle goes back to the pool first.
        for (p in pixels.size - 1 downTo 0) {
            if (pixels[p].draw(batch, targetX, targetY, elem, dir)) {
                GPooler.free(pixels[p])
                pixels.removeIndex(p)
            }
        }
    }

    fun clear() {
        pixels.forEach { GPooler.free(it) }
        pixels.clear()
    }
}
