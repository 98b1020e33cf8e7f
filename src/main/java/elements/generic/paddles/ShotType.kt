/*
 * Each shot kind supplies its element and movement. The default draw fills the shot's rectangle
 * with the single pixel texture.
 */
package elements.generic.paddles

import assets.AssetMan
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import elements.generic.Elems

interface ShotType {

    val element : Elems

    fun move(shot: PaddleShot)
    fun draw(spriteBatch: SpriteBatch, shot: PaddleShot)
    {
        spriteBatch.draw(AssetMan.pixel, shot.x, shot.y, PaddleShot.w, PaddleShot.h)
    }
}
