/*
 * Runs pooled particles whose behavior comes from a ParticleType: add registers a positioned
 * particle in GCollector, and actNDraw draws each one and removes those whose type reports
 * completion. explosion captures every live particle and background cell, sorted by distance from
 * a point, into a pooled Explosion that actNDraw then advances.
 */
package elements.particles

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import elements.generic.Elems
import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooler
import g.GRand
import g.GTime
import jeu.S
import shaders.BackgroundMesh

class Particle : GActor {

    lateinit var type: ParticleType

    var x = 0f
    var y = 0f

    override fun removed() {
        super.removed()
        free()
    }

    fun free() {
        type.free()
    }

    /**
     * Returns the type's draw result; true means actNDraw removes this particle.
     */
    override fun gAct(batch: GBatch): Boolean {
        return type.draw(batch, this)
    }

    companion object {

        fun obtain(): Particle {
            return GPooler.getInstance<Particle>()
        }

        /**
         * Registers the pooled particle in GCollector under Particle::class, so actNDraw,
         * explosion and flow see it.
         */
        fun add(x: Float, y: Float, type: ParticleType): Particle {
            return GPooler.getInstance<Particle>().apply {
                GCollector.add(Particle::class, this)
                this.type = type
                this.x = x
                this.y = y
            }
        }


        fun actNDraw(batch: GBatch) {
            GCollector.ifAvailable(Particle::class) {
                // Walks backwards so removeIndex(i) only shifts elements already visited.
                for (i in this.size - 1 downTo 0) {
                    if (this[i].gAct(batch)) {
                        val removed = this[i]
                        if (GPooler.map.containsKey(Particle::class)) {
                            GPooler.map[Particle::class]!!.free(removed)
                        }
                        this.removeIndex(i)
                        removed.removed()
                    }
                }
            }

            if (GTime.alternate) {
                for (it in explosions) {
                    it.act()
                }
            }
        }

        fun clear() {
            GCollector.ifAvailable(Particle::class) {
                for (i in this.size - 1 downTo 0) {
                    val p = this[i]
                    p.removed()
                    if (GPooler.map.containsKey(Particle::class)) {
                        GPooler.map[Particle::class]!!.free(p)
                    }
                }
                clear()
            }
        }

        private val explosions: GArray<Explosion> = GArray()
        private val newExploding: GArray<Particle> = GArray()
        private val newExplodingVert: GArray<Pair<Int, Int>> = GArray()


        private var lastExplosion = 0L
        fun explosion(x: Float, y: Float, elems: Elems) {
            // At most one explosion is created per rendered frame; later calls in the same frame
            // are ignored.
            if (Gdx.graphics.frameId == lastExplosion) return
            lastExplosion = Gdx.graphics.frameId

            // Background cells, sorted by distance to the explosion
            val vert = newExplodingVert
            for (col in 0 until BackgroundMesh.width - 1)
                for (row in 0 until BackgroundMesh.height - 1)
                    vert.append(col to row)
            // Cells sort by squared distance from their corner (col*squareWidth,
            // row*squareHeight); with squareWidth 10 and the explosion at (12, 0), cell (1,0) at
            // (10,0) scores 4 and comes before (0,0) at 144.
            vert.sort { a, b ->
                val dstA = Vector2.dst2(
                        a.first * BackgroundMesh.squareWidth,
                        a.second * BackgroundMesh.squareHeight,
                        x, y)
                val dstB = Vector2.dst2(
                        b.first * BackgroundMesh.squareWidth,
                        b.second * BackgroundMesh.squareHeight,
                        x, y)
                dstA.compareTo(dstB)
            }

            // Particles, sorted by distance to the explosion
            val particles: GArray<Particle> = GCollector.getArray(Particle::class)
            newExploding.addAll(particles)
            // If the comparison throws, the exception is discarded and the particles go on in
            // whatever order the sort left them.
            try {
                newExploding.sort { a, b ->
                    val dstA = Vector2.dst2(a.x, a.y, x, y)
                    val dstB = Vector2.dst2(b.x, b.y, x, y)
                    dstA.compareTo(dstB)
                }
            } catch (e : Exception) {
            }

            // A pooled Explosion receives both sorted lists, the center and the elems, with iter
            // reset to 0. It then joins explosions, which actNDraw advances.
            GPooler.getInstance<Explosion>().apply {
                this.exploding.addAll(newExploding)
                this.explodingBackground.addAll(vert)
                centerX = x
                centerY = y
                iter = 0
                elem = elems
            }.also {
                explosions.append(it)
            }

            // The shared scratch arrays are emptied so the next call starts with no cells or
            // particles.
            newExploding.clear()
            newExplodingVert.clear()
        }

        fun flow() {
            for (v in GCollector.getArray(Particle::class)) {
                // Clamping happens before the gaussian jitter is added, so a particle may sit
                // slightly outside [0, S.w-1] until the next call.
                v.x = MathUtils.clamp(v.x, 0f, S.w - 1f)
                v.y = MathUtils.clamp(v.y, 0f, S.h - 1f)
                v.x += GRand.gauss(0.1f)
                v.y += GRand.gauss(0.1f)
            }
        }

    }
}
