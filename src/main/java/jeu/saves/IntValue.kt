/*
 * A persisted integer setting with a default, saved under its own JSON key. inc and dec keep it
 * within bounds and persist the profile immediately.
 */
package jeu.saves

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import jeu.Rubico
import kotlin.math.max

class IntValue(
    val default: Int,
    val persistString: String,
    var current: Int
) : Value {
    companion object {
        const val min = 0
    }

    override fun defaultInit() {
        current = default
    }

    override fun read(json: Json, jsonData: JsonValue) {
        // Falls back to default when no value is read for the key.
        current = json.readValue(persistString, Int::class.javaObjectType, jsonData) ?: default
    }

    override fun write(json: Json) {
        json.writeValue(persistString, current)
    }

    fun inc(max: Int = 30): Int {
        current++
        current = MathUtils.clamp(current, min, max)
        Rubico.profilManager.persist()
        return current
    }

    fun dec(): Int {
        current--
        current = max(current, min)
        Rubico.profilManager.persist()
        return current
    }
}
