/*
 * Builds a floating text out of pooled pixel particles, one for each lit cell of each character's
 * font bitmap, and animates it frame by frame. create reuses a pooled instance and frees the
 * pixels from its last use first. draw advances the shared ttl counter, lifts the text and draws a
 * sliding window of pixels. It returns true once that window has passed the end, and free hands
 * the instance back to the pool.
 */
package elements.generic

import com.badlogic.gdx.math.MathUtils

import elements.particles.IngameTxtPixel

import g.GArray
import g.GBatch
import g.GPooler

import menu.fonts.Font

class IngameTxt {

    companion object {
        const val wMod = 0.75f
        fun create(x: Float, y: Float, txt: String, colors: GArray<Float>): IngameTxt {
            val ingameTxt = GPooler.getInstance<IngameTxt>()
            ingameTxt.pixels.forEach {
                GPooler.free(it)
                it.index = 0
                it.indexBoost = 0
            }
            ingameTxt.pixels.clear()
            var nb = 0
            txt.forEach {
                val f = Font.get(it)
                for (k in f.pixels.indices) for (i in f.pixels[k].indices)
                    if (f.pixels[k][i] == '1') {
                        // Cells are scaled by wMod and each character shifts 6 columns, e.g. the
                        // third character (nb = 2) at column 1 sits at 1 + 2*6*0.75 = 10.
                        ingameTxt.pixels.append(IngameTxtPixel.obtain(i + nb * 6 * wMod, k * wMod))
                    }
                nb++
            }
            ingameTxt.x = x; ingameTxt.y = y
            ingameTxt.ttl = 0
            ingameTxt.colors = colors
            return ingameTxt
        }
    }

    private var ttl = 0
    private var x = 0f; private var y = 0f
    private var pixels = GArray<IngameTxtPixel>()
    private var colors = GArray<Float>()

    fun draw(batch: GBatch): Boolean {
        // The rise slows as ttl grows: 10/5 = 2 on the first frame, 10/25 = 0.4 at ttl 20.
        y += 10f / (ttl + 5)
        // Since ttl grows by 4 per frame, the colour index moves two entries per frame and stays
        // on the last entry.
        batch.color = colors[MathUtils.clamp(ttl / 2, 0, colors.size-1)]
        // Pixels appear 7 per ttl unit, so 28 per frame, and start disappearing from the front
        // once ttl passes 160.
        val minIndex = Math.max(0, ttl - 160)
        val maxIndex = Math.min(pixels.size - 1, ttl * 7)
        for (index in minIndex..maxIndex){
            pixels[index].draw(batch, ttl, x, y)
        }
        ttl += 4
        return minIndex > pixels.size - 2
    }

    fun free() { GPooler.free(this) }
    fun boost() { ttl += 6 }
}
