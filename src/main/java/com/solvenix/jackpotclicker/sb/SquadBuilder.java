/*
 * Holds a five-slot squad and scores it. Cards sit in a fixed array indexed 0 to 4, and positions
 * holds the matching link graph with 1-based numbers, so a link value n refers to cards[n - 1].
 * Player chemistry averages the link scores (2 for a shared club, 1 for a shared nation) and maps
 * the percentage through the positionLink table. Team chemistry sums those values, team rating
 * averages the overalls plus a bonus for above-average cards, and getScore adds the two.
 */
package com.solvenix.jackpotclicker.sb;

import com.solvenix.jackpotclicker.missions.CardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SquadBuilder {

    /**
     * Also the number of entries added to positions, and the slot loops rely on the two matching.
     */
    public static final int MAX_PLAYERS = 5;

    private SBCard[] cards = new SBCard[MAX_PLAYERS];
    /**
     * Rows are chemistry bands from low to high and columns are the index from getPosColorIndex.
     * The chosen value is a player's chemistry points.
     */
    int[][] positionLink;


    /**
     * List index equals card slot index, while positionNum and links are 1-based.
     */
    private List<SBPosition> positions = new ArrayList<>();


    public SquadBuilder() {
        positionLink = new int[4][];
        positionLink[0] = new int[] {0,1,2,3};
        positionLink[1] = new int[] {1,3,5,6};
        positionLink[2] = new int[] {2,5,8,9};
        positionLink[3] = new int[] {2,5,9,10};

        SBPosition sbPosition;

        // The links are symmetric: 1-2, 1-3, 2-3, 3-4, 3-5 and 4-5. Slot 3 is the hub with four
        // links, and every other slot has two.
        sbPosition = new SBPosition();
        sbPosition.positionNum = 1;
        sbPosition.links = Arrays.asList(2, 3);
        positions.add(sbPosition);

        sbPosition = new SBPosition();
        sbPosition.positionNum = 2;
        sbPosition.links = Arrays.asList(1, 3);
        positions.add(sbPosition);

        sbPosition = new SBPosition();
        sbPosition.positionNum = 3;
        sbPosition.links = Arrays.asList(1, 2, 4, 5);
        positions.add(sbPosition);

        sbPosition = new SBPosition();
        sbPosition.positionNum = 4;
        sbPosition.links = Arrays.asList(3, 5);
        positions.add(sbPosition);

        sbPosition = new SBPosition();
        sbPosition.positionNum = 5;
        sbPosition.links = Arrays.asList(3, 4);
        positions.add(sbPosition);
    }

    /**
     * Rejects a card whose player id already sits in another slot, so a player cannot appear
     * twice. The target slot is skipped, so it may be overwritten by a card of the same player.
     * The index range is not checked, and card is dereferenced whenever another slot is filled.
     */
    public boolean putCard(int index, SBCard card) {
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (i != index) {
                if (cards[i] != null) {
                    if (cards[i].getPlayerId() == card.getPlayerId()) {
                        return false;
                    }
                }
            }
        }
        cards[index] = card;
        return true;
    }

    /**
     * Either slot may be null, so this also moves a card into an empty slot. No duplicate check is
     * needed because the set of cards does not change.
     */
    public void swapCards(int idx, int chosenIndex) {
        SBCard temp = cards[idx];

        cards[idx] = cards[chosenIndex];
        cards[chosenIndex] = temp;
    }

    public void removeCard(int prevIndex) {
        cards[prevIndex] = null;
    }

    /**
     * Example: a card at index 2 (links 1, 2, 4, 5) sharing a club with two neighbours and a
     * nation with one gives chem = 2 + 2 + 1 = 5 and percent = 500 / 4 = 125. That selects band
     * row 2, and with colour index 3 the method returns 9.
     */
    public int getPlayerChemistry(int idx) {
        if (cards[idx] == null) {
            return 0;
        }

        SBPosition position = positions.get(idx);

        int posColorIndex = getPosColorIndex(idx);

        int chem = 0;

        for (int linkPos : position.links) {
            // Links are 1-based, hence linkPos - 1. An empty neighbouring slot adds 0.
            chem += getLinkChemistry(cards[idx], cards[linkPos - 1]);
        }
        // Integer division truncates. Each link scores at most 3, so percent lies between 0 and
        // 300.
        int percent = chem * 100 / position.links.size();

        // Percent 0 to 29 uses row 0, 30 to 99 row 1, 100 to 160 row 2, and anything above 160 row
        // 3.
        if (percent < 30) {
            return positionLink[0][posColorIndex];
        } else if (percent < 100) {
            return positionLink[1][posColorIndex];
        } else if (percent <= 160) {
            return positionLink[2][posColorIndex];
        } else {
            return positionLink[3][posColorIndex];
        }
    }

    /**
     * Maps the position chemistry value to a positionLink column. Values other than 2, 3, 6, 9 or
     * 10 also fall back to column 0.
     */
    public int getPosColorIndex(int idx) {
        int posChemistry = getPosChemistry(idx);
        if (posChemistry == 2 || posChemistry == 3) {
            return 0;
        } else if (posChemistry == 6) {
            return 1;
        } else if (posChemistry == 9) {
            return 2;
        } else if (posChemistry == 10) {
            return 3;
        }
        return 0;
    }

    private int getPosChemistry(int idx) {
        return 10;
    }

    private int getPositionIndex(String posCode) {
        int i = positions.indexOf(posCode);
        if (i == -1) {
            throw new RuntimeException("Nie znaleziono pozycji" + posCode);
        }
        return i;
    }

    /**
     * Sums the five player values and doubles the total, but a sum above 50 becomes 100. For
     * example, a sum of 40 gives 80.
     */
    public int getTeamChemistry() {
        int score = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            int playerChem = getPlayerChemistry(i);
            score += playerChem;
        }
        if (score > 50) {
            score = 100;
        } else {
            score *= 2;
        }
        return score;
    }

    public int getLinkChemistry(int idx1, int idx2) {
        return getLinkChemistry(cards[idx1], cards[idx2]);
    }

    /**
     * A link is worth 0 to 3, and a missing card on either side scores 0.
     */
    private int getLinkChemistry(SBCard playerSquadBuilder, SBCard baseSquadBuilder) {
        int linkScore = 0;

        if (playerSquadBuilder != null && baseSquadBuilder != null) {
            if (playerSquadBuilder.getClubCode().equals(baseSquadBuilder.getClubCode())) {
                linkScore += 2;
            }
            if (playerSquadBuilder.getNation().equals(baseSquadBuilder.getNation())) {
                linkScore += 1;
            }
        }
        return linkScore;
    }

    /**
     * Empty-slot defaults differ between these accessors: null for nation and card type, 0 for
     * overall, and "" for club code and name.
     */
    public String getPlayerNation(int indexInWalkActivity) {
        SBCard squadBuilder = cards[indexInWalkActivity];
        return squadBuilder == null ? null : squadBuilder.getNation();
    }

    public int getPlayerOverall(int indexInWalkActivity) {
        SBCard squadBuilder = cards[indexInWalkActivity];
        return squadBuilder == null ? 0 : squadBuilder.getOverall();
    }

    public String getClubCode(int indexInWalkActivity) {
        SBCard squadBuilder = cards[indexInWalkActivity];
        return squadBuilder == null ? "" : squadBuilder.getClubCode();
    }

    public String getPlayerName(int indexInWalkActivity) {
        SBCard squadBuilder = cards[indexInWalkActivity];
        return squadBuilder == null ? "" : squadBuilder.getPlayerName();
    }

    /**
     * Empty slots count as overall 0. The bonus adds how far each card exceeds the average, and
     * the rounded total is divided by 5 as a long. Example: overalls 80, 80, 80, 80, 90 give sum
     * 410, average 82, bonus 8, and 418 / 5 = 83.
     */
    public int getTeamRating() {
        int overall = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            overall += getPlayerOverall(i);
        }
        double avg = (double) overall / MAX_PLAYERS;
        double bonus = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            double pov = getPlayerOverall(i);
            double diff = pov - avg;
            if (diff > 0) {
                bonus += diff;
            }
        }
        return (int) (Math.round(overall + bonus) / MAX_PLAYERS);
    }

    public boolean hasCardAtIndex(int index) {
        return cards[index] != null;
    }

    public CardType getPlayerCardType(int indexInWalkActivity) {
        SBCard squadBuilder = cards[indexInWalkActivity];
        return squadBuilder == null ? null : squadBuilder.getCardType();
    }

    /**
     * Always five entries in slot order, with 0 for an empty slot. The fragment saves this list as
     * the squad.
     */
    public List<Integer> getInventoryIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            ids.add(cards[i] != null ? cards[i].getInventoryId() : 0);
        }
        return ids;
    }

    /**
     * Matches the total the fragment shows and submits in its summary.
     */
    public int getScore() {
        return getTeamChemistry() + getTeamRating();
    }

    public SBCard getCardAt(int i) {
        return cards[i];
    }

    /**
     * Same check as isSquadComplete.
     */
    public boolean hasAllCards() {
        for (SBCard card : cards) {
            if (card == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same content as getMatchIds: card ids in slot order, with 0 for gaps.
     */
    public List<Integer> getDraftCards() {
        List<Integer> ids = new ArrayList<>();
        for (SBCard card : cards) {
            ids.add(card == null ? 0 : card.getCardId());
        }
        return ids;
    }

    public List<Integer> getMatchIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            ids.add(cards[i] != null ? cards[i].getCardId() : 0);
        }
        return ids;
    }

    public boolean isSquadComplete() {
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (cards[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the internal list, so a caller's changes alter the link graph used for chemistry.
     */
    public List<SBPosition> getPositions() {
        return positions;
    }
}
