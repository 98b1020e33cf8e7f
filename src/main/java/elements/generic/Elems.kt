/*
 * Defines colour themes as groups of float arrays made by Painter.grad, plus shared size tables
 * and brightness pairs. Each Elems takes its arrays through the constructor, and its init reorders
 * the dark block array. It then groups arrays into ball and block lists and builds a reversed
 * boost colour. The companion holds the tuning pairs and three presets, NEUTRAL, FIRE and ICE,
 * which feed those pairs to Painter.grad in different orders.
 */
package elements.generic

import g.GArray

/**
 * blockLvl1 and ball3 are plain parameters, not properties, so after construction they are
 * reachable only through blocksColors and ballColors.
 */
class Elems(
    val playerDark: GArray<Float>,
    val playerBright: GArray<Float>,
    val blockDark: GArray<Float>,
    val blockBright: GArray<Float>,
    val blockSuperBright: GArray<Float>,
    blockLvl1: GArray<Float>,
    val ball1: GArray<Float>,
    ball3: GArray<Float>,
    val pitch: Float,
    val ballTrail: GArray<Float>,
    val font3D: GArray<Float>,
    val font3DHighlight: GArray<Float>,
    val r: Float,
    val g: Float,
    val b: Float,
) {

    val ballColors = GArray<GArray<Float>>()
    val blocksColors = GArray<GArray<Float>>()
    val blockBoostColor = GArray<Float>()

    init {
        // put the last bright block colour in front of the dark ones
        val array = GArray<Float>()
        // Needs blockBright to be non-empty. The order is built in a temporary array, then
        // blockDark is cleared and refilled, so blockDark stays the same object for everyone
        // holding it. Example: bright ending in x and dark [d0, d1] gives dark [x, d0, d1].
        // Passing one array as blockDark to two Elems would prepend to it twice.
        array.add(blockBright.last())
        array.addAll(blockDark)
        blockDark.clear()
        blockDark.addAll(array)
        // ballColors indices follow these add calls: 0 playerDark, 1 ball1, 2 playerBright, 3
        // ball3.
        ballColors.add(playerDark)
        ballColors.add(ball1)
        ballColors.add(playerBright)
        ballColors.add(ball3)
        // Three levels, the same count as blocksLvl.
        blocksColors.add(blockLvl1)
        blocksColors.add(blockBright)
        blocksColors.add(blockSuperBright)
        // Needs at least three entries in blockSuperBright and reverses the first three, so [a, b,
        // c, ...] gives [c, b, a]; each chained append adds to blockBoostColor.
        blockBoostColor.append(blockSuperBright[2]).append(blockSuperBright[1]).append(blockSuperBright[0])
    }


    /**
     * Companion vals initialise in declaration order, so the presets at the bottom must stay below
     * the pairs and sizes they read, or they would read them before they are set.
     */
    companion object {

        const val blocksLvl = 3
        const val high = 0.33f
        const val mid = 0.15f
        const val low = 0.05f
        const val shortSteps = 7
        val sizes = Painter.sizes(Pair(2.4f, 1.4f), 7f)
        /**
         * Each h-prefixed input halves both numbers of its partner: 2.4 and 1.4 become 1.2 and 0.7
         * here, and 1.8000001 and 1.4 become 0.90000004 and 0.7 below, while the third argument
         * stays 7.
         */
        val hSizes = Painter.sizes(Pair(1.2f, 0.7f), 7f)


        val smallSizes = Painter.sizes(Pair(1.8000001f, 1.4f), 7f)
        val hSmallSizes = Painter.sizes(Pair(0.90000004f, 0.7f), 7f)

        /**
         * Each of these pairs joins a full table with its half table.
         */
        val normalSize = Pair(sizes, hSizes)
        val smallSize = Pair(smallSizes, hSmallSizes)

        val higBlockkDarkkk = Pair(0.3f, 0.1f)
        val midBlockkDarkkk = Pair(0.3f, 0.05f)
        val lowBlockkDarkkk = Pair(0.1f, 0.0f)


        val lowPlayerBright = Pair(0.6f, 0.0f)
        val midPlayerBright = Pair(1.0f, 0.00f)
        val higPlayerBright = Pair(1.0f, 0.35f)

        val lowPlayerDarkkk = Pair(0.2f, 0.0f)
        val midPlayerDarkkk = Pair(0.5f, 0.1f)
        val higPlayerDarkkk = Pair(1.0f, 0.6f)

        val highLvl1Blocks = Pair(1.0f, 0.6f)
        val midLvl1Blocks = Pair(0.4f, 0.05f)
        val lowLvl1Blocks = Pair(0.15f, 0.0f)

        val higBlockkBright = Pair(1f, 0.8f)
        val midBlockkBright = Pair(0.8f, 0.4f)
        val lowBlockkBright = Pair(0.3f, 0.05f)



        val higBlockSBright = Pair(1f, 1f)
        val midBlockSBright = Pair(1f, 0.9f)
        val lowBlockSBright = Pair(0.5f, 0.1f)

        val highBall1 = Pair(1f, 0.5f)
        val midBall1 = Pair(0.75f, 0.2f)
        val lowBall1 = Pair(0.3f, 0.0f)

        val highBall3 = Pair(1f, 0.8f)
        val midBall3 = Pair(0.8f, 0.7f)
        val lowBall3 = Pair(0.5f, 0.3f)

        val highBackground = Pair(0.15f, 0.03f)
        val midBackground = Pair(0.05f, 0.0f)
        val lowBackground = Pair(0.0f, 0.0f)

        /**
         * Reads the player dark pairs in low, high, mid order, an order no preset uses.
         */
        val bonsuses = Painter.grad(lowPlayerDarkkk, higPlayerDarkkk, midPlayerDarkkk, 1.0f)


        val font3dLow = Pair(0.6f, 0.0f)
        val font3dMid = Pair(0.95f, 0.4f)
        val font3dHigh = Pair(1.0f, 0.9f)

        val font3dHighLow = Pair(0.8f, 0.1f)
        val font3dHighMid = Pair(1f, 0.6f)
        val font3dHighHigh = Pair(1.0f, 1.0f)


        /**
         * Every Painter.grad call here gets the same pair three times, pitch is 1 and r, g and b
         * are all mid, 0.15.
         */
        val NEUTRAL = Elems(
            Painter.grad(lowPlayerBright, lowPlayerBright, lowPlayerBright, 1.0f),
            Painter.grad(midPlayerBright, midPlayerBright, midPlayerBright, 1.0f),
            Painter.grad(lowBlockkDarkkk, lowBlockkDarkkk, lowBlockkDarkkk, 1.0f),
            Painter.grad(midBlockkBright, midBlockkBright, midBlockkBright, 1.0f),
            Painter.grad(midBlockSBright, midBlockSBright, midBlockSBright, 1.0f),
            Painter.grad(Pair(0.5f, 0.1f), Pair(0.5f, 0.1f), Pair(0.5f, 0.1f), 1.0f),
            Painter.grad(midBall1, midBall1, midBall1, 1.0f),
            Painter.grad(midBall3, midBall3, midBall3, 1.0f),
            1f,
            Painter.grad(lowBlockkBright, lowBlockkBright, lowBlockkBright, 1.0f),
            Painter.grad(font3dMid, font3dMid, font3dMid, 1.0f),
            Painter.grad(font3dHighMid, font3dHighMid, font3dHighMid, 1.0f),

            mid,
            mid,
            mid
        )

        /**
         * Pairs go in high, mid, low order, pitch is 0.7 and r, g, b are 0.33, 0.15, 0.05.
         * ballTrail is the exception, taking lowBackground as its middle pair.
         */
        val FIRE = Elems(
            Painter.grad(higPlayerDarkkk, midPlayerDarkkk, lowPlayerDarkkk, 1.0f),
            Painter.grad(higPlayerBright, midPlayerBright, lowPlayerBright, 1.0f),
            Painter.grad(higBlockkDarkkk, midBlockkDarkkk, lowBlockkDarkkk, 1.0f),
            Painter.grad(higBlockkBright, midBlockkBright, lowBlockkBright, 1.0f),
            Painter.grad(higBlockSBright, midBlockSBright, lowBlockSBright, 1.0f),
            Painter.grad(highLvl1Blocks, midLvl1Blocks, lowLvl1Blocks, 1.0f),
            Painter.grad(highBall1, midBall1, lowBall1, 1.0f),
            Painter.grad(highBall3, midBall3, lowBall3, 1.0f),

            0.7f,
            Painter.grad(higBlockkDarkkk, lowBackground, lowBlockkDarkkk, 1.0f),
            Painter.grad(font3dHigh, font3dMid, font3dLow, 1.0f),
            Painter.grad(font3dHighHigh, font3dHighMid, font3dHighLow, 1.0f),
            high,
            mid,
            low
        )

        /**
         * Swaps FIRE's high and low pairs in every call except ballTrail, which uses the block
         * dark pairs low, mid, high. Pitch is 1.3 and r, g, b become 0.05, 0.15, 0.33.
         */
        val ICE = Elems(
            Painter.grad(lowPlayerDarkkk, midPlayerDarkkk, higPlayerDarkkk, 1.0f),
            Painter.grad(lowPlayerBright, midPlayerBright, higPlayerBright, 1.0f),
            Painter.grad(lowBlockkDarkkk, midBlockkDarkkk, higBlockkDarkkk, 1.0f),
            Painter.grad(lowBlockkBright, midBlockkBright, higBlockkBright, 1.0f),
            Painter.grad(lowBlockSBright, midBlockSBright, higBlockSBright, 1.0f),
            Painter.grad(lowLvl1Blocks, midLvl1Blocks, highLvl1Blocks, 1.0f),
            Painter.grad(lowBall1, midBall1, highBall1,  1.0f),
            Painter.grad(lowBall3, midBall3, highBall3, 1.0f),

            1.3f,
            Painter.grad(lowBlockkDarkkk, midBlockkDarkkk, higBlockkDarkkk, 1.0f),
            Painter.grad(font3dLow, font3dMid, font3dHigh, 1.0f),
            Painter.grad(font3dHighLow, font3dHighMid, font3dHighHigh, 1.0f),
            low,
            mid,
            high
        )
    }

}
