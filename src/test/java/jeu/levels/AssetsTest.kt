/*
 * Loads every shipped asset through the game's own loaders and checks its shape. For each level
 * index, it reads the JSON grid and then builds the level with Builder.init. It then compares the
 * letters in the grid with the blocks and specials that were built. Each glyph of Font and the
 * logo Image are checked so that numberOfPixels matches the '1' cells of their pixel rows.
 */
package jeu.levels

import elements.generic.blocs.FallAnim
import elements.generic.blocs.levels.Booster
import elements.generic.blocs.levels.FireShooter
import elements.generic.blocs.levels.IceShooter
import elements.generic.blocs.levels.Level
import g.GCollector
import jeu.Play
import menu.Image
import menu.fonts.Font
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * The shipped assets load through the game's own loaders: every level through Builder, every
 * glyph through Font, the logo through Image.
 */
class AssetsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = Play.start()
    }

    @Test
    fun everyLevelBuildsItsBlocksAndSpecials() = Play.gl {
        val used = HashSet<Char>()
        for (i in 0 until Builder.nbLevel) {
            // Index 7 reads "007indlevel.json".
            val json = Builder.getJSonLevel(String.format("%03dindlevel.json", i))
            // Each grid has at least 31 rows, and each row has 19 cells.
            assertTrue(json.pixels.size >= 31)
            json.pixels.forEach { assertEquals(19, it.size) }
            // animIndex must point into FallAnim.anims.
            assertTrue(json.animIndex < FallAnim.anims.size)
            val cells = json.pixels.flatMap { it.toList() }
            used.addAll(cells)
            // Blocks waiting above the top only come down when the level falls.
            if (json.pixels.drop(30).any { row -> row.any { it != '0' } }) assertTrue(json.fallDownCadence > 0.01f)

            Level.clear()
            Builder.init(i)
            // Cells a to h and j each build one block in Level.blocks.
            assertEquals(cells.count { it in "abcdefghj" }, Level.blocks.size)
            val specials = GCollector.getArray(Booster::class).size + GCollector.getArray(FireShooter::class).size + GCollector.getArray(IceShooter::class).size
            // Cells B, F and k together match the Booster, FireShooter and IceShooter objects in
            // the collector.
            assertEquals(cells.count { it in "BFk" }, specials)
        }
        Level.clear()
        // The levels use exactly these letters: an unknown letter fails here, and so does a letter
        // that no level uses.
        assertEquals("0BFabcdefghjk".toSet(), used)
    }

    @Test
    fun everyGlyphAndTheLogoLoad() = Play.gl {
        for (c in "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ: +-()?!^|,><=@.'") {
            val glyph = Font[c]
            assertEquals(Font.hi, glyph.pixels.size)
            glyph.pixels.forEach { assertEquals(Font.wi, it.size) }
            // The message names the glyph whose count is off.
            assertEquals("$c", glyph.pixels.sumOf { row -> row.count { it == '1' } }, glyph.numberOfPixels)
        }
        // The logo is 24 rows high.
        assertEquals(24, Image.vlambeer.pixels.size)
        assertEquals(Image.vlambeer.pixels.sumOf { row -> row.count { it == '1' } }, Image.vlambeer.numberOfPixels)
    }
}
