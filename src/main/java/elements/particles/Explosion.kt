/*
 * Drains two queues a little on each act call. Queued particles go to their type's explode at the
 * explosion centre. Queued background grid points get per-element increments added to
 * BackgroundMesh's vertical and horizontal vertex arrays, and these increments shrink as iter
 * grows.
 */
package elements.particles

import elements.generic.Elems
import g.GArray
import g.GTime
import shaders.BackgroundMesh

class Explosion{
    var centerX = 0f
    var centerY = 0f
    var iter = 0
    val exploding = GArray<Particle>()
    val explodingBackground = GArray<Pair<Int, Int>>()
    var elem = Elems.NEUTRAL

    /**
     * Consumes from the front of both queues, which callers fill. With 45 queued particles one
     * call explodes 3 (45/20+1); with none it does nothing.
     */
    fun act(){
        // iter advances only on frames where GTime.oneToFour is 2, so the step size decays at that
        // rate.
        if (GTime.oneToFour==2)
            iter++
        // handles a slice of the pending particles each frame
        repeat(exploding.size/20 + 1){
            if (exploding.isNotEmpty()){
                exploding.first().type.explode(1f, centerX, centerY, exploding.first())
                exploding.removeIndex(0)
            }
        }
        // Steps shrink as 1/iter, iter 0 counting as 1: at iter 4, FIRE adds .25 to offset 2 and
        // .125 to offset 3.
        val stepDivisor = iter.coerceAtLeast(1)
        val colorTransitionSpeed = when {
            elem == Elems.FIRE -> 1f / stepDivisor
            elem == Elems.ICE -> 0f
            else -> 0f
        }
        val colorTransitionSpeed2 = when {
            elem == Elems.FIRE -> .5f / stepDivisor
            elem == Elems.ICE -> .5f / stepDivisor
            else -> 0f
        }
        val colorTransitionSpeed3 = when {
            elem == Elems.FIRE -> 0f
            elem == Elems.ICE -> 1f / stepDivisor
            else -> 0f
        }
        // A point (c, r) is written into both meshes with its roles swapped: row c at vertex r in
        // vertVerts, and row r at vertex c in horzVerts, each vertex six floats wide. With 80
        // queued points, 3 drain per call.
        repeat(explodingBackground.size/40 + 1){
            if (explodingBackground.isNotEmpty()){
                val point = explodingBackground.first()
                BackgroundMesh.vertVerts[point.first][point.second * 6 + 2]+=colorTransitionSpeed
                BackgroundMesh.vertVerts[point.first][point.second * 6 + 3]+=colorTransitionSpeed2
                BackgroundMesh.vertVerts[point.first][point.second * 6 + 4]+=colorTransitionSpeed3
                // Offset 5 grows by .01 per visit whatever the element or iter. For elements other
                // than FIRE and ICE it is the only value that changes.
                BackgroundMesh.vertVerts[point.first][point.second * 6 + 5]+=.01f
                BackgroundMesh.horzVerts[point.second][point.first * 6 + 2]+=colorTransitionSpeed
                BackgroundMesh.horzVerts[point.second][point.first * 6 + 3]+=colorTransitionSpeed2
                BackgroundMesh.horzVerts[point.second][point.first * 6 + 4]+=colorTransitionSpeed3
                BackgroundMesh.horzVerts[point.second][point.first * 6 + 5]+=.01f
                explodingBackground.removeIndex(0)
            }
        }
    }

}
