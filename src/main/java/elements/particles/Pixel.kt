/*
 * Pooled square particles that draw one pixel texture, tinted by a palette of packed colors and
 * sized to a fraction of a block cell. A caller gets an instance from obtain(), which fills in its
 * palette, position, tick source and boost color, and hands it back with free(). Each frame it
 * calls one draw variant. draw() steps through the palette in a loop. drawBlock() darkens or
 * lightens the tint from the game clock and nearby balls, or shows boostColor once after
 * explode().
 */
package elements.particles

import assets.AssetMan
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import elements.generic.balls.Ball
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooled
import g.GPooler
import g.GRand
import g.GTime
import jeu.S
import kotlin.reflect.full.createInstance

class Pixel : AbstractPixel() {
    /**
     * Returns false, so this particle never asks to be removed, and draws it shifted by the
     * offsets.
     */
    fun draw(batch: GBatch, xOffset: Float, yOffset: Float): Boolean {
        // The palette moves on a step only on ticks where speed() equals this pixel's random next
        // value, so pixels with different next values change at different moments.
        if (next == speed()) {
            index++;index %= colors.size
        }
        batch.setColor(colors[index]);batch.draw(AssetMan.pixel, xOffset + x, yOffset + y, w, w);return false
    }

    fun draw(batch: GBatch): Boolean {
        if (next == speed()) {
            index++;index %= colors.size
        }
        batch.setColor(colors[index]);batch.draw(AssetMan.pixel, x, y, w, w);return false
    }

    fun drawWithBoost(batch: GBatch) {
        // Draws with a palette entry shifted by indexBoost, wrapping modulo the palette size, and
        // leaves index unchanged.
        batch.setColor(colors[(index + indexBoost) % colors.size]); batch.draw(AssetMan.pixel, x, y, w, w)
    }

    var boostColor = 0f
    fun drawBlock(batch: GBatch): Boolean {
        if (boost) batch.setColor(boostColor) else {
            //let's check around for light
            light()
            // The clamp keeps index in 0..6, so any palette used here needs at least seven
            // entries.
            index -= indexBoost;index = MathUtils.clamp(index, 0, 6)
            batch.setColor(colors[index])
        }
        // A boost frame shows once: the flag is cleared and true is returned on that frame only.
        batch.draw(AssetMan.pixel, x, y, w, w);if (boost) {
            boost = false;return true
        }
        return false
    }

    private fun light() {
        if (GTime.oneToFour == 3) ++index
        if (GTime.alternate) for (ball in GCollector.getArray(Ball::class)) {
            // Compares squared distances, so no square root is needed; a ball of lvl 2 darkens
            // pixels whose centers lie within sqrt(1700), about 41.2 units.
            if (Vector2.dst2(ball.centerX, ball.centerY, x + hw, y + hw) < ball.lvl * 850f) --index
        }
    }

    var next = GRand.nextInt(50)
    var speed: () -> Int = { GTime.to50 }
    var offset: Int = 0
    var boost = false
    fun explode() {
        boost = true
    }

    override fun free() {
        if (GPooler.map.containsKey(Pixel::class)) {
            GPooler.map[Pixel::class]!!.free(this)
        }
        // Index and indexBoost are reset even when no pool exists, so a reused pixel starts from
        // the first color.
        index = 0; indexBoost = 0
    }

    companion object {
        val realW = S.Bloc.w / S.Bloc.pixelsX
        val w = realW * .85f;val hw = w / 2
        fun obtain(colors: GArray<Float>, x: Float, y: Float, boostColor: Float, speed: () -> Int = { GTime.to50 }): Pixel {
            // The pool is created lazily on first use and shared by every Pixel.
            if (!GPooler.map.containsKey(Pixel::class)) GPooler.map[Pixel::class] = object : GPooled<Any>() {
                override fun init(): Any = Pixel::class.createInstance()
            }
            val pixel = GPooler.map[Pixel::class]!!.obtain() as Pixel
            pixel.colors = colors
            pixel.speed = speed
            pixel.offset = 0
            pixel.x = x
            pixel.y = y
            pixel.boostColor = boostColor
            pixel.boost = false
            return pixel
        }
    }
}
