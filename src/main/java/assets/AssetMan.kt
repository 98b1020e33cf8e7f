package assets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion

/**
 * The white pixel textures, tinted by every draw, and every Sounds and Musics entry.
 */
object AssetMan {
    lateinit var pixel: TextureRegion
    lateinit var pixelFont: TextureRegion

    fun load() {
        loadTextures()
        Sounds.values().forEach { it.sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + it.fileName)) }
        Musics.values().forEach { it.music = Gdx.audio.newMusic(Gdx.files.internal("music/" + it.fileName)) }
    }

    /**
     * Textures built from a Pixmap are not managed: they are lost with the GL context, so they are
     * rebuilt here.
     */
    fun reload() {
        disposeTextures()
        loadTextures()
    }

    fun dispose() {
        disposeTextures()
        Sounds.values().forEach { it.sound.dispose() }
        Musics.values().forEach { it.music.dispose() }
    }

    private fun loadTextures() {
        pixel = TextureRegion(whiteSquare())
        pixelFont = TextureRegion(whiteSquare())
    }

    private fun disposeTextures() {
        pixel.texture.dispose()
        pixelFont.texture.dispose()
    }

    // An opaque white 1x1 texture, stretched to any size.
    private fun whiteSquare(): Texture {
        val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA8888)
        pixmap.setColor(1f, 1f, 1f, 1f)
        pixmap.fill()
        val texture = Texture(pixmap)
        pixmap.dispose()
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        return texture
    }
}
