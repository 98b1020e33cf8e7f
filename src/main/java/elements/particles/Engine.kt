/*
 * Spawns, moves and retires particles for one EngineUser. Each actNDraw adds the user's embedded
 * particles and a trail on alternate frames, then draws every tracked particle and frees the
 * finished ones. Anchors must be added through addAnchorX and addAnchorY before any embedded
 * particle is created, since each one picks an anchor at random.
 */
package elements.particles

import elements.generic.Elems

import g.GArray
import g.GBatch
import g.GTime

class Engine {

    lateinit var embeddedX : () -> Float
    lateinit var embeddedY : () -> Float
    val particles = GArray<Particle>()
    val anchorsX = GArray<() -> Float>()
    val anchorsY = GArray<() -> Float>()
    var embeddedBehavior : (Particle, EmbeddedParticle) -> Unit = EmbeddedParticle.repulsionAttraction
    var boost = 25

    fun actNDraw(batch : GBatch, user: EngineUser){
        //generate particles
        repeat(user.amountEmbedded){
            addEmbedded(user)
        }

        if(GTime.alternate) {
            addTrail(user)
        }

        //draw particles, free and remove if necessary
        var i = 0
        // Index only advances when nothing is removed, because a removal shifts the next particle
        // into slot i.
        while (i < particles.size) {
            val p = particles[i]
            if (p.type.draw(batch, p)) {
                free(p)
            } else i++
        }
    }

    private fun addTrail(user: EngineUser){
        //trail
        val trail = TrailParticle.obtain(user.trailColor, user.trailDuration)
        val particle = Particle.add(user.initTrailX(), user.initTrailY(), trail)

        //slide the particle to simulate the real draw
        repeat(trail.index){
            particle.x += Elems.hSizes[it]
            particle.y += Elems.hSizes[it]
        }
    }

    private fun free(particle: Particle){
        particles.removeValue(particle, true)
        particle.free()
    }

    private fun addEmbedded(user: EngineUser) : Particle{
        //real particle
        val e = Particle.obtain()
        e.x = embeddedX()
        // Subtracting the remainder drops the fraction toward zero, so 3.7 becomes 3 and -3.7
        // becomes -3.
        e.x -= e.x % 1
        e.y = embeddedY()
        e.y -= e.y % 1

        //add type
        e.type = EmbeddedParticle.obtain(user.elem, anchorsX.random(), anchorsY.random(), user.embeddedStartIndex, user.embeddedColors, embeddedBehavior)

        //add real particle
        particles.add(e)

        return e
    }

    fun hit(user: EngineUser){
        // Adds boost plus one pairs, which is 26 with the default boost.
        repeat(boost + 1){
            addEmbedded(user)
            addTrail(user)
        }
    }

    fun addAnchorX(anchorX : () -> Float) : Engine{
        anchorsX.add(anchorX)

        return this
    }

    fun addAnchorY(anchorY : () -> Float) : Engine{
        anchorsY.add(anchorY)

        return this
    }

    fun reset(){
        particles.forEach { it.free() }
        particles.clear()
    }

    //draw particles from afar and let them be attracted
    fun appear(user: EngineUser){
        repeat(user.amountEmbedded * 30 + 1){
            val a = addEmbedded(user)
            val c = 13f
            // Starting thirteen times farther out gives the attraction movement room to pull the
            // particles in.
            a.x *= c
            a.y *= c

            (a.type as EmbeddedParticle).mvt = EmbeddedParticle.attraction
        }
    }
}
