/*
 * Supplies an Engine with spawn counts, colors, start step and trail settings for the particles it
 * creates.
 */
package elements.particles

import elements.generic.Elems

import g.GArray

interface EngineUser {
    val amountEmbedded: Int
    val trailDuration: () -> Boolean
    val initTrailX: () -> Float
    val initTrailY: () -> Float
    val elem: Elems
    val embeddedColors: GArray<Float>
    val embeddedStartIndex: Int
    val trailColor: GArray<Float>
}
