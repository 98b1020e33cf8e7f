/*
 * Precomputes ramps as GArray<Float> for later lookup by index: packed colours from grad and
 * lvlGrad, and plain values from sizes. Each channel moves from its pair's first value toward its
 * second in equal steps. The first entry is already one step in, and the last entry lands on the
 * second value. With pr = (1, 0) and 7 steps, red runs 6/7, 5/7, and so on down to 0.
 */
package elements.generic

import com.badlogic.gdx.utils.NumberUtils

import g.GArray

object Painter{
    fun grad(pr: Pair<Float, Float>, pg: Pair<Float, Float>, pb: Pair<Float, Float>, alpha: Float): GArray<Float> {
        return grad(pr, pg, pb, alpha, 7)
    }
    fun lvlGrad(pr: Pair<Float, Float>, pg: Pair<Float, Float>, pb: Pair<Float, Float>, alpha: Float): GArray<Float> {
        return grad(pr, pg, pb, alpha, 3)
    }
    private fun grad(pr: Pair<Float, Float>, pg: Pair<Float, Float>, pb: Pair<Float, Float>, alpha: Float, steps: Int): GArray<Float> {
        val floatSteps = steps.toFloat()
        val deltaR = getStep(pr, floatSteps); val deltaG = getStep(pg, floatSteps); val deltaB = getStep(pb, floatSteps)
        val array = GArray<Float>()
        for (i in 0 until steps){
            array.add(
                toFloatBits(
                    alpha, pr.first-(i + 1) * deltaR, pg.first -(i + 1) * deltaG, pb.first-(i + 1) * deltaB
                )
            )
        }
        return array
    }
    /**
     * Always yields 7 entries whatever steps is: size (14, 0) with steps 7 gives delta 2, so 12,
     * 10, and so on down to 0.
     */
    fun sizes(size: Pair<Float, Float>, steps: Float): GArray<Float> {
        val deltaSize = getStep(size, steps)
        val array = GArray<Float>()
        for (i in 0 until 7) array.add(size.first - (i + 1) * deltaSize)
        return array
    }
    /**
     * Packed as ABGR. Each channel is expected in 0..1, scaled to 0..255 and
     * truncated.
     */
    fun toFloatBits(a: Float, r: Float, g: Float, b: Float): Float {
        // Alpha sits in the top byte and red in the lowest, so an opaque pure red is 0xFF0000FF
        // before conversion.
        val color = ((255*a).toInt() shl 24) or ((255*b).toInt() shl 16) or
                ((255*g).toInt() shl 8) or ((255*r).toInt())
        return NumberUtils.intToFloatColor(color)
    }
    /**
     * Positive when the ramp descends, so subtracting multiples of it moves from first toward
     * second.
     */
    private fun getStep(pair: Pair<Float, Float>, steps: Float): Float = (pair.first - pair.second) / steps
}
