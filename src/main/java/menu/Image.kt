/*
 * Loads an array of Image entries from the internal images.json through Gson, and reports a fixed
 * 24 by 24 size for each through the Font overrides.
 */
package menu

import com.badlogic.gdx.Gdx
import com.google.gson.Gson
import menu.fonts.Font

class Image(name: String) : Font(name) {

    override fun h(): Int = h.toInt()
    override fun w(): Int = w.toInt()

    companion object {
        const val pixelW = 1f
        const val w = 24f
        const val h = 24f
        val images = initImages()
        val vlambeer = images[0]


        fun initImages(): Array<Image> {
            val s = Gdx.files.internal("images.json").readString()
            return Gson().fromJson(s, Array<Image>::class.java)
        }

        // Offsets a coordinate by whole pixel steps; pixelW is 1, so pos(10f, 3) gives 13f.
        fun pos(xy: Float, rowcol: Int) = xy + rowcol * pixelW
    }
}
