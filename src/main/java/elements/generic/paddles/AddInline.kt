/*
 * Adds an element to a libGDX Array and returns that same array, so calls can be chained.
 */
package elements.generic.paddles

import com.badlogic.gdx.utils.Array

inline fun <T> Array<T>.addInline(element: T): Array<T> {
    add(element)
    return this
}
