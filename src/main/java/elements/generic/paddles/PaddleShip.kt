/*
 * Each PaddleShip is one segment of a paddle, drawn as a grid of PaddlePixel particles (pixelsX
 * columns by pixelsY rows) placed at paddle.x + w * pos. Ships come from a pool, are registered in
 * GCollector by the companion's create, and setIndexes renumbers pos after each addition or
 * removal so slots stay contiguous. Each frame gAct slowly raises the brightness index, then draw
 * plays hit effects, idle animation, movement and reactions to falling balls, or runs the charging
 * phase. Full-strength hits lower the index; below 1 the ship starts shooting and marks itself
 * dead after its shots run out.
 */
package elements.generic.paddles

import assets.Sounds

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Intersector
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.blocs.Anim
import elements.generic.blocs.PaddleAnim
import elements.particles.BallPixel
import elements.particles.PaddlePixel
import elements.particles.PaddleTrailParticle
import elements.particles.Particle
import elements.particles.TrailParticle

import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooled
import g.GPooler
import g.GRand
import g.GRect
import g.GTime

import jeu.S
import jeu.mode.extensions.BloomIntensity
import jeu.mode.extensions.Freeze
import jeu.mode.extensions.Slowmo
import jeu.mode.extensions.Txt

import kotlin.math.abs
import kotlin.reflect.full.createInstance

class PaddleShip : GActor {

    /**
     * While false, nextAnimActivation counts down once per unfrozen frame; when it goes negative
     * the anim starts.
     */
    var animActive = false
    var dead = false
    var index = 0
    /**
     * Value of GTime.playerTime after which index rises one step; set by setNextDecrease, which
     * hit also calls so damage delays recovery.
     */
    private var nextDecrease = 0f
    /**
     * Frame id gate: hit only deals damage when the current frame id exceeds it, and each damaging
     * hit sets it five frames ahead.
     */
    var nextHitPossible = 0L
    /**
     * Set by move when pixels are folded at a screen edge; checkSideCollision tests pixels only
     * while it is true.
     */
    var outside = false
    private lateinit var paddle: Paddle
    /**
     * Slot of this ship among all ships, multiplied by w to offset it from the paddle's x.
     */
    private var pos = 0
    var shooting = false

    private val bounceVector = Vector2()
    private val chargingPixels = GArray<BallPixel>()

    /**
     * Filled and sorted by rippleEffect; draw pops from the front and sets boost on each popped
     * pixel.
     */
    val explodingParticles = GArray<PaddlePixel>()
    var hits = GArray<PaddleHit>()
    val particles = GArray<PaddlePixel>()

    var anim = Anim.obtain(PaddleAnim.anim)
    /**
     * Frames to wait before the idle animation replays; after each run it becomes index * 5.
     */
    var nextAnimActivation = 7
    var shootingTimer = shootingRate
    var shotLeft = shots

    /**
     * Renumbering after removal closes the gap left in the pos slots.
     */
    override fun removed() {
        super.removed()
        paddle.shipRemoved()
        setIndexes()
    }

    /** @return true if dead */
    override fun gAct(batch: GBatch): Boolean {

        // Index climbs one step per nextDecrease interval up to the last entry of the FIRE
        // palette, with a colour-change effect each step.
        if (index < Elems.FIRE.playerBright.size - 1 && nextDecrease < GTime.playerTime) {
            setNextDecrease()
            index++
            hits.append(PaddleHit.obtain().init(paddle.xCenter, paddle.yCenter, particles))
        }

        draw(batch)

        return dead
    }

    fun draw(batch: GBatch) {

        // A hit leaves the list once its act reports completion.
        for (hit in hits) {
            if (hit.act(index, paddle.elem.playerBright)) hits.removeValue(hit, true)
        }

        // While frozen, pixels are only drawn; no movement, animation, ripple or ball reaction
        // happens.
        if (paddle.isFrozen) {

            for (particle in particles) particle.drawFreeze(batch)

        } else {

            run {
                // Pops size / 40 + 1 pixels per frame from the current size, e.g. 120 queued
                // pixels pop 4 this frame, 116 pop 3 next.
                val num = explodingParticles.size / 40
                for (i in 0..num) {
                    if (!explodingParticles.isEmpty()) {
                        val p = explodingParticles[0]
                        p.boost = true
                        explodingParticles.removeIndex(0)
                    }
                }
            }

            if (!animActive) {
                nextAnimActivation--
                if (nextAnimActivation < 0) {
                    animActive = true
                    anim.reset(index)
                }
            } else if (anim.act(particles)) {
                animActive = false
                nextAnimActivation = index * 5
            }

            // move resets anchors before checkIncommingBalls offsets pixel heights, so the
            // indicators show on top of the fresh layout.
            move()

            checkIncommingBalls()

            for (particle in particles) particle.draw(batch)
        }

        // Charging phase: adds slowmo and bloom, spawns a charging pixel on roughly one frame in
        // eight, and jitters pixels.
        if (shooting) {

            if (GRand.nextInt(8) == 0) chargingPixels.append(
                    BallPixel.obtain(true, paddle.elem.playerBright, 0f, 0f, GRand.gauss(4f), GRand.gauss(4f), 0f, 0f))

            Slowmo.add(600f)
            BloomIntensity.add(0.2f)
            shootingTimer -= GTime.playerDelta
            for (particle in particles) {
                particle.draw(batch)
                particle.y += GRand.gauss(0.2f)
                particle.yUpdateSpeed += 1f
                // Speed falls with the cube of index: index 1 gives 50000, index 2 gives 6250.
                particle.speed = 50000f / (index.toFloat() * index * index)
            }

            // shoot resets shootingTimer to shootingRate, so shots repeat every 0.8 time units.
            if (shootingTimer < 0) shoot()

            for (p in chargingPixels) {
                p.colors = paddle.elem.playerBright
                p.draw(batch, centerX, centerY, paddle.elem, Vector2.Zero)
            }
        }
    }

    private fun spawnTrailParticles() {
        for (particle in particles) {
            // About half of the pixels leave a trail particle.
            if (GRand.nextBoolean()) {
                Particle.add(particle.x, particle.y,
                        PaddleTrailParticle.obtain(paddle.elem.playerBright, index))
            }
        }
    }

    /**
     * Each pixel i is anchored to its grid cell: column xIndex(i), row yIndex(i), each pixelRealW
     * wide.
     */
    private fun move() {
        val x = this.x(paddle)
        outside = false
        for ((i, particle) in particles.withIndex()) {
            particle.anchorY = paddle.y + yIndex(i) * pixelRealW
            particle.anchorX = xIndex(i) * pixelRealW + x
            particle.speed = 2f

            // Only the first ship folds at the left edge, and only the last at the right.
            // Off-screen pixels are stacked above the paddle, with row index giving the horizontal
            // offset and column the vertical one.
            if (particle.anchorX < -PaddlePixel.w && pos == 0) {
                particle.anchorX = i / S.Paddle.pixelsX * 2f
                particle.anchorY = paddle.y + paddle.h + i % S.Paddle.pixelsX * 2f - 4f
                outside = true
            }

            if (particle.anchorX > S.w && pos == total - 1) {
                particle.anchorX = S.w - PaddlePixel.w - i / S.Paddle.pixelsX * 2f
                particle.anchorY = paddle.y + paddle.h + (w - i % S.Paddle.pixelsX * 2f) - PaddlePixel.w - 5f
                outside = true
            }
        }

        // Shuffling changes which pixel each index, and so each grid cell, refers to on the next
        // move.
        if (outside) particles.shuffle()
    }

    private fun dash() {
        Sounds.dash.play(paddle.type.element.pitch, 0.2f, 0f)
        for (p in particles) {
            if (GRand.nextBoolean()) {
                Particle.add(p.anchorX, p.anchorY,
                        TrailParticle.obtain(paddle.elem.playerDark, TrailParticle.veryShort))
            }
        }
    }

    /**
     * A ball counts only while falling; its path is the segment from its bottom-center five dir
     * steps ahead. The top edge is tested first, then the left and right edges, and continue stops
     * a ball matching more than one.
     */
    private fun checkIncommingBalls() {

        for (ball in GCollector.getArray(Ball::class)) {
            if (ball.dir.y < 0 && Intersector.intersectSegments(ball.centerX, ball.bottom,
                            ball.centerX + ball.dir.x * 5f, ball.bottom + ball.dir.y * 5f,
                            x(paddle), paddle.top, x(paddle) + w, paddle.top, intersection)) {

                // Maps the impact to a pixel column, e.g. an impact at half the ship width gives
                // column pixelsX / 2.
                val hitColumn = ((intersection.x - x(paddle)) / w * S.Paddle.pixelsX).toInt()

                for ((i, particle) in particles.withIndex()) {
                    if (xIndex(i) == hitColumn) {
                        particle.y += 1f
                        particle.yUpdateSpeed = 1.2f
                    }

                    // Neighbouring columns are raised half as much as the hit column.
                    if (xIndex(i) == hitColumn - 1 || xIndex(i) == hitColumn + 1) {
                        particle.y += 0.5f
                        particle.yUpdateSpeed = 1.2f
                    }
                }

                val bounceAngle = paddle.type.determineBounceAngle(paddle, intersection.x)
                bounceVector.set(1f, 0f).rotate(bounceAngle)

                // Six sparks along the bounce direction, at offsets -2, 0, 2, 4, 6 and 8.
                for (i in -2..8 step 2) {
                    Particle.add(intersection.x + bounceVector.x * i, intersection.y + bounceVector.y * i,
                            TrailParticle.obtain(paddle.elem.playerDark, TrailParticle.veryShort))
                }

                continue
            }

            if (ball.dir.y < 0 && Intersector.intersectSegments(ball.centerX, ball.bottom, ball.centerX + ball.dir.x * 5f,
                            ball.bottom + ball.dir.y * 5f, x(paddle), paddle.top, x(paddle), paddle.bottom,
                            intersection)) {
                for ((i, p) in particles.withIndex()) {
                    // A ball heading for the left side raises only the leftmost column.
                    if (xIndex(i) == 0) {
                        indicateIncommingBall(p)
                    }
                }
                continue
            }

            if (ball.dir.y < 0 && Intersector.intersectSegments(ball.centerX, ball.bottom, ball.centerX + ball.dir.x * 5f,
                            ball.bottom + ball.dir.y * 5f, x(paddle) + w, paddle.top,
                            x(paddle) + w, paddle.bottom, intersection)) {
                for ((i, p) in particles.withIndex()) {
                    // Likewise for the right side and the rightmost column.
                    if (xIndex(i) == S.Paddle.pixelsX - 1) {
                        indicateIncommingBall(p)
                    }
                }
            }
        }
    }

    private fun indicateIncommingBall(p: PaddlePixel) {
        p.y += 7f
        p.yUpdateSpeed = 1.2f
    }

    private fun up() {
        for (particle in particles) {
            particle.y += GRand.gauss(1f)
            particle.yUpdateSpeed = 6f
        }
    }

    private fun lateral() {
        for ((i, particle) in particles.withIndex()) {
            // Integer division groups pixels by i / pixelsY, so the first group gets speed 1, the
            // next 1 + 1/1.5, and so on.
            particle.xUpdateSpeed = 1f + i / S.Paddle.pixelsY / 1.5f
        }
    }

    private fun rippleEffect(x: Float, y: Float) {
        explodingParticles.clear()
        explodingParticles.addAll(particles)
        // The comparator puts the farthest pixels first, so draw boosts them first. Differences in
        // squared distance below 1 truncate to equal.
        explodingParticles.sort(Comparator { p1, p2 -> (Vector2.dst2(p2.x, p2.y, x, y) - Vector2.dst2(p1.x, p1.y, x, y)).toInt() })
    }

    /**
     * Returns the shared companion rect, so the result is overwritten by the next call for any
     * ship.
     */
    fun collidingRect(): Rectangle {
        return rect.set(x(paddle), paddle.y, w, h)
    }

    fun x(paddle: Paddle): Float {
        return paddle.x + w * pos
    }

    fun hitByShot() {
        paddle.freeze()
    }

    fun checkSideCollision(b: Ball): Boolean {

        // Only folded edge pixels can catch a ball from the side; the ball is tested as a square
        // of side b.w.
        if (outside) {
            tmpBallRect.set(b.left, b.bottom, b.w, b.w)
            for (particle in particles) {
                tmpPixelRect.setPosition(particle.anchorX, particle.anchorY)

                if (tmpPixelRect.overlaps(tmpBallRect)) {
                    b.hitPaddle()
                    val angleVectorLength = particle.anchorY - paddle.top
                    // Equals angleVectorLength / w, so a pixel w / 2 above the top gives 0.5 and a
                    // 45 degree angle.
                    val percentage = 1f / (w / angleVectorLength)
                    b.dir.setAngle(percentage * 90f)
                    // Balls on the right half of the screen are sent leftward.
                    if (b.centerX > S.hw) b.dir.x = -abs(b.dir.x)
                    // Moves the ball an eighth of its direction along its new path.
                    b.setPosCenter(b.centerX + b.dir.x / 8f, b.centerY + b.dir.y / 8f)
                    b.setType(paddle.type.element)
                    return true
                }
            }
        }

        return false
    }

    fun changeColor() {
        hits.append(PaddleHit.obtain().init(paddle.xCenter, paddle.yCenter, particles))
    }

    fun hitByBooster(x: Float, y: Float) {
        hit(1f, x, y)
    }

    fun hitByFire() {
        // Fire only kills a ship while more than one ship is neither shooting nor dead.
        if (totalNotShooting > 1) {
            for (p in particles) {
                for (i in 0..2) {
                    Particle.add(p.x + GRand.gauss(4f), p.y + GRand.gauss(4f),
                            TrailParticle.obtain(paddle.elem.blockBright, TrailParticle.short))
                }
            }
            Txt.add(x(paddle), paddle.yCenter, "Ouch !", Elems.FIRE)
            dead = true
        }
    }

    fun hit(amplitude: Float, x: Float, y: Float) {
        // Ripple and trails happen on every call; damage needs the frame gate, more than one
        // active ship and full amplitude.
        rippleEffect(x, y)

        if (Gdx.graphics.frameId > nextHitPossible && totalNotShooting > 1 && amplitude > 0.99f) {
            nextHitPossible = Gdx.graphics.frameId + 5
            // Falling below 1 turns the ship into a shooter, clamps index to 1 and plays the
            // charging sound.
            index--
            if (index < 1) {
                Sounds.paddleshooting.play(1f)
                shooting = true
                shootingTimer = 1f
                index = 1
            }

            hits.append(PaddleHit.obtain().init(x, y, particles))
            setNextDecrease()

            for (particle in particles) {
                // Knock-down depth scales with amplitude squared.
                particle.y -= abs(GRand.gauss(5f * amplitude * amplitude))
                particle.yUpdateSpeed = 50f * amplitude * amplitude
            }
        }

        spawnTrailParticles()
    }

    private fun setNextDecrease() {
        // Recovery slows with ship count, e.g. three ships wait 6 time units per step.
        nextDecrease = GTime.playerTime + total * 2
    }

    private fun shoot() {

        // Four outcomes, and 3 shows no text.
        when (GRand.nextInt(4)) {
            0 -> Txt.add(x(paddle), 0f, "Pew pew !", paddle.elem)
            1 -> Txt.add(x(paddle), 0f, "Shoot !", paddle.elem)
            2 -> Txt.add(x(paddle), 0f, "Boom !", paddle.elem)
        }

        Freeze.add(1)
        Slowmo.add(1f)
        PaddleShot.init(x(paddle), paddle.y, paddle.type.element)
        Sounds.paddleShot.play(paddle.elem.pitch, 1f, x(paddle))
        // shotLeft starts at shots (2) and the ship dies when it goes below zero, i.e. on the
        // third shot.
        shotLeft--
        if (shotLeft < 0)
            dead = true
        shootingTimer = shootingRate
    }

    val centerX: Float
        get() = x(paddle) + hw

    val centerY: Float
        get() = paddle.y + hh

    companion object {

        const val shootingRate = 0.8f
        const val shots = 2

        val w = S.Paddle.shipW
        val hw = S.Paddle.shipHW
        val h = S.Paddle.h
        val hh = S.Paddle.hh

        val pixelRealW = S.Paddle.shipW / S.Paddle.pixelsX
        /**
         * Shared scratch output for every Intersector test of every ship.
         */
        val intersection = Vector2()
        val rect = GRect(0f, 0f, w, h)
        val tmpBallRect = Rectangle()
        val tmpPixelRect = Rectangle(0f, 0f,
                PaddlePixel.w, PaddlePixel.w)
        val total: Int
            get() = array().size
        /**
         * Ships that are neither shooting nor dead; hit and hitByFire need more than one.
         */
        val totalNotShooting: Int
            get() {
                var count = 0

                for (ship in array()) {
                    if (!ship.shooting && !ship.dead) count++
                }

                return count
            }

        internal fun xIndex(i: Int): Int {
            return i % S.Paddle.pixelsX
        }

        internal fun yIndex(i: Int): Int {
            return i / S.Paddle.pixelsX
        }

        fun create(pos: Int, paddle: Paddle) {

            // registers a pool creating ships by reflection on first use
            if (!GPooler.map.containsKey(PaddleShip::class)) {
                GPooler.map[PaddleShip::class] = object : GPooled<Any>() {
                    override fun init(): Any = PaddleShip::class.createInstance()
                }
            }
            // A pooled ship keeps its pixel list, so pixels are built only when the list is empty.
            val ship = GPooler.map[PaddleShip::class]!!.obtain() as PaddleShip
            GCollector.add(PaddleShip::class, ship)
            ship.paddle = paddle
            ship.pos = pos
            // A new ship starts at the last, brightest index of its element's palette.
            ship.index = paddle.elem.playerBright.size - 1

            if (ship.particles.isEmpty())
                for (x in 0 until S.Paddle.pixelsX) for (y in 0 until S.Paddle.pixelsY) {
                    ship.particles.add(PaddlePixel.obtain(paddle.elem.playerBright, x * pixelRealW, pixelRealW * y))
                }

            for ((i, particle) in ship.particles.withIndex()) {
                // Scattering each pixel by about 100 units at speed 100 makes the ship assemble
                // from a spread of pixels.
                particle.y = paddle.y + yIndex(i) * pixelRealW + GRand.gauss(100f)
                particle.x = ship.x(paddle) + xIndex(i) * pixelRealW + GRand.gauss(100f)
                particle.xUpdateSpeed = 100f
                particle.yUpdateSpeed = 100f
                particle.index = 6
                particle.colors = paddle.type.element.playerBright
            }

            ship.shootingTimer = PaddleShip.shootingRate
            ship.shooting = false
            ship.shotLeft = PaddleShip.shots
            // Hit effects left from a previous use return to their pool before the list is
            // cleared.
            for (hit in ship.hits) hit.free()
            ship.hits.clear()
            ship.dead = false
            setIndexes()
        }

        private fun setIndexes() {
            for ((i, ship) in array().withIndex()) ship.pos = i
        }

        /**
         * Amplitude falls with distance from the struck ship: with index 1, ship 1 gets 1, ship 0
         * and ship 2 get 0.5, so only ship 1 can be damaged.
         */
        fun hit(index: Int, ball: Ball) {
            for (k in 0 until array().size) {
                if (array().size > k) array()[k].hit(1f / (abs(k - index) + 1), ball.centerX, ball.centerY)
            }
        }

        fun up() {
            for (ship in array()) ship.up()
        }

        fun lateral() {
            for (ship in array()) ship.lateral()
        }

        fun dash() {
            for (ship in array()) {
                // move runs first so the trail particles start at current anchors.
                ship.move()
                ship.dash()
            }
        }

        private fun array() = GCollector.getArray(PaddleShip::class)
    }
}
