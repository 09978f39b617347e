/*
 * Builds the two TeamSquad objects for a match from MatchSquad data by looking up each skin id in
 * CardDao and placing the resulting cards into a new SquadBuilder.
 */
package com.solvenix.jackpotclicker.match;

import com.solvenix.jackpotclicker.missions.CardDao;
import com.solvenix.jackpotclicker.sb.SquadBuilder;
import com.solvenix.jackpotclicker.sb.SquadBuilderHelper;

public class MatchSimulation {

    private TeamSquad myTeam;

    private TeamSquad opponentTeam;

    public MatchSimulation(MatchSquad mySquad, MatchSquad opponentMatchSquad){
        myTeam = matchSquadToTeamSquad(mySquad);
        opponentTeam = matchSquadToTeamSquad(opponentMatchSquad);
    }

    /**
     * Cards go into SquadBuilder slots 0, 1, 2 and so on, in the order of matchSquad.players.
     * teamName and both image fields are copied as they are, and a new TeamSquad is returned on
     * each call.
     */
    public static TeamSquad matchSquadToTeamSquad(MatchSquad matchSquad){
        TeamSquad teamSquad = new TeamSquad();
        teamSquad.avatarUrl = matchSquad.avatarUrl;
        teamSquad.localImgUrl = matchSquad.localImgUrl;
        SquadBuilder squadBuilder = new SquadBuilder();
        int i=0;
        for(Integer skinId : matchSquad.players){
            squadBuilder.putCard(i, SquadBuilderHelper.cardToSBCard(CardDao.findById(skinId), 0));
            i++;
        }
        teamSquad.squadBuilder = squadBuilder;
        teamSquad.teamName = matchSquad.teamName;
        return teamSquad;
    }

    public TeamSquad getMyTeam() {
        return myTeam;
    }

    public TeamSquad getOpponentTeam() {
        return opponentTeam;
    }
}
