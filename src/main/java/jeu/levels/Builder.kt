/*
 * Turns a level number into a Level by reading a JSON grid of characters from the internal levels
 * folder and placing a block or special element for each cell. generateLevel(Int) builds the file
 * name. generateLevel(String, Int) parses the file with Gson, copies its timing fields onto a
 * Level from Level.obtain, then walks the grid. getX and getY map grid indices to world
 * coordinates, and checkSpecial handles characters outside the block table.
 */
package jeu.levels

import com.badlogic.gdx.Gdx
import com.google.gson.Gson

import elements.generic.Elems
import elements.generic.blocs.Block
import elements.generic.blocs.levels.AbstractSpecial
import elements.generic.blocs.levels.Booster
import elements.generic.blocs.levels.FireShooter
import elements.generic.blocs.levels.IceShooter
import elements.generic.blocs.levels.Level

import jeu.S

object Builder {

    private val gson = Gson()
    const val nbLevel=30

    /**
     * Pads the number to three digits, so 7 becomes "007indlevel.json" and 42 becomes
     * "042indlevel.json"; numbers of 100 and above are used as they are.
     */
    fun generateLevel(lvl: Int): Level {
        val f: String = when {
            lvl < 10 -> "00$lvl"
            lvl < 100 -> "0$lvl"
            else -> "$lvl"
        }
        return generateLevel("${f}indlevel.json",lvl)
    }

    fun generateLevel(s: String, index:Int): Level {

        val jSonLevel = getJSonLevel(s)

        val level= Level.obtain(index)
        level.nextFallDown=jSonLevel.initDelayForNextDown
        level.fallDownCadence=jSonLevel.fallDownCadence
        level.animIndex=jSonLevel.animIndex


        // The outer index is the grid row and the inner index is the column. Characters a to c
        // make neutral blocks with 1 to 3 lives, d to f make ice blocks, and g, h and j make fire
        // blocks. '0' leaves the cell empty, and any other character goes to checkSpecial.
        for (x in 0 until jSonLevel.pixels.size) {
            for (y in 0 until jSonLevel.pixels[x].size) {
                when (jSonLevel.pixels[x][y]) {
//                                              rayon,           axe y,         axe x,     life                neutral
                    'a' -> level.addBloc(Block.getBlock(getY(y), getX(x),               1, Elems.NEUTRAL,   y))
                    'b' -> level.addBloc(Block.getBlock(getY(y), getX(x),               2, Elems.NEUTRAL,   y))
                    'c' -> level.addBloc(Block.getBlock(getY(y), getX(x),               3, Elems.NEUTRAL,   y))
//                                              rayon,           axe y,         axe x,     life                glace
                    'd' -> level.addBloc(Block.getBlock(getY(y), getX(x),               1, Elems.ICE,       y))
                    'e' -> level.addBloc(Block.getBlock(getY(y), getX(x),               2, Elems.ICE,       y))
                    'f' -> level.addBloc(Block.getBlock(getY(y), getX(x),               3, Elems.ICE,       y))
//                                              rayon,           axe y,         axe x,     life                fire
                    'g' -> level.addBloc(Block.getBlock(getY(y), getX(x),               1, Elems.FIRE,      y))
                    'h' -> level.addBloc(Block.getBlock(getY(y), getX(x),               2, Elems.FIRE,      y))
//                                              rayon,           axe y,         axe x,     life
                    'j' -> level.addBloc(Block.getBlock(getY(y), getX(x),               3, Elems.FIRE,      y))

                    '0' -> { }
                    else -> checkSpecial(jSonLevel.pixels[x][y], x, y)
                }
            }
        }

        return level
    }

    private fun getY(col: Int): Float {
        return col*S.Bloc.w
    }

    /**
     * Rows are laid out from the bottom up: row 0 gives 240 - 30*7.89 ≈ 3.2, and row 29 gives
     * about 232.1.
     */
    fun getX(row: Int) = S.h -(30-row)*S.Bloc.h

    /**
     * 'B' and 'F' pick Booster and FireShooter; 'k' and every other character fall back to
     * IceShooter. generateLevel does not use the returned value.
     */
    fun checkSpecial(c: Char, row: Int, col: Int): AbstractSpecial {
        return when (c) {
            'B' -> Booster.create(getY(col),getX(row) ,col)
            'F' -> FireShooter.create(getY(col), getX(row), col)
            'k' -> IceShooter.create(getY(col), getX(row), col)
            else -> IceShooter.create(getY(col), getX(row), col)
        }
    }

    fun init(currentLevel: Int): Level {
        return generateLevel(currentLevel)
    }

    fun getJSonLevel(s:String):JSonLevel {
        // The path is relative to the internal assets root, under levels/.
        val p = Gdx.files.internal("levels/$s").readString()
        return gson.fromJson<JSonLevel>(p, JSonLevel::class.java)
    }
}
