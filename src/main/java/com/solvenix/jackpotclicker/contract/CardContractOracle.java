/*
 * Turns five contract cards into an inclusive overall range and draws a random non-PRO card from
 * the catalog within that range. The fragment calls getContractInterval on its own to display the
 * range, and calls makeContract to do the exchange; both use the same interval logic.
 */
package com.solvenix.jackpotclicker.contract;

import android.util.Pair;

import com.solvenix.jackpotclicker.missions.Card;
import com.solvenix.jackpotclicker.missions.CardDao;
import com.solvenix.jackpotclicker.missions.CardType;
import com.solvenix.jackpotclicker.missions.InventoryCard;
import com.solvenix.jackpotclicker.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardContractOracle {

    private Random random;

    public CardContractOracle(Random random) {
        this.random = random;
    }

    /**
     * Averages the overalls rounded up (the sum plus 4, divided by 5) and uses average to
     * average+5. If the best card already reaches that upper end, the range becomes its overall
     * ±1. For example, 80,82,84,86,90 gives 426/5 = 85, so 85–90, and since 90 ≤ 90 it becomes
     * 89–91. In every case the upper end is capped at the highest overall in the catalog.
     */
    public static Pair<Integer, Integer> getContractInterval(List<InventoryCard> contractCards) {
        int score=0;
        int maxCardOverall=0;
        for(InventoryCard c : contractCards) {
            score += c.card.overall;
            if(c.card.overall > maxCardOverall) {
                maxCardOverall = c.card.overall;
            }
        }
        score+=4;

        int avgScore = score/5;

        int leftInterval = avgScore;
        int rightInterval = avgScore+5;

        if(rightInterval <= maxCardOverall) {
            leftInterval = maxCardOverall-1;
            rightInterval = maxCardOverall+1;
        }

        int overallMax = getCardMaxOverall();

        if(rightInterval > overallMax) {
            rightInterval = overallMax;
        }

        return new Pair<Integer, Integer>(leftInterval, rightInterval);
    }

    /**
     * Scans the full catalog on each call, and returns 0 if it is empty.
     */
    private static int getCardMaxOverall() {
        int result = 0;
        for(Card c : CardDao.getCards()) {
            if(c.overall > result) {
                result = c.overall;
            }
        }
        return result;
    }


    public Card makeContract(List<InventoryCard> contractCards) {

        List<Card> eligibleCards = new ArrayList<>();

        List<Card> cards = CardDao.getCards();

        Pair<Integer, Integer> interval = getContractInterval(contractCards);

        for (Card c : cards) {
            // Both bounds are inclusive, and PRO cards are never eligible.
            if((interval.first <= c.overall) && (c.overall <= interval.second) && c.cardType != CardType.PRO) {
                eligibleCards.add(c);
            }
        }

        Card card = CollectionUtils.randomListItem(eligibleCards, random);

        return card;
    }
}
