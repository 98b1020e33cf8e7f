/*
 * A breakable block made of a grid of pixels, taken from a pool. getBlock scatters the pixels away
 * from the block, and the batch draw pulls them onto their grid anchors over the first 55 frames,
 * then keeps easing them back. removeHp lowers lvl on each hit and starts a ripple Explosion among
 * nearby pixels. At zero it marks the block dead and may run its element's proc, either at once or
 * after a short countdown that draw advances. shouldBeRemoved tells callers when to hand the block
 * to clear or freeAll, which return the pixels and the block to their pools.
 */
package elements.generic.blocs

import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.Pool
import elements.generic.Elems
import elements.generic.blocs.levels.Level
import elements.generic.bonus.Bonus
import elements.particles.BlockExplosionParticle
import elements.particles.DeadPixel
import elements.particles.PaddleTrailParticle
import elements.particles.Particle
import elements.particles.Pixel
import g.GAngleCollision
import g.GArray
import g.GBatch
import g.GPooled
import g.GPooler
import g.GRand
import g.GRect
import g.GSide
import g.GTime
import jeu.S
import jeu.mode.extensions.BloomIntensity
import jeu.mode.extensions.Freeze
import jeu.mode.extensions.Juice
import jeu.mode.extensions.Slowmo
import kotlin.math.abs
import kotlin.math.max
import kotlin.reflect.full.createInstance
import menu.screens.Menu

class Block {
    lateinit var anim: Anim

    /**
     * Set by getBlock. It is only reassigned for ICE, FIRE and NEUTRAL.
     */
    internal lateinit var type: BlockElem
    /**
     * Stored column-major: index = col * S.Bloc.pixelsY + row. getBlock, draw and fixCracks all
     * walk it in that same order.
     */
    val pixels = GArray<Pixel>()

    var originalColumn: Int = 0
    var lvl = 1

    /**
     * Counts batch draw calls since init. Below 55 the pixels are still flying into place.
     */
    internal var frames: Int = 0

    private var shouldProc: Boolean = false
    private var xBackground: Float = 0f
    private var yBackground: Float = 0f

    private var delayedExplosion: Boolean = false
    var dead = false

    private var backgroundIndex = 6

    var x: Float = 0f
    var y: Float = 0f

    /**
     * Post-decremented only while delayedExplosion is true. Starting from 4, the proc fires on the
     * fifth draw call of either overload.
     */
    private var delayedExplosionCounter = EXPLOSION_DELAY

    var trigger: Int = 0

    var pixelIndex: Int = 0
    var animInProgress: Boolean = false

    /**
     * Fills the single shared companion polygon, so the result is only valid until another block
     * reads poly.
     */
    val poly: Polygon
        get() {
            polygon.setVertices(floatArrayOf(
                            right, top
                            , left, top
                            , left, bottom
                            , right, bottom
                    ))
            return polygon
        }

    val top: Float
        get() = y + blockHeight

    val right: Float
        get() = x + blockWidth

    val bottom: Float
        get() = y

    val left: Float
        get() = x

    /**
     * Moves the shared R, so the returned rectangle is overwritten by the next block's call.
     */
    val rectangle: GRect
        get() = R.setPosition(x, y)

    private fun init(anchorX: Float, anchorY: Float) {
        frames = 0
        delayedExplosion = false
        delayedExplosionCounter = EXPLOSION_DELAY
        dead = delayedExplosion
        y = anchorY
        x = anchorX
        xBackground = x + blockWidth * .025f
        yBackground = y + blockHeight * .025f
        backgroundIndex = 6
        shouldProc = false
    }

    fun draw(batch: GBatch) {
        // Either draw overload can finish the delayed explosion and run the proc that removeHp
        // deferred.
        if (delayedExplosion && delayedExplosionCounter-- <= 0) {
            delayedExplosion = false
            if (shouldProc)
                type.proc(this)
        }
        ++frames
        if (frames < 55) {
            type.draw(batch, this)

            var i = 0
            // Assembly phase: pixels seek their anchors. Example for an on-screen pixel 100 units
            // off: 100 / 1.5 ≈ 66.7, clamped to a 6-unit step. An off-screen pixel 300 units away
            // closes a third of the gap instead, moving 100.
            for (col in 0..S.Bloc.pixelsX - 1) {
                for (row in 0..S.Bloc.pixelsY - 1) {
                    val p = pixels[i++]

                    if (p.x >= 0 && p.y >= 0 && p.x < S.w && p.y < S.h) {
                        val vector = tmpVec.set(anchorX(col) - p.x, anchorY(row) - p.y)
                        p.x += MathUtils.clamp(vector.x / 1.5f, -6f, 6f)
                        p.y += MathUtils.clamp(vector.y / 1.5f, -6f, 6f)
                    } else {
                        p.x -= (p.x - anchorX(col)) / 3f
                        p.y -= (p.y - anchorY(row)) / 3f
                    }
                }
            }

        } else {
            // After assembly, pixels are occasionally pulled back toward their anchors, and
            // type.cracks can displace them again.
            if (GTime.oneToFour == 2)
                fixCracks()

            if (GTime.oneToHeight == 1 && GTime.zeroToPixels % S.Bloc.pixelsX != 0 && GTime.zeroToPixels % S.Bloc.pixelsY != 0)
                type.cracks(GTime.zeroToPixels, pixels)
        }

        type.draw(batch, this)

        // Changes a random pixel's color:
        val randomPixel = pixels.random()
        randomPixel.colors = associatedColor
    }

    /**
     * lvl 1 reads blocksColors[0]; lvl 0 is clamped to the same entry.
     */
    private val associatedColor: GArray<Float>
        get() = type.elem.blocksColors[max(0, lvl - 1)]

    /**
     * Eases each pixel by 1/fixStrength of its offset. With 20, a pixel 10 units off moves 0.5 per
     * call.
     */
    fun fixCracks() {
        var i = 0
        for (col in 0..S.Bloc.pixelsX - 1) {
            for (row in 0..S.Bloc.pixelsY - 1) {
                val p = pixels[i++]

                p.x -= (p.x - anchorX(col)) / fixStrength
                p.y -= (p.y - anchorY(row)) / fixStrength
            }
        }
    }

    private fun anchorY(y: Int): Float {
        return this.y + y * Pixel.w
    }

    private fun anchorX(x: Int): Float {
        return this.x + x * Pixel.w
    }

    fun draw(shapeRenderer: ShapeRenderer) {
        if (delayedExplosion && delayedExplosionCounter-- <= 0) {
            delayedExplosion = false
            if (shouldProc)
                type.proc(this)
        }
        shapeRenderer.setColor(0f, 1f, GRand.nextFloat(), 1f)
        shapeRenderer.polygon(poly.transformedVertices)
    }

    /**
     * Returns true only when this hit kills the block. The hit element `type` is compared with the
     * block's own element to decide whether the proc fires.
     */
    fun removeHp(type: Elems, hp: Int, xTouch: Float, yTouch: Float): Boolean {
        rippleEffect(xTouch, yTouch)
        lvl -= hp

        // Switches every pixel to the bright palette once lvl drops to 2 or lower. This matches
        // getBlock, which uses bright below lvl 3.
        if (lvl <= 2)
            for (p in pixels)
                p.colors = this.type.elem.blockBright

        if (lvl > 0)
            return false

        lvl = 0
        if (type === this.type.elem)
            shouldProc = true

        // A non-neutral hit defers the proc through delayedExplosion. A neutral hit runs it
        // immediately, but only if the elements matched.
        if (type !== Elems.NEUTRAL) {
            delayedExplosion = true
            // shouldProc is called in #draw
        } else if (shouldProc) {
            this.type.proc(this)
        }

        // A block already dead returns early, so Bonus.blocTaken and the death effects run once.
        if (dead)
            return dead
        Bonus.blocTaken(this)
        dead()
        return dead
    }

    /**
     * Collects pixels within explosionDst of the touch point from every on-screen block, not only
     * this one.
     */
    private fun rippleEffect(x: Float, y: Float) {
        for (b in Level.onScreenBlocks())
            for (p in b.pixels) {
                if (Vector2.dst(x, y, p.x, p.y) < explosionDst)
                    newExploding.append(p)
            }

        // Orders farthest pixels first. The squared-distance difference is truncated to Int, so
        // pixels within less than one unit squared compare as equal.
        newExploding.sort { p1, p2 -> (Vector2.dst2(p2.x, p2.y, x, y) - Vector2.dst2(p1.x, p1.y, x, y)).toInt() }

        // Registers a pooled Explosion factory the first time one is needed.
        if (!GPooler.map.containsKey(Explosion::class))
            GPooler.map[Explosion::class] = object : GPooled<Any>() {
                override fun init(): Any = Explosion::class.createInstance()
            }
        val newExplosion = GPooler.map[Explosion::class]!!.obtain() as Explosion
        newExplosion.exploding.addAll(newExploding)
        explosions.append(newExplosion)
        // newExploding is shared scratch, so it is emptied after its pixels are copied into the
        // Explosion.
        newExploding.clear()
    }

    private fun dead() {
        dead = true
        Juice.shake(2f, 0.8f)

        // An immediate death gets slowmo, a freeze and a strong bloom. A delayed one only gets a
        // weak bloom.
        if (!delayedExplosion) {
            Slowmo.add(2f)
            Freeze.add(1)
            BloomIntensity.add(0.5f)
        } else {
            BloomIntensity.add(0.1f)
            Slowmo.add(0f)
        }

        tmpVec.set(1f, 0f)
        for (p1 in pixels) {
            val pp = DeadPixel.obtain(type.elem.blockDark)
            pp.index = 0
            Particle.add(p1.x, p1.y, pp)

            val p = BlockExplosionParticle.obtain(type.elem.blockSuperBright)
            // Each burst particle moves along one of four axis directions (0, 90, 180 or 270
            // degrees). setLength2 takes a squared length drawn from absGauss(15).
            tmpVec.setAngle(GRand.nextInt(4) * 90f)
            tmpVec.setLength2(GRand.absGauss(15f))
            p.speedX = tmpVec.x
            p.speedY = tmpVec.y

            Particle.add(p1.x, p1.y, p)
        }
    }

    fun centerY(): Float {
        return y + S.Bloc.HALF_HEIGHT
    }

    fun centerX(): Float {
        return x + S.Bloc.HALF_WIDTH
    }

    /**
     * A dead block stays in play until its delayed proc has fired.
     */
    fun shouldBeRemoved(): Boolean {
        return dead && !delayedExplosion
    }

    override fun toString(): String {
        return "Block{" +
                "dead=" + dead +
                ", anchorX=" + x +
                ", anchorY=" + y +
                ", delayedExplosion=" + delayedExplosion +
                ", delayedExplosionCounter=" + delayedExplosionCounter +
                ", shouldProc=" + shouldProc +
                '}'
    }

    /**
     * True once the block's bottom edge is below the screen height S.h.
     */
    fun onScreen(): Boolean {
        return bottom < S.h
    }

    /**
     * Moves the block down one height but its pixels only 0.9 of it. That leaves them a tenth of a
     * height above their anchors for later anchor-seeking steps to close.
     */
    fun fall() {
        for (p in pixels) {
            val x = p.x
            val y = p.y
            Particle.add(x, y, PaddleTrailParticle.obtain(associatedColor, GRand.nextInt(6), 0f))
            p.y -= blockHeight * .9f
        }

        y -= blockHeight
    }

    companion object {
        private const val EXPLOSION_DELAY = 4
        const val explosionDst = 50
        const val maxSpeed = 6f
        /**
         * Mutable divisor for fixCracks. Larger values make repairs slower.
         */
        var fixStrength = 20f

        val tmpVec = Vector2(1f, 0f)

        private val blockWidth = S.Bloc.w
        internal val wDisplay = Pixel.w * S.Bloc.pixelsX + 0.7f
        private val blockHeight = S.Bloc.h
        private val halfBlockWidth = S.Bloc.hw
        private val halfBlockHeight = S.Bloc.hh

        internal val R = GRect(0f, 0f, S.Bloc.w, S.Bloc.h)

        private val POOL = object : Pool<Block>() {
            override fun newObject(): Block {
                return Block()
            }
        }

        private val center = Vector2(halfBlockWidth, halfBlockHeight)
        private val topRight = Vector2(blockWidth, blockHeight)
        private val bottomRight = Vector2(blockWidth, 0f)
        private val bottomLeft = Vector2(0f, 0f)
        private val topLeft = Vector2(0f, blockHeight)

        val collisionAngles = GArray<GAngleCollision>()

        val polygon = Polygon()

        val explosions: GArray<Explosion> = GArray()

        val newExploding = GArray<Pixel>()

        /**
         * Builds one angle range per side from vectors running from that side's two corners to the
         * centre, then sorts the ranges by diff.
         */
        init {
            collisionAngles
                    .append(GAngleCollision(tmpVec.set(center.x - topRight.x, center.y - topRight.y).angle(), tmpVec.set(center.x - topLeft.x, center.y - topLeft.y).angle(), GSide.TOP))
                    .append(GAngleCollision(tmpVec.set(center.x - bottomRight.x, center.y - bottomRight.y).angle(), tmpVec.set(center.x - bottomLeft.x, center.y - bottomLeft.y).angle(), GSide.BOTTOM))
                    .append(GAngleCollision(tmpVec.set(center.x - topRight.x, center.y - topRight.y).angle(), tmpVec.set(center.x - bottomRight.x, center.y - bottomRight.y).angle(), GSide.RIGHT))
                    .append(GAngleCollision(tmpVec.set(center.x - topLeft.x, center.y - topLeft.y).angle(), tmpVec.set(center.x - bottomLeft.x, center.y - bottomLeft.y).angle(), GSide.LEFT))

            collisionAngles.sort { a1, a2 -> (a1.diff - a2.diff).toInt() }
        }

        /**
         * Iterates backwards so removing a finished Explosion does not skip the next one.
         */
        fun explosions() {
            for (i in explosions.size - 1 downTo 0) {
                explosions[i].act()
                if (explosions[i].exploding.isEmpty())
                    explosions.removeValue(explosions[i], true)
            }
        }

        /**
         * Example: anchors 100 and 60 give trigger = 160 / 8 = 20.
         */
        fun getBlock(anchorX: Float, anchorY: Float, lvl: Int, elem: Elems, column: Int): Block {
            val b = POOL.obtain()

            if (elem == Elems.ICE)
                b.type = BlockElem.ice
            else if (elem == Elems.FIRE)
                b.type = BlockElem.fire
            else if (elem == Elems.NEUTRAL)
                b.type = BlockElem.neutral

            b.trigger = (anchorX + anchorY).toInt() / 8

            b.init(anchorX, anchorY)

            b.originalColumn = column

            // Pixels are created only for an empty block. clear empties the list, so a reused
            // block gets fresh pixels.
            if (b.pixels.isEmpty())
                for (i in 0..S.Bloc.pixelsX - 1)
                    for (j in 0..S.Bloc.pixelsY - 1) {
                        val colors = if (lvl < 3)
                            b.type.elem.blockBright
                        else
                            b.type.elem.blockSuperBright

                        // Boost colour index is lvl - 1 clamped into the array: lvl 0 or 1 uses
                        // entry 0, and any lvl past the end uses the last entry.
                        val p = Pixel.obtain(colors, 0f, 0f, b.type.elem.blockBoostColor[MathUtils.clamp(lvl - 1, 0, b.type.elem.blockBoostColor.size - 1)]) { GTime.to50 }

                        p.x = anchorX
                        p.y = anchorY
                        // Offsets each pixel on one random axis by a Gaussian of scale 200. The
                        // sign flips below then push it toward the block's own half of the screen.
                        if (GRand.nextBoolean())
                            p.x += GRand.gauss(200)
                        else
                            p.y += GRand.gauss(200)
                        // A block left of screen centre starts its pixels at negative x, so they
                        // fly in from off-screen. The same rule applies to y below the vertical
                        // centre.
                        p.x = if (anchorX < S.hw) -abs(p.x) else abs(p.x)
                        p.y = if (anchorY < S.hh) -abs(p.y) else abs(p.y)

                        p.index = 6
                        p.offset = anchorX.toInt()

                        b.pixels.add(p)
                    }

            b.lvl = lvl
            return b
        }

        /**
         * Frees each block's pixels and the block, then empties the caller's array so no freed
         * block stays referenced.
         */
        fun freeAll(blocs: Array<Block>) {
            for (b in blocs)
                clear(b)
            blocs.clear()
        }

        fun clear() {
            for (b in Menu.BLOCS)
                clear(b)
            Menu.BLOCS.clear()
        }

        /**
         * Pixels go back to their pool before the block does, leaving b.pixels empty for the next
         * getBlock.
         */
        fun clear(b: Block) {
            for (p in b.pixels)
                p.free()
            b.pixels.clear()
            POOL.free(b)
        }
    }
}
