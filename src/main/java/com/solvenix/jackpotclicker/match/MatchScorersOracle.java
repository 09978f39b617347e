/*
 * Turns two team strengths into a round-by-round match log. MatchResultOracle supplies a score,
 * and the rounds are then handed out in random order until each side's count is used up. The
 * winner always takes the last two rounds. Each round outcome is drawn uniformly from the
 * RoundScore values that fit the side the winning player holds in that half.
 */
package com.solvenix.jackpotclicker.match;

import com.solvenix.jackpotclicker.utils.RandomCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MatchScorersOracle {

    /**
     * When keepOrder is false the strengths go to MatchResultOracle swapped, yet the returned
     * goals1 is still played as the first player's total. Example: a 16:10 score leaves goals1 at
     * 14 for the loop, which emits 24 rounds (indices 0 to 23); rounds 24 and 25 then go to the
     * first player, 26 rounds in all.
     */
    public static List<RoundScore> getGoogleGamesSimulationMatchResult(Random random, int strengt1, int strengt2, boolean keepOrder) {
        Score score = keepOrder? MatchResultOracle.getScore(random, strengt1, strengt2) : MatchResultOracle.getScore(random, strengt2, strengt1);
        int goals1 = score.goals1;
        int goals2 = score.goals2;
        // the winner's last two rounds are added after the loop
        if(goals1 > goals2){
            goals1 -= 2;
        } else {
            // Equal goals take this branch, so on a tie the second player is treated as the
            // winner, as in the final step below.
            goals2 -= 2;
        }
        List<RoundScore> roundScores = new ArrayList<>();
        int round = 0;
        do{
            // A fresh collection is built each pass with both sides added at their current
            // remaining counts, and next() decides which side takes this round.
            RandomCollection<Boolean> randomCollection =
                    new RandomCollection<>(random);

            randomCollection.add(goals1, true);
            randomCollection.add(goals2, false);
            if(randomCollection.next()){
                goals1--;
                roundScores.add(newFirstPlayerRound(random, round++));
            } else {
                goals2--;
                roundScores.add(newSecondPlayerRound(random, round++));
            }
        }while (goals1 != 0 || goals2 != 0);

        // Compares the unadjusted score again to find who gets the two rounds held back before the
        // loop.
        if(score.goals1 > score.goals2){
            roundScores.add(newFirstPlayerRound(random, round));
            roundScores.add(newFirstPlayerRound(random, round+1));
        } else {
            roundScores.add(newSecondPlayerRound(random, round));
            roundScores.add(newSecondPlayerRound(random, round+1));
        }

        return roundScores;
    }

    /**
     * Uniform pick over all five RoundScore constants.
     */
    private static RoundScore randomRound(Random random){
        RoundScore[] roundScores = RoundScore.values();
        int i = random.nextInt(roundScores.length);
        return roundScores[i];
    }

    // sides are swapped after round 15
    private static RoundScore newFirstPlayerRound(Random random, int round){
        // Rounds 0 to 14 are the first half, where the first player's rounds are terrorist wins;
        // from index 15 on they are anti-terrorist wins, matching getWinIndex.
        if(round > 14){
            return newAntiTerroristRound(random);
        } else {
            return newTerroristRound(random);
        }
    }

    private static RoundScore newSecondPlayerRound(Random random, int round){
        if(round > 14){
            return newTerroristRound(random);
        } else {
            return newAntiTerroristRound(random);
        }
    }

    /**
     * Redraws until a terrorist win comes up; two of the five constants qualify, so it takes about
     * 2.5 draws on average.
     */
    private static RoundScore newTerroristRound(Random random){
        RoundScore roundScore = null;
        do{
            roundScore = randomRound(random);
        } while(!roundScore.terroristsWin);
        return roundScore;
    }

    /**
     * Same loop for the three non-terrorist constants, about 1.7 draws on average.
     */
    private static RoundScore newAntiTerroristRound(Random random){
        RoundScore roundScore = null;
        do{
            roundScore = randomRound(random);
        } while(roundScore.terroristsWin);
        return roundScore;
    }

    /**
     * Strengths come from each team's SquadBuilder.getScore(), with my team first.
     */
    public static List<RoundScore> getGoogleGamesSimulationMatchResult(Random random, MatchSimulation matchSimulation, boolean keepOrder) {
        TeamSquad myTeam = matchSimulation.getMyTeam();
        TeamSquad opponentTeam = matchSimulation.getOpponentTeam();
        int strength1 = myTeam.squadBuilder.getScore();
        int strength2 = opponentTeam.squadBuilder.getScore();
        return getGoogleGamesSimulationMatchResult(random, strength1, strength2, keepOrder);
    }

    /**
     * Each constant records whether the terrorist side won the round.
     */
    public enum RoundScore {
        KABOOM(true),
        KILLALLANTI(true),
        DEFUSE(false),
        TIMEISUP(false),
        KILLTERRORISTS(false);


        private final boolean terroristsWin;

        RoundScore(boolean terroristsWin) {
            this.terroristsWin = terroristsWin;
        }

        /**
         * Maps an outcome to the winning player's index: in rounds 0 to 14 a terrorist win is
         * player 0, and from round 15 on it is player 1, mirroring the side swap used when rounds
         * are generated.
         */
        public int getWinIndex(int round){
            if(round > 14){
                return terroristsWin ? 1 : 0;
            } else {
                return terroristsWin ? 0 : 1;
            }
        }
    }

}
