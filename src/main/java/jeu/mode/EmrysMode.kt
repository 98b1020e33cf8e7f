package jeu.mode

import com.badlogic.gdx.Game

import elements.generic.bonus.Bonus
import elements.generic.bonus.BonusPaddle
import elements.generic.paddles.PaddleShip

import g.GBatch
import g.GPooler
import g.GRand

import jeu.S

class EmrysMode(game: Game, batch: GBatch, level: Int) : MainMode(game, batch, level,  true) {
    override fun initLevel() {
        // Skips the rebuild when the loaded level already has the current index, unless it was won.
        if (level != null && level!!.index == currentLevel && !level!!.completed()) return
        super.initLevel()
    }

    override fun render(delta: Float) {
        // Drops a bonus paddle from the top centre with a 1 in (PaddleShip.total * 400) chance per
        // frame.
        if (GRand.nextInt(PaddleShip.total * 400) == 1) Bonus.add(S.hw, S.h, GPooler.getInstance<BonusPaddle>())
        // Runs the game at 1/2.5 speed. A 16 ms frame advances it by 6.4 ms.
        super.render(delta/2.5f)
    }
}
