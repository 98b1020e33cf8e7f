/*
 * Drives the player paddle, a row of PaddleShip elements whose count sets the paddle width, moved
 * by key bindings, mouse or touch, and drawn through GCollector. move() runs the timers and key
 * actions, clamps x and follows the pointer, while draw() renders the ships and then eases y
 * toward a limit. Ball and bonus checks use the shared companion rectangle, which rect reloads
 * with the current bounds on every read. The PaddleType at typeIndex, cycled by switchPaddle,
 * decides what a ball hit does and which element colours are used.
 */
package elements.generic.paddles

import assets.Sounds

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils.clamp
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.utils.Array

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.balls.BallCollisionChecker
import elements.generic.bonus.Bonus
import elements.particles.PaddlePixel

import g.GActionList
import g.GBatch
import g.GCollector
import g.GRect
import g.GTime

import jeu.Physic
import jeu.S
import jeu.mode.MainMode
import jeu.mode.extensions.Txt
import jeu.saves.Profil

import kotlin.math.abs

import menu.ui.button.TwaddleCursor

open class Paddle {

    /**
     * Both branches in init multiply by 1, so kids mode starts with the same ship count.
     */
    private val DEFAULT_SHIPS = 1

    // DIMENSIONS / LOCATION
    var hw = 0F
    var w  = 0F

    var h  = S.Paddle.h
    var hh = S.Paddle.hh
    var initialY = 0F
    /**
     * initialY is still 0 here; init later sets y and initialY separately.
     */
    var y = initialY

    /**
     * The insertion order fixes what typeIndex means: 0 is fire and 1 is ice.
     */
    val types = Array<PaddleType>()
            .addInline(FirePaddle())
            .addInline(IcePaddle())

    val type get( ) = types[typeIndex]
    var typeIndex = 0

    /**
     * Setting the centre moves x instead, so with hw 40, xCenter = 200 gives x = 160.
     */
    var xCenter get() = x + hw
        set(value) {
            x = value - hw
        }
    val yCenter get() = y + hh

    val top get() = y + h
    val bottom get() = y
    val right get() = x + w

    // Keyboard parameters
    private var currentSpeed  = 0F
    var speedBoost = 1F
    /**
     * This countdown is in seconds of player time; a dash is allowed only once it drops below 0,
     * and each dash resets it to dashCooldown.
     */
    var canDash = 0.33F
    var androidColorSwitchDone = false

    // FREEZE
    var isFrozen = false
    /**
     * This counts down with GTime.delta, not playerDelta, and the paddle thaws once it goes below
     * 0.
     */
    private var freezeTimer = 0F

    // SWITCH COLOR
    var doubleClickTimer = 0F

    // -------
    // METHODS
    // -------

    fun switchPaddle() {
        // The modulo wraps the index, so with two types index 1 goes back to 0.
        typeIndex++
        typeIndex %= types.size

        for (ship in GCollector.getArray(PaddleShip::class))
            ship.changeColor()

        MainMode.paddleSwap()
    }

    // ------------
    // KEY BINDINGS
    // ------------

    private val actions = GActionList()
    /**
     * Bindings are registered once, when the paddle is built; vertical keys move y by SPEED times
     * playerDelta and clamp it to minY..maxY.
     */
    init {
        // Up / Down
        Profil.downPaddleKeys        .forEach { actions.addJustPressed(it) { PaddleShip.up()
                Sounds.paddleUp.play(elem.pitch * 0.6F, 1F, xCenter)      }
            actions.addPressed(it) {
                    y -= S.Paddle.SPEED * GTime.playerDelta
                    if (y < S.Paddle.minY) y = S.Paddle.minY
                }                                                                      }
        Profil.upPaddle         .forEach { actions.addJustPressed(it) { Sounds.paddleUp.play(elem.pitch * 1.4F, 1F, xCenter)
                                                                                                      PaddleShip.up() }
            actions.addPressed(it) {y += S.Paddle.SPEED * GTime.playerDelta
                    if (y > S.Paddle.maxY) y = S.Paddle.maxY
                }

        }

        // Left / Right
        Profil.leftPaddle.forEach {
            actions.addJustPressed(it) { currentSpeed = 0F ; moveKeyJustPressed(-1F)                  }
            actions.addPressed(it) {
                        // Each frame adds SPEED/8, so the speed reaches the SPEED cap after eight
                        // frames held; the just-pressed action resets it to 0.
                        currentSpeed += S.Paddle.SPEED / 8F
                        currentSpeed = clamp(currentSpeed, 0F, S.Paddle.SPEED)
                        // No clamp here; move() clamps x after all actions have run.
                        x -= currentSpeed * GTime.playerDelta * speedBoost
                }
        }
        Profil.rightPaddle.forEach {
            actions.addJustPressed(it) { currentSpeed = 0F ; moveKeyJustPressed(-1F)                  }
            actions.addPressed(it) {
                        currentSpeed += S.Paddle.SPEED / 8F
                        currentSpeed = clamp(currentSpeed, 0F, S.Paddle.SPEED)
                        x += currentSpeed * GTime.playerDelta * speedBoost
                    }
        }

        // Switch
        Profil.swapPaddle.forEach {
            actions.addJustPressed(it) { switchPaddle() }
        }
        // Dash
        Profil.dash.forEach {
            actions. addPressed(it) {
                     // If both directions are held, the second dash fails dashAllowed, because the
                     // first one has already reset canDash.
                     Profil.rightPaddle.forEach({ if (Gdx.input.isKeyPressed(it)) dash( 1F,  1000F) })
                     Profil.leftPaddle .forEach({ if (Gdx.input.isKeyPressed(it)) dash(-1F, -1000F) })
                }
        }
    }

    /**
     * The paddle may leave the screen on the left by its full width plus half a particle pixel.
     */
    val leftMvtLimit get() = 0 - w - PaddlePixel.hw
    val rightMvtLimit get() = S.w

    // Keyboard ShipsMoves ----------------------------------------------------------------------------------------------------------

    private fun moveKeyJustPressed(dir: Float) =     PaddleShip.lateral()


    /**
     * Takes up to four steps of one ship width, clamped to the limits, and tests balls and bonuses
     * after each step against a box three heights tall starting h below y, so anything swept over
     * is caught. Passing max snaps the centre to max and stops; with ship width 20, a dash from
     * xCenter 100 toward 130 reaches 120, then 140, and snaps to 130.
     */
    private fun dash(dir: Float, max: Float) {
        if (dashAllowed()) {
            canDash = dashCooldown

            for (i in 0..3) {
                PaddleShip.dash()
                x = clamp(x + PaddleShip.w * dir,
                        actualLeftMvtLimit(), actualRightMvtLimit())
                if ((dir > 0F && xCenter > max) || (dir < 0F && xCenter < max)) {
                    xCenter = max
                    GCollector.forEach(Ball::class,   { (BallCollisionChecker.checkPaddleCollision(rect.set(x, y - h, w, 3F * h), it)) })
                    GCollector.forEach(Bonus::class, { it.paddleCollisionChecker(rect.set(x, y - h, w, 3F * h)) })
                    break
                }
                GCollector.forEach(Ball::class,   { (BallCollisionChecker.checkPaddleCollision(rect.set(x, y - h, w, 3F * h), it)) })
                GCollector.forEach(Bonus::class, { it.paddleCollisionChecker(rect.set(x, y - h, w, 3F * h)) })
            }
            PaddleShip.dash()

            // Puts the shared rectangle back to the paddle height after the tall sweep boxes.
            rect.setHeight(h)
        }
    }

    // Dash----------------------------------------------------------------------------------------------------------

    private fun dashAllowed() = canDash < 0F

    // LIFECYCLE --------------------------------------------------------------------------------------------------------------------------

    // ----------------------------------------------- INIT -----------------------------------------------------------------------------



    open fun init(kids: Boolean) {

        isFrozen = false
        // Old ships are removed first, so the ship count restarts from zero.
        GCollector.crush(PaddleShip::class)

        val size = if (kids) DEFAULT_SHIPS * 1 else DEFAULT_SHIPS

        for (i in 0 until size) PaddleShip.create(i, this)

        // With 0 added, x does not shift; only w and hw are recomputed before the paddle is
        // centred on S.hw.
        adaptSize(0)

        x = S.hw - hw
        y = 0F
        initialY = S.Paddle.INIT_Y

        speedBoost = 1F
    }


    private val cursor = TwaddleCursor()

    // ---------------------------------------------- ACT -------------------------------------------------------------------------------
    fun move() {

        // The first touch sets the timer to 0.8. A second touch while it is between 0.001 and
        // 0.725, about 0.075 to 0.8 seconds later in real frame time, switches the type.
        if (Gdx.input.justTouched()) {
            if (doubleClickTimer > 0.001F && doubleClickTimer < 0.725F) switchPaddle()
            else doubleClickTimer = 0.8F
        }
        doubleClickTimer -= Gdx.graphics.deltaTime

        // While frozen, keys, the dash cooldown and pointer following all stop.
        if (isFrozen) {
            freezeTimer -= GTime.delta
            if (freezeTimer < 0F) setFreeze(false)
        } else {
            canDash -= GTime.playerDelta
            actions.act()
            x = clamp(x, actualLeftMvtLimit(), actualRightMvtLimit())

            // ANDROID / MOUSE -----------------------------------------------------------------------------
            if (Profil.mouseControl.current || Gdx.app.type == Application.ApplicationType.Android) {
                // The paddle follows Physic.xClic by at most mvtSpeed per frame. A farther target
                // dashes instead when a dash is ready and the paddle is more than 5 units from
                // either edge; xCenter 100 with a click at 150 gives dash(1, 150).
                val difference = (Physic.xClic - xCenter)
                val clampedDiff = clamp(difference, -mvtSpeed, mvtSpeed)

                if (dashAllowed() && abs(difference) > mvtSpeed && xCenter > 5 && xCenter < S.w - 5)
                    dash(Math.signum(difference), xCenter + difference)
                else xCenter += clampedDiff

                // Double touch for ANDROIDS
                if (Gdx.input.isTouched(1)) when {
                    // A second finger switches once per touch; the flag clears when that finger
                    // lifts.
                    !androidColorSwitchDone -> { switchPaddle() ; androidColorSwitchDone = true }

                } else androidColorSwitchDone = false
            }
        }
    }

    /**
     * Each extra ship narrows the range by one ship width.
     */
    private fun actualRightMvtLimit() = rightMvtLimit - PaddleShip.w * (PaddleShip.total - 1)
    private fun actualLeftMvtLimit() = leftMvtLimit + PaddleShip.w * (PaddleShip.total - 1)


    // ---------------------------------------------- DRAW ------------------------------------------------------------------------------
    open fun draw(batch: GBatch) {
        if (Profil.mouseControl.current) cursor.render(batch) {}
        GCollector.act(PaddleShip::class) { batch }
        thrusterAct()
    }

    private fun thrusterAct() {
        // Eases y by (y - target) * delta * RECOVERY each frame, toward maxY while touched and
        // toward minY otherwise.
        if (Gdx.input.isTouched) y -= (y - S.Paddle.maxY) * GTime.playerDelta * S.Paddle.RECOVERY
        else                     y -= (y - S.Paddle.minY) * GTime.playerDelta * S.Paddle.RECOVERY
    }

    // ---------------------------------------------- HIT ------------------------------------------------------------------------------
    fun hit(b : Ball) {

        // A paddle more than 1 below initialY sets a 0.95 speed factor on the ball, more than 1
        // above sets 1.8, and within that band sets 1.
        when {
            y < initialY - 1F -> b.speedMod(0.95F)
            y > initialY + 1F -> b.speedMod(1.8F)
            else -> b.speedMod(1F)
        }

        (types[typeIndex % types.size]).hit(b, this)
    }


    // -------
    // GETTERS
    // -------
    val rect: Rectangle get( ) = rectangle.set(x, y, w, h)
    val elem get() = type.element
    fun contains(x: Float, y: Float) = rect.contains(x, y)

    /**
     * The init block only registers lambdas, so x being declared after it is never read before it
     * is set.
     */
    var x = 0F

    fun addShip() {
        // The ship is created before adaptSize so that PaddleShip.total already counts it.
        if (PaddleShip.total < maxShips) {
            PaddleShip.create(PaddleShip.total, this)
            adaptSize( 1)
        }
    }

    private fun adaptSize(added: Int) {
        // Moves x left by half a ship for each ship added, so the paddle grows about its centre,
        // then derives the width from the ship count.
        x += S.Paddle.shipHW * -added
        w = PaddleShip.total * S.Paddle.shipW
        hw = w /2F
    }

    /**
     * The removed ship must already be subtracted from PaddleShip.total.
     */
    fun shipRemoved() = adaptSize(-1)

    private val maxShips = 12

    // FREEZE ---------------------------------------------------------------------------------------------------------------------------
    fun freeze() {
        Txt.add(xCenter, yCenter, "Frozen", Elems.ICE)
        freezeTimer = 1F
        setFreeze(true)
    }
    /**
     * Recolours every ship's particles: the first block colour while frozen, playerBright once
     * thawed.
     */
    private fun setFreeze(freeze: Boolean) {
        isFrozen = freeze
        if (isFrozen) GCollector.forEach(PaddleShip::class) {
            it.particles.forEach { it.colors = elem.blocksColors[0] }
        } else GCollector.forEach(PaddleShip::class) {
            it.particles.forEach { it.colors = elem.playerBright }
        }
    }

    companion object {
        /**
         * One rectangle is shared by every paddle; rect and dash overwrite it in place.
         */
        val rectangle = GRect(0F, 0F,
                S.Paddle.shipW, S.Paddle.h)

        /**
         * This is a fixed step per frame, not scaled by delta time.
         */
        var mvtSpeed = 8F
            private set

        var dashCooldown = 0.35F
            private set
    }
}
