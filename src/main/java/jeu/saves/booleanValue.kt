/*
 * A persisted on/off setting stored under its own JSON key, falling back to its default when
 * absent.
 */
package jeu.saves

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import jeu.Rubico

class booleanValue(
    val default: Boolean,
    val persistString: String,
    var current: Boolean
) : Value {
    override fun defaultInit() {
        current = default
    }

    override fun read(json: Json, jsonData: JsonValue) {
        current = json.readValue(persistString, Boolean::class.java, jsonData) ?: default
    }

    override fun write(json: Json) {
        json.writeValue(persistString, current)
    }

    /**
     * Flips the flag and persists the whole profile at once.
     */
    fun switch() {
        current = !current
        Rubico.profilManager.persist()
    }
}
