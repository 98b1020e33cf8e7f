/*
 * Sprites crawl the BackgroundMesh grid one cell per move, lighting each cell they leave and
 * sometimes branching sideways, until they expire or leave the grid. Obtain takes them from a pool
 * and registers them with GCollector; the companion act steps them each frame and returns finished
 * ones to the pool.
 */
package shaders

import g.GActor
import g.GBatch
import g.GCollector
import g.GPooler
import g.GRand
import kotlin.math.roundToInt

class BackgroundSprite : GActor {

    var x = 0
    var y = 0
    var ttl = 5
    var nextMove = 15
    var dirX = 1
    var dirY = 0
    var r = 0.1f
    var g = 0.1f
    var b = 0.1f

    override fun gAct(batch: GBatch): Boolean {
        // The postfix decrement tests the old value: from 3 the sprite moves on the 5th call, then
        // every 8th call after resetting to 6.
        if (nextMove-- < 0) {
            nextMove = 6

            // Lighting happens before the position advances, so the cell being left is the one
            // lit.
            BackgroundMesh.light(x, y, -0.05f, -0.05f, -0.05f, 1f)
            BackgroundMesh.light(x, y, r, g, b, 1f)

            ttl--
            x += dirX
            y += dirY

            // One-in-eight branch chance per move; swapped directions make the branch
            // perpendicular, so moving (1,0) spawns (0,1) or (0,-1).
            if (GRand.nextInt(8) == 0) {
                if (GRand.nextBoolean()) {
                    obtain(x, y, dirY, dirX)
                }
                else {
                    obtain(x, y, -dirY, -dirX)
                }
            }
        }

        // True means finished: five moves made, or the sprite left the grid, whose last row counts
        // as outside.
        return ttl <= 0 || x < 0 || y < 0 || x >= BackgroundMesh.width || y >= BackgroundMesh.height - 1
    }

    companion object {

        fun obtain(x: Int, y: Int, dirX: Int, dirY: Int): BackgroundSprite {
            // The pool for this class is registered lazily on first use
            if (!GPooler.map.containsKey(BackgroundSprite::class)) {
                // Whichever obtain runs first picks the pool class; both create plain sprites.
                GPooler.map[BackgroundSprite::class] = BackgroundSpriteIntPool()
            }
            val sprite = GPooler.map[BackgroundSprite::class]!!.obtain() as BackgroundSprite
            GCollector.add(BackgroundSprite::class, sprite)

            // Pooled sprites keep old values, so every field is reset.
            sprite.x = x
            sprite.y = y
            sprite.ttl = 5
            sprite.nextMove = 3
            sprite.dirX = dirX
            sprite.dirY = dirY

            sprite.r = 0.1f
            sprite.g = 0.1f
            sprite.b = 0.1f

            return sprite
        }

        fun obtain(x: Float, y: Float, dirX: Int, dirY: Int, r: Float = 0.1f, g: Float = 0.1f, b: Float = 0.1f): BackgroundSprite {
            if (!GPooler.map.containsKey(BackgroundSprite::class)) {
                GPooler.map[BackgroundSprite::class] = BackgroundSpriteFloatPool()
            }
            val sprite = GPooler.map[BackgroundSprite::class]!!.obtain() as BackgroundSprite
            GCollector.add(BackgroundSprite::class, sprite)

            // Pixels to nearest cell: x 50 with squareWidth 20 gives 2.5, which rounds to cell 3.
            sprite.x = (x / BackgroundMesh.squareWidth).roundToInt()
            sprite.y = (y / BackgroundMesh.squareHeight).roundToInt()
            sprite.ttl = 5
            sprite.nextMove = 3
            sprite.dirX = dirX
            sprite.dirY = dirY

            sprite.r = r
            sprite.g = g
            sprite.b = b

            return sprite
        }

        fun act(batch: GBatch) {
            val type = BackgroundSprite::class
            if (GCollector.map.containsKey(type)) {
                val array = GCollector.map[type]!!
                // Iterate backwards so finished sprites can be removed in place
                for (i in array.size - 1 downTo 0) {
                    if (array[i].gAct(batch)) {
                        val actor = array[i]
                        // The sprite is freed to the pool before it leaves the array.
                        if (GPooler.map.containsKey(BackgroundSprite::class)) {
                            GPooler.map[BackgroundSprite::class]!!.free(actor)
                        }
                        array.removeIndex(i)
                        actor.removed()
                    }
                }
            }
        }
    }
}
