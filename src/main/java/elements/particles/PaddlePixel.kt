/*
 * Pooled paddle pixels that ease toward an anchor and draw a base square under a coloured top
 * square. obtain places the pixel at its anchor, nudges one axis by a Gaussian offset and sets
 * both easing divisors to 100. Each draw or drawBonus call runs update, which shrinks the divisors
 * until the pixel sits on its anchor, while drawFreeze draws only the top square without moving
 * it.
 */
package elements.particles

import assets.AssetMan
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import g.GArray
import g.GBatch
import g.GPooler
import g.GRand
import kotlin.math.absoluteValue
import kotlin.reflect.full.createInstance

class PaddlePixel: AbstractPixel(){
    var anchorX = 0f
    var anchorY = 0f
    var boost = false
    var yUpdateSpeed = 1f
    var xUpdateSpeed = 1f
    var speed = .3f
    override fun free(){
        GPooler.free(PaddlePixel::class){this}
        // index and indexBoost are reset after the pixel goes back to the pool. The companion free
        // does not reset them.
        index=0
        indexBoost=0
    }
    fun drawBonus(colors: GArray<Float>, batch: GBatch){
        update()
        batch.setColor(colors[0])
        // The rotation grows by 15 degrees per call, and because index is clamped to 0..6 it stops
        // at 90 degrees.
        batch.draw(AssetMan.pixel, x, y, w3d, w3d, index*angleStep)
        batch.setColor(colors[index])
        batch.draw(AssetMan.pixel, x, y, w, w, index*angleStep)
        index++
        index = MathUtils.clamp(index, 0, 6)
    }
    fun draw(batch: GBatch){
        update()
        batch.setColor(colors[0])
        batch.draw(AssetMan.pixel, x, y, w3d, w3d)

        // boost shows white for a single draw and is then cleared.
        if (boost){
            batch.color = Color.WHITE
            boost = false
        } else
            batch.setColor(colors[((index-indexBoost).absoluteValue)%colors.size])
        batch.draw(AssetMan.pixel, x, y, w, w)
    }
    /**
     * Moves the pixel 1/divisor of the way to its anchor. The divisors start at 100 and shrink
     * each call: y reaches the floor of 1 on the 21st update, x on the 40th. From then on each
     * update sets the coordinate exactly to its anchor.
     */
    private fun update(){
        x -= (x-anchorX)/xUpdateSpeed
        y-=(y-anchorY)/yUpdateSpeed
        yUpdateSpeed*=.8f
        xUpdateSpeed*=.89f
        if (yUpdateSpeed<1) yUpdateSpeed = 1f
        if (xUpdateSpeed<1) xUpdateSpeed = 1f
    }
    fun drawFreeze(batch: GBatch){
        batch.setColor(colors[index])
        batch.draw(AssetMan.pixel, x, y, w, w)
    }
    companion object{
        const val angleStep = 15f
        fun free(p:PaddlePixel){
            GPooler.free(PaddlePixel::class){p}
        }
        fun obtain(colors: GArray<Float>, x: Float, y: Float, offsetAmount: Float =1f):PaddlePixel{
            return GPooler.obtain(PaddlePixel::class){
                PaddlePixel::class.createInstance()}.apply{
                this.colors = colors
                index=0
                anchorX = x
                anchorY = y
                this.x = x
                this.y = y
                if (GRand.nextBoolean())
                    this.x += GRand.gauss(offsetAmount)
                else
                    this.y += GRand.gauss(offsetAmount)
                this.xUpdateSpeed = 100f
                this.yUpdateSpeed = 100f
            }
        }
        val w = Pixel.w
        val hw = w/2
        /**
         * The base square is 0.3 wider than the top square, so it shows as a rim.
         */
        val w3d = w+.3f
    }

}
