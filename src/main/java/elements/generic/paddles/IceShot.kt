/*
 * Ice shot: same straight y movement and default drawing as the fire shot, tagged with the ice
 * element.
 */
package elements.generic.paddles

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import elements.generic.Elems
import g.GTime

class IceShot : ShotType {
    override val element: Elems
        get() = Elems.ICE

    override fun move(shot: PaddleShot) {
        // Scaled by frame time, so a delta of 0.5 with s of 100 adds 50 to y.
        shot.y += GTime.delta * PaddleShot.s
    }

    override fun draw(spriteBatch: SpriteBatch, shot: PaddleShot) {
        super<ShotType>.draw(spriteBatch, shot)
    }
}
