package g

import jeu.S

object GTime
{
    /**
     * Flips once per frame.
     */
    var alternate = false
        private set
    var delta = 0f
        private set
    var playerDelta = 0f
        private set
    var delta40 = 0f
        private set
    var delta100 = 0f
        private set
    var time = 0f
        private set
    var playerTime = 0f
        private set

    /**
     * Frame counters: 1..4, 1..8, 0..19, 0..49 and 0..S.Bloc.pixels-1.
     */
    var oneToFour = 1
        private set
    var oneToHeight = 1
        private set
    var to20 = 0
        private set
    var to50 = 0
        private set
    var zeroToPixels = 0
        private set

    /**
     * The level time in hundredths of a second, so toInt() keeps two decimals.
     */
    var timeScore = 0f
        private set

    /**
     * timeScore in the "000.00" template.
     */
    val timeScoreStr: String
        get() = timeScore.toInt().let { "${centS(it)}${tenS(it)}${s(it)}.${tenMs(it)}${ms(it)}" }

    /**
     * Called once per frame.
     */
    fun alternate()
    {
        alternate = !alternate
        oneToFour = oneToFour % 4 + 1
        oneToHeight = oneToHeight % 8 + 1
        to20 = (to20 + 1) % 20
        to50 = (to50 + 1) % 50
        zeroToPixels = (zeroToPixels + 1) % S.Bloc.pixels
    }

    /**
     * May run several times a frame; the clocks add each call's deltas.
     */
    fun majDeltas(delta: Float, playerDelta: Float)
    {
        this.delta = delta
        this.playerDelta = playerDelta
        delta40 = delta * 40
        delta100 = delta * 100
        time += delta
        playerTime += playerDelta
        timeScore += playerDelta * 100
    }

    fun reset()
    {
        time = 0f
        playerTime = 0f
        timeScore = 0f
    }

    /**
     * The score time counts from now.
     */
    fun stopTime()
    {
        timeScore = 0f
    }

    /**
     * Digits of a time t in hundredths, for the "000.00" slots 0, 1, 2, 4 and 5.
     */
    fun centS(t: Int): Char = digit(t, 10000)
    fun tenS(t: Int): Char = digit(t, 1000)
    fun s(t: Int): Char = digit(t, 100)
    fun tenMs(t: Int): Char = digit(t, 10)
    fun ms(t: Int): Char = digit(t, 1)

    private fun digit(t: Int, unit: Int): Char = '0' + t / unit % 10
}
