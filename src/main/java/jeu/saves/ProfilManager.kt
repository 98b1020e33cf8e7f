package jeu.saves

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Json

/**
 * Loads the one Profil at start and saves it as JSON in the preferences "twaddlepaddle", key
 * "profil". Json keeps its class tags: Highscore reads its LevelInfoSaved entries back through them.
 */
class ProfilManager {
    private val json = Json()
    private val prefs get() = Gdx.app.getPreferences("twaddlepaddle")
    private var profil: Profil? = null

    // A missing or unreadable save gives a fresh Profil, which resets every setting to its default.
    fun load(): Profil {
        val loaded = try {
            json.fromJson(Profil::class.java, prefs.getString("profil"))
        } catch (e: Exception) {
            null
        } ?: Profil()
        profil = loaded
        return loaded
    }

    fun persist() {
        prefs.putString("profil", json.toJson(profil ?: return)).flush()
    }
}
