/*
 * Contract a particle's behavior follows: draw returns true to remove, plus explode and free.
 */
package elements.particles

import g.GBatch

interface ParticleType {

    /**
     * @return Should be removed
     */
    fun draw(batch: GBatch, particle: Particle): Boolean

    fun explode(amount: Float, centerX: Float, centerY: Float, particle: Particle)

    fun free()
}
