/*
 * Maps the number of matches won to lists of prize pack identifiers, with one table for regular
 * play and one for tournaments.
 */
package com.solvenix.jackpotclicker.match;

import java.util.Arrays;
import java.util.List;

public class PrizeGenerator {

    public int winningMatches;

    public PrizeGenerator(int winningMatches){
        this.winningMatches = winningMatches;
    }

    public List<String> getPrizesPacks(){
        List<String> prizes;

        // Counts 0 to 3 each have their own packs; 4 or more, and any negative count, fall through
        // to the default.
        switch (winningMatches){
            case 0:
                prizes = Arrays.asList("silver", "toty1", "gold");
                break;
            case 1:
                prizes = Arrays.asList("red", "toty1", "allgold");
                break;
            case 2:
                prizes = Arrays.asList("red", "toty1", "83+");
                break;
            case 3:
                prizes = Arrays.asList("toty2", "threered", "84+");
                break;
            default:
                prizes = Arrays.asList("twored", "toty3", "85+");
        }

        // The lists come from Arrays.asList and are fixed-size, so callers cannot add or remove
        // packs.
        return prizes;
    }

    public List<String> getTournamentPrizesPacks(){
        List<String> prizes;

        // Tournament lists grow from one pack at 0 wins to three at 3 or more; the default again
        // covers 4 and above and negative counts.
        switch (winningMatches){
            case 0:
                prizes = Arrays.asList("red");
                break;
            case 1:
                prizes = Arrays.asList("twored");
                break;
            case 2:
                prizes = Arrays.asList("threered", "toty1");
                break;
            case 3:
                prizes = Arrays.asList("threered", "toty2", "84+");
                break;
            default:
                prizes = Arrays.asList("allred", "toty3", "85+");
        }

        return prizes;
    }
}
