package assets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Sound
import g.GPhysic
import jeu.saves.Profil

enum class Sounds(val fileName: String) {
    lost("lost.ogg"),
    lowblockalarm("lowblockalarm.ogg"),
    rowdown("rowdown.ogg"),
    explosion1("ballexplosion1.wav"),
    explosion2("ballexplosion2.wav"),
    explosion3("ballexplosion3.wav"),
    paddleUp("paddleup.wav"),
    paddleDown("paddledown.wav"),
    paddleShot("paddleshot.wav"),
    ballBounceIce("ballbounce.wav"),
    ballBounceFire("ballbounce3.wav"),
    ballFusion("ballfusion.wav"),
    particleTing("particleting.wav"),
    blockExplosion("blockexplosion.wav"),
    paddleshooting("paddleshooting.wav"),
    scoreAct("scoreact.wav"),
    levelshot1("levelshot1.wav"),
    dash("dash.wav"),
    paddlereduced("paddlereduced.ogg"),
    blockfall("blockfall.wav"),
    paddlefrozen("paddlefrozen.ogg"),
    lostball1("lostball1.ogg"),
    lostball2("lostball2.ogg"),
    lostball3("lostball3.ogg"),
    tp1("twaddlepaddlemathieu.ogg"),
    tp2("twaddlepaddlenathan.ogg"),
    rotateBalls("rotateballs.wav");

    /**
     * Frame id of the last accepted play; it starts below any frame id, so the first call plays,
     * even from the first frames (the first Menu is built in frame 0).
     */
    var lastPlayed = -2L
    lateinit var sound: Sound

    // Skipped when the sound was already played this frame or the previous one
    fun play(pitch: Float, volumeMod: Float = 1f, x: Float = 0f) {
        if (lastPlayed != Gdx.graphics.frameId && lastPlayed != Gdx.graphics.frameId - 1) {
            // Scaled like music: setting 5 with volumeMod 0.5 plays at 0.25.
            val volume = Profil.sounds.current / 10f
            // Pan comes from x; the default x is 0.
            sound.play(volumeMod * volume, pitch, GPhysic.determineXRatio(x))
            lastPlayed = Gdx.graphics.frameId
        }
    }
}
