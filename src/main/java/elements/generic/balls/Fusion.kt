/*
 * Pooled actor that sprays very short trail particles at points mirrored through (x, y). It sprays
 * two points, or four at level 3. add takes an instance from the pool, registers it with
 * GCollector and resets all its state, including a random start angle. Each gAct call turns the
 * offset vector further and shrinks it, so the points spiral inward. gAct returns true on its 51st
 * call.
 */
package elements.generic.balls

import com.badlogic.gdx.math.Vector2

import elements.particles.Particle
import elements.particles.TrailParticle

import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooler
import g.GRand

class Fusion : GActor {
    var x = 0f
    var y = 0f
    lateinit var colors: GArray<Float>

    val vec: Vector2 = Vector2()
    var index = 0
    var lvl3 = false

    override fun gAct(batch: GBatch): Boolean {
        Particle.add(x + vec.x, y + vec.y, TrailParticle.obtain(colors, TrailParticle.veryShort))
        Particle.add(x - vec.x, y - vec.y, TrailParticle.obtain(colors, TrailParticle.veryShort))
        if (lvl3) {
            Particle.add(x + vec.x, y - vec.y, TrailParticle.obtain(colors, TrailParticle.veryShort))
            Particle.add(x - vec.x, y + vec.y, TrailParticle.obtain(colors, TrailParticle.veryShort))
        }
        // Turns by index degrees, so the spiral turns faster every frame: 0, then 1, then 2
        // degrees.
        vec.rotate(index.toFloat())
        // Divides the squared length by 1.07, which shrinks the radius by about 3.4 percent per
        // frame.
        vec.setLength2(vec.len2() / 1.07f)
        index++
        return index > 50
    }

    companion object {
        fun add(x: Float, y: Float, colors: GArray<Float>, lvl: Int) {
            val f = GPooler.getInstance<Fusion>()
            GCollector.add(Fusion::class, f)
            f.x = x
            f.y = y
            f.colors = colors
            f.vec.set(11f, 0f)
            f.vec.rotate(GRand.float(0f, 360f))
            f.index = 0
            f.lvl3 = lvl == 3
        }
    }
}
