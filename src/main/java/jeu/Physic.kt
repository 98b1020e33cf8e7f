package jeu

import com.badlogic.gdx.Gdx

/**
 * Pointer position in world units (S.w x S.h, y pointing up), read from Gdx.input on every access
 * so it stays fresh whatever InputProcessor the screen installs.
 */
object Physic {
    val xClic get() = Gdx.input.x * S.w / Gdx.graphics.width
    val yClic get() = S.h - Gdx.input.y * S.h / Gdx.graphics.height

    // Edges count as inside.
    fun isPointInRect(px: Float, py: Float, x: Float, y: Float, w: Float, h: Float) =
        px in x..x + w && py in y..y + h
}
