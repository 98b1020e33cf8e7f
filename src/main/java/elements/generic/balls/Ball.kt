/*
 * A Ball is a pooled, collector-tracked actor that moves by `dir` each running frame and hands
 * wall, block and ball contacts to `BallCollisionChecker`, which calls back into the wall,
 * `hitBlock` and `collideAdaptDirAndPos` methods here. Every hit funnels into `hit`, which plays
 * the bounce sound at a rising combo pitch, shakes the screen, adds bloom and spawns four
 * background sprites tinted by element and level. Speed is recomputed every frame from height,
 * player time, direction and `speedMod`. Instances come from `init` and must leave through
 * `remove`, which takes them out of both the collector and the pool. `fusion` merges two balls
 * into a new one a level higher and queues the old pair in `ballsFusionned`.
 */
package elements.generic.balls

import assets.Sounds
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.VertexAttribute
import com.badlogic.gdx.graphics.VertexAttributes
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Intersector
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Array
import elements.generic.Elems
import elements.generic.balls.types.BallType
import elements.generic.balls.types.FireBall
import elements.generic.balls.types.IceBall
import elements.generic.blocs.levels.Level
import elements.particles.BallFusionParticle
import elements.particles.Particle
import elements.particles.TrailParticle
import g.GActor
import g.GBatch
import g.GCircle
import g.GCollector
import g.GPooled
import g.GPooler
import g.GRand
import g.GTime
import jeu.S
import jeu.mode.GameState
import jeu.mode.MainMode
import jeu.mode.extensions.BloomIntensity
import jeu.mode.extensions.Freeze
import jeu.mode.extensions.Juice
import jeu.mode.extensions.Slowmo
import jeu.mode.extensions.Txt
import kotlin.math.abs
import kotlin.math.min
import kotlin.reflect.full.createInstance
import shaders.BackgroundSprite

class Ball : GActor {
    /**
     * Starts as NeutralBall; `setType(Elems)` only changes it for FIRE or ICE.
     */
    internal var type: BallType = NeutralBall
    val dir = Vector2()
    val circle = GCircle(0f, 0f, S.Ball.hw)
    var colorIndex = 0
    /**
     * Each hit adds 0.1 and each `act` removes half of delta, clamped to [0, maxPitchOffset]; the
     * bounce sound plays at 1 + comboPitch, so three quick hits play at about 1.3.
     */
    var comboPitch = 0f

    /**
     * Scales background sprite colours and sparkle spread; once it reaches maxLvl, ball-to-ball
     * collisions are no longer checked.
     */
    var lvl = 1

    var speedMod = 1f

    /**
     * Set from lvl only when the instance is constructed; `init` does not reset it on pooled
     * reuse.
     */
    var blockLeftForBounce = lvl

    val emmitter = BallParticleEmitter()
    val meshes = kotlin.Array(9) { // Must be 9 because we find the 8 nearests in updateMeshes.
        // Each vertex is 2 position floats plus 4 colour floats, the 6-float stride `setMesh`
        // writes.
        Mesh(false, 2, 0,
            VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
            VertexAttribute(VertexAttributes.Usage.ColorUnpacked, 4, ShaderProgram.COLOR_ATTRIBUTE))
    }

    override fun gAct(batch: GBatch): Boolean {
        act()
        draw(batch)
        // Returns true once the top edge is below zero, i.e. the ball has fully left the bottom of
        // the screen, unless the collision checker has already removed it this frame.
        return top < 0f && GCollector.getArray(Ball::class).contains(this, true)
    }

    /**
     * Movement and collision only run while RUNNING, but pitch decay, speed adaptation and
     * snapping run in every state. The ball moves before collisions are checked, so the checker
     * sees this frame's position.
     */
    fun act() {
        if (MainMode.gameState == GameState.RUNNING) {
            circle.addPos(dir.x * GTime.delta, dir.y * GTime.delta)

            BallCollisionChecker.otherCollisions(this)
            BallCollisionChecker.whichBlockIsColliding(this)
            if (lvl < maxLvl) {
                BallCollisionChecker.ballCollisions(this)
            }
        }
        comboPitch -= GTime.delta / 2f
        comboPitch = MathUtils.clamp(comboPitch, 0f, maxPitchOffset)

        adaptSpeed()
        // With fewer than 10 blocks left on screen, the ball is steered toward a lone block ahead
        // of it.
        if (Level.onScreenBlocks().size < 10) snap()
    }

    /**
     * Sets the length of `dir` while keeping its angle. For example, at the top of the screen (y =
     * 0), playerTime 0, speedMod 1 and moving up, the length is speed * 1.3 + |dir.x| / 5. At the
     * bottom (y = -1) the height factor drops to about 0.23.
     */
    private fun adaptSpeed() {
        val y = (centerY - S.h) / S.h // [-1, 0]
        val time = GTime.playerTime / 100f + 1f// [1, inf]

        val vertical: Float
        if (dir.y > 0f) {
            vertical = 1.3f
        } else {
            vertical = 0.95f
        }

        // The |dir.x| / 5 term uses the current vector, so a flatter direction yields a longer
        // one.
        dir.setLength(speed * time * speedMod * (1f + y / 1.3f) * vertical + abs(dir.x) / 5f)
    }

    val left get() = circle.left
    val right get() = circle.right
    val bottom get() = circle.bottom
    val top get() = circle.top
    var centerX
        get() = circle.centerX
        set(value) { circle.centerX = value }
    var centerY
        get() = circle.centerY
        set(value) { circle.centerY = value }
    val w get() = circle.w
    /**
     * The shape is a circle, so height reuses the width.
     */
    val h get() = circle.w
    val hw get() = circle.hw

    /**
     * `dirToBlock` starts as the current direction. The ball is only re-aimed when exactly one
     * block overlaps the cone; with zero or several overlapping blocks, `dir` is left as it was.
     */
    private fun snap() {
        setupSnappingCone()

        var dirToBlock = Pair(dir.x, dir.y)
        var nbOfBlocksIntersecting = 0
        for (b in Level.onScreenBlocks()) {
            if (Intersector.overlapConvexPolygons(snappingCone, b.poly)) {
                nbOfBlocksIntersecting++
                dirToBlock = Pair(b.centerX() - centerX, b.centerY() - centerY)
            }
        }
        if (nbOfBlocksIntersecting == 1) {
            dir.set(dirToBlock.first, dirToBlock.second)
            // The new `dir` is the raw offset to the block centre, whose length is the distance,
            // so the speed must be reapplied.
            adaptSpeed()
        }
    }
    /**
     * Builds a thin triangle from the ball centre to two points 18 units out, 10 degrees either
     * side of `dir`. The polygon and edge vectors are companion scratch objects shared by every
     * ball and overwritten on each call.
     */
    private fun setupSnappingCone() {
        leftEdge.set(dir)
        rightEdge.set(dir)
        leftEdge.rotate(-10f)
        rightEdge.rotate(10f)
        leftEdge.setLength(18f)
        rightEdge.setLength(18f)
        snappingCone.setVertices(
            floatArrayOf(
                centerX, centerY,
                centerX + rightEdge.x, centerY + rightEdge.y,
                centerX + leftEdge.x, centerY + leftEdge.y)
        )
    }

    private fun draw(batch: GBatch) {
        emmitter.draw(batch, lvl, type.element, centerX, centerY, speedMod, blockLeftForBounce, dir)
    }

    /**
     * Each wall method forces the matching component of `dir` away from the wall and clamps the
     * centre one radius inside, so the ball cannot stay overlapping and bounce again next frame.
     */
    fun bottomWall() {
        hitWall(90f)
        dir.y = abs(dir.y)
        circle.centerY = hw
    }

    fun topWall() {
        hitWall(270f)
        dir.y = -abs(dir.y)
        circle.centerY = S.h - hw
    }

    fun leftWall() {
        hitWall(0f)
        collideLeftAdaptDir()
        circle.centerX = hw
    }

    fun rightWall() {
        hitWall(180f)
        collideRightAdaptDir()
        circle.centerX = S.w - hw
    }

    /**
     * `wallNormal` is the angle in degrees pointing back into the play area; sparkles scatter
     * around it with a Gaussian spread of 40.
     */
    fun hitWall(wallNormal: Float) {
        // 0..20 is inclusive, so 21 sparkles are added.
        for (i in 0..20) {
            addSparkles(GRand.gauss(40f) + wallNormal)
        }
        hit(0.2f, 0.2f)
    }

    fun addSparkles(angle: Float) {
        val particle = TrailParticle.obtain(
            type.element.playerBright, TrailParticle.short
        )
        // The position jitter grows with level but is capped at 2.
        Particle.add(centerX + GRand.gauss(min(lvl, 2)), centerY + GRand.gauss(min(lvl, 2)), particle)
    }

    fun hitBlock() {
        hit(0.4f, 0.2f)
    }

    fun hitPaddle() {
        Freeze.add(4)
        hit(0.5f, 0.3f)
        for (i in 0..20) {
            addSparkles(GRand.gauss(40f) + 90f)
        }
    }

    /**
     * The four sprites are sent along +y, +x, -y and -x, each tinted by the element colour times
     * lvl.
     */
    fun hit(shakeAmount: Float, shakeDuration: Float) {
        Txt.boost(1)
        type.bounceSound.play((comboPitch + 1f), 0.7f, centerX)
        Juice.shake(shakeAmount, shakeDuration)
        colorIndex = 0
        BloomIntensity.add(0.1f)
        comboPitch += 0.1f
        BackgroundSprite.obtain(centerX, centerY, 0, 1,
            type.element.r * lvl, type.element.g * lvl, type.element.b * lvl)
        BackgroundSprite.obtain(centerX, centerY, 1, 0,
            type.element.r * lvl, type.element.g * lvl, type.element.b * lvl)
        BackgroundSprite.obtain(centerX, centerY, 0, -1,
            type.element.r * lvl, type.element.g * lvl, type.element.b * lvl)
        BackgroundSprite.obtain(centerX, centerY, -1, 0,
            type.element.r * lvl, type.element.g * lvl, type.element.b * lvl)
    }

    fun speedMod(mod: Float) {
        speedMod = mod
    }

    /**
     * Returns this so calls can be chained; other elements leave the current type.
     */
    fun setType(type: Elems): Ball {
        if (type == Elems.FIRE) this.type = FireBall
        else if (type == Elems.ICE) this.type = IceBall
        return this
    }

    fun setType(type: BallType): Ball {
        this.type = type
        return this
    }

    fun setDir(x: Float, y: Float) {
        dir.set(x, y)
    }

    fun setPosCenter(centerX: Float, centerY: Float) {
        circle.setPosCenter(centerX, centerY)
    }

    internal fun collideAdaptDirAndPos(dirX: Float, dirY: Float, posCenterX: Float, posCenterY: Float) {
        setDir(dirX, dirY)
        setPosCenter(posCenterX, posCenterY)
        setPosCenter(posCenterX, posCenterY)
        hitBlock()
    }

    private fun collideRightAdaptDir() {
        dir.x = -abs(dir.x)
    }

    private fun collideLeftAdaptDir() {
        dir.x = abs(dir.x)
    }

    /**
     * The rotation angle, in degrees, grows with the player's elapsed time.
     */
    fun rotate() {
        dir.rotate(GTime.playerTime * 2.5f)
    }

    /**
     * Fills all 9 meshes from the 3x3 neighbourhood around grid cell (x, y); the index is (dx + 1)
     * * 3 + (dy + 1).
     */
    fun updateMeshes(x: Int, y: Int, verts: kotlin.Array<FloatArray>) {
        setMesh(x - 1, y - 1, verts, 0)
        setMesh(x - 1, y + 0, verts, 1)
        setMesh(x - 1, y + 1, verts, 2)

        setMesh(x + 0, y - 1, verts, 3)
        setMesh(x + 0, y + 0, verts, 4)
        setMesh(x + 0, y + 1, verts, 5)

        setMesh(x + 1, y - 1, verts, 6)
        setMesh(x + 1, y + 0, verts, 7)
        setMesh(x + 1, y + 1, verts, 8)
    }

    /**
     * Each mesh becomes two vertices. The first is the 6 floats of the clamped grid entry; the
     * second is the ball centre, red at 0.85 alpha for FireBall and blue otherwise. The column is
     * clamped to lastIndex - 1 and the row to the number of 6-float entries per column minus one.
     */
    fun setMesh(x: Int, y: Int, verts: kotlin.Array<FloatArray>, index: Int) {
        val _x = MathUtils.clamp(x, 0, verts.lastIndex - 1)
        val _y = MathUtils.clamp(y, 0, verts[0].size / 6 - 1)
        if (type == FireBall) {
            meshes[index].setVertices(floatArrayOf(
                verts[_x][_y * 6], verts[_x][_y * 6 + 1], verts[_x][_y * 6 + 2],
                verts[_x][_y * 6 + 3], verts[_x][_y * 6 + 4], verts[_x][_y * 6 + 5],
                centerX, centerY,
                1f, 0f, 0f, 0.85f))
        } else {

            meshes[index].setVertices(floatArrayOf(
                verts[_x][_y * 6], verts[_x][_y * 6 + 1], verts[_x][_y * 6 + 2],
                verts[_x][_y * 6 + 3], verts[_x][_y * 6 + 4], verts[_x][_y * 6 + 5],
                centerX, centerY,
                0f, 0f, 1f, 0.85f))
        }
    }

    companion object {
        const val defaultColorIndex = 0
        val ballsFusionned = Array<Ball>()
        /**
         * Callers must obtain balls here rather than constructing them, so that each ball is
         * tracked by GCollector and can return to the pool. Only type, position, direction, width
         * and lvl are reset; speedMod, comboPitch and blockLeftForBounce keep the values of a
         * reused instance.
         */
        fun init(x: Float, y: Float, dirX: Float, dirY: Float, lvl: Int = 1): Ball {
            // The pool for balls is registered on first use
            if (!GPooler.map.containsKey(Ball::class)) {
                GPooler.map[Ball::class] = object : GPooled<Any>() {
                    override fun init(): Any = Ball::class.createInstance()
                }
            }
            return (GPooler.map[Ball::class]!!.obtain() as Ball).apply {
                GCollector.add(Ball::class, this)
                type = translateToBallType(MainMode.ship.elem)
                setPosCenter(x, y)
                // dirY is negated and halved before normalising. For example, (0, -2) becomes (0,
                // 1), a straight-up direction of length speed * 0.7.
                dir.set(dirX, -dirY / 2f).nor().scl(speed * 0.7f)
                circle.resetW(S.Ball.w)
                this.lvl = lvl
            }
        }

        val speed: Float = S.Ball.speed
        val nbBalls get() = GCollector.getArray(Ball::class).size

        /**
         * Balls at this level skip ball-to-ball collision checks.
         */
        var maxLvl = 4

        var maxPitchOffset = 5f

        val snappingCone = Polygon()
        val leftEdge = Vector2()
        val rightEdge = Vector2()

        /**
         * The collector lookup uses the runtime class, while the pool lookup uses Ball; the
         * containsKey checks make the call a no-op for a missing map.
         */
        fun remove(ball: Ball) {
            ball.emmitter.clear()
            val actorClass = ball::class
            if (GCollector.map.containsKey(actorClass)) {
                GCollector.map[actorClass]!!.removeValue(ball, true)
            }
            if (GPooler.map.containsKey(Ball::class)) {
                GPooler.map[Ball::class]!!.free(ball)
            }
        }

        /**
         * The new level is ball1's level plus one, whatever ball2's level is; for example, two
         * level-1 balls give a level-2 ball and the "Fusion !" text. The old balls are only queued
         * in `ballsFusionned`; this method does not remove them.
         */
        fun fusion(ball1: Ball, ball2: Ball) {
            val x = (ball1.centerX + ball2.centerX) / 2f
            val y = (ball1.centerY + ball2.centerY) / 2f
            BackgroundSprite.obtain(ball1.centerX, ball1.centerY, 0, 1,
                ball1.type.element.r * ball1.lvl, ball1.type.element.g * ball1.lvl, ball1.type.element.b * ball1.lvl)
            BackgroundSprite.obtain(ball1.centerX, ball1.centerY, 1, 0,
                ball1.type.element.r * ball1.lvl, ball1.type.element.g * ball1.lvl, ball1.type.element.b * ball1.lvl)
            BackgroundSprite.obtain(ball1.centerX, ball1.centerY, 0, -1,
                ball1.type.element.r * ball1.lvl, ball1.type.element.g * ball1.lvl, ball1.type.element.b * ball1.lvl)
            BackgroundSprite.obtain(ball1.centerX, ball1.centerY, -1, 0,
                ball1.type.element.r * ball1.lvl, ball1.type.element.g * ball1.lvl, ball1.type.element.b * ball1.lvl)

            BackgroundSprite.obtain(ball2.centerX, ball2.centerY, 0, 1,
                ball2.type.element.r * ball2.lvl, ball2.type.element.g * ball2.lvl, ball2.type.element.b * ball2.lvl)
            BackgroundSprite.obtain(ball2.centerX, ball2.centerY, 1, 0,
                ball2.type.element.r * ball2.lvl, ball2.type.element.g * ball2.lvl, ball2.type.element.b * ball2.lvl)
            BackgroundSprite.obtain(ball2.centerX, ball2.centerY, 0, -1,
                ball2.type.element.r * ball2.lvl, ball2.type.element.g * ball2.lvl, ball2.type.element.b * ball2.lvl)
            BackgroundSprite.obtain(ball2.centerX, ball2.centerY, -1, 0,
                ball2.type.element.r * ball2.lvl, ball2.type.element.g * ball2.lvl, ball2.type.element.b * ball2.lvl)

            // This changes ball1 itself before it is queued.
            ball1.lvl++
            val ball = init(x, y, 0f, -2f, ball1.lvl)
            // The new ball keeps FIRE or ICE only when both sources share it; otherwise it follows
            // the ship's element.
            if (ball1.type == FireBall && ball2.type == FireBall) {
                ball.type = FireBall
            } else if (ball1.type == IceBall && ball2.type == IceBall) {
                ball.type = IceBall
            } else {
                ball.type = translateToBallType(MainMode.ship.elem)
            }
            when (ball.lvl) {
                2 -> Txt.add(ball.left, ball.bottom, "Fusion !", ball.type.element)
                3 -> Txt.add(ball.left, ball.bottom, "Fuuuusion !", ball.type.element)
                4 -> Txt.add(ball.left, ball.bottom, "Ultimate ball !", ball.type.element)
            }
            Juice.shake(3f, 1f)
            Fusion.add(x, y, ball.type.element.playerBright, ball.lvl)

            ballsFusionned.add(ball1)
            ballsFusionned.add(ball2)
            Slowmo.add(4f)
            Freeze.add(4)
            addFusionParticles(x, y, ball.type.element)
            Particle.explosion(x, y, ball.type.element)
            Sounds.ballFusion.play(ball.type.element.pitch, 1f, ball.centerX)
        }

        val tmpDirExplosion = Vector2()

        private fun addFusionParticles(x: Float, y: Float, element: Elems) {
            // One particle per 1/6 second's worth of frames, spread evenly around a circle. At 60
            // fps that is 10 particles, 36 degrees apart. Below 6 fps, `spawn` is 0 and the loop
            // adds none.
            val spawn = Gdx.graphics.framesPerSecond / 6
            val step = 360f / spawn
            for (i in 1..spawn) {
                tmpDirExplosion.set(0f, 10f)
                tmpDirExplosion.setAngle(i * step)
                Particle.add(x, y, BallFusionParticle.obtain(element.blockBright,
                    tmpDirExplosion.x, tmpDirExplosion.y))
            }
        }

        /**
         * Any element other than FIRE or ICE maps to NeutralBall.
         */
        private fun translateToBallType(elem: Elems): BallType {
            return when (elem) {
                Elems.FIRE -> FireBall
                Elems.ICE -> IceBall
                else -> NeutralBall
            }
        }
    }
}
