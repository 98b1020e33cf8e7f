/*
 * Contract that Profil drives to reset, load and save each setting.
 */
package jeu.saves

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

interface Value {
    fun defaultInit()
    fun read(json: Json, jsonData: JsonValue)
    fun write(json: Json)
}
