/*
 * Defines the redeemable game codes and checks a typed code against them. getGameCodes builds a
 * fresh map from code text to GameCode on every call, and checkCode uses it after splitting the
 * input at its first X into a base code and a suffix. Public codes match on the base alone;
 * private ones also need the whole input to equal generateCode for that base and user, so a
 * private code is valid only for the user it was made for.
 */
package com.solvenix.jackpotclicker.codes;

import com.solvenix.jackpotclicker.utils.SimpleHash;

import java.util.HashMap;
import java.util.Map;

public class CodesUtils {

    /**
     * Each entry is keyed by its own code text; the keys are all distinct, so no put overwrites
     * another, and none contains X, which checkCode relies on when splitting.
     */
    public static Map<String, GameCode> getGameCodes() {
        Map<String, GameCode> result = new HashMap<>();
        GameCode gameCode;

        // RANK1 is the only public rank code; RANK2 to RANK15 need a per-user suffix.
        gameCode = new GameCode("RANK1", GameCodeKind.RANK, false, 1);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK2", GameCodeKind.RANK, true, 2);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK3", GameCodeKind.RANK, true, 3);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK4", GameCodeKind.RANK, true, 4);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK5", GameCodeKind.RANK, true, 5);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK6", GameCodeKind.RANK, true, 6);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK7", GameCodeKind.RANK, true, 7);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK8", GameCodeKind.RANK, true, 8);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK9", GameCodeKind.RANK, true, 9);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK10", GameCodeKind.RANK, true, 10);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK11", GameCodeKind.RANK, true, 11);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK12", GameCodeKind.RANK, true, 12);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK13", GameCodeKind.RANK, true, 13);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK14", GameCodeKind.RANK, true, 14);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANK15", GameCodeKind.RANK, true, 15);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SC1K", GameCodeKind.SC, false, 1000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SC2K", GameCodeKind.SC, false, 2000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SC5K", GameCodeKind.SC, false, 5000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SC10K", GameCodeKind.SC, false, 10000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SC17K", GameCodeKind.SC, false, 17000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SC67K", GameCodeKind.SC, false, 67000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("93KSC", GameCodeKind.SC, false, 93000);
        result.put(gameCode.code, gameCode);
        // SC1M is the one private SC code.
        gameCode = new GameCode("SC1M", GameCodeKind.SC, true, 1000000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("OZ1Y", GameCodeKind.SC, false, 99000);
        result.put(gameCode.code, gameCode);

        gameCode = new GameCode("HOWLYT", GameCodeKind.ITEM, false, 180180);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("CASEYT", GameCodeKind.ITEM, false, 190031);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("DOGEPRO", GameCodeKind.ITEM, false, 203203);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("DEVIL", GameCodeKind.ITEM, false, 203307);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RANKPLUS", GameCodeKind.RANK_UP, false, 1);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("MONSTER", GameCodeKind.ITEM, false, 202203);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("YTPREMIUM", GameCodeKind.ITEM, false, 200196);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RAREDOGE", GameCodeKind.ITEM, false, 79012);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("ASSAULT", GameCodeKind.ITEM, false, 204374);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("LUGIA", GameCodeKind.ITEM, false, 190001);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("LEGENDS", GameCodeKind.ITEM, false, 240021);
        result.put(gameCode.code, gameCode);
        // KO is private and, like the CARD and KIFI entries, carries value 0.
        gameCode = new GameCode("KO", GameCodeKind.SPECIAL, true, 0);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("1YEAR", GameCodeKind.CARD, false, 0);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("BEST", GameCodeKind.ITEM, false, 250021);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("KOSA", GameCodeKind.ITEM, false, 270000);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("PIRATE", GameCodeKind.ITEM, false, 270010);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("PRO", GameCodeKind.CARD, false, 0);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("KIFI", GameCodeKind.KIFI, false, 0);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SASEQ", GameCodeKind.ITEM, false, 190000);
        result.put(gameCode.code, gameCode);
        // 50%, 50P and P50 share kind and value, as do SCR2 and FIVE below, so each spelling
        // yields a GameCode with identical kind and value.
        gameCode = new GameCode("50%", GameCodeKind.ITEM, false, 270044);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("RUST", GameCodeKind.ITEM, false, 310016);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("KOSA2", GameCodeKind.ITEM, false, 400112);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("KNIFE", GameCodeKind.ITEM, false, 400113);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("50P", GameCodeKind.ITEM, false, 270044);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("P50", GameCodeKind.ITEM, false, 270044);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("SCR2", GameCodeKind.ITEM, false, 400249);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("FIVE", GameCodeKind.ITEM, false, 400249);
        result.put(gameCode.code, gameCode);
        gameCode = new GameCode("200K", GameCodeKind.SC, false, 200000);
        result.put(gameCode.code, gameCode);
        return result;
    }

    /**
     * Returns the matching GameCode, or null when the base is unknown or a private code's suffix
     * does not fit this user; code must be non-null.
     */
    public static GameCode checkCode(String code, String userId) {
        // Uppercasing first makes input case-insensitive and matches generateCode, which also
        // returns uppercase.
        code = code.toUpperCase();
        String baseCode;
        // For a public code the text after the first X is ignored, so SC1KXABC is accepted as
        // SC1K.
        int index = code.indexOf("X");
        if (index != -1) {
            baseCode = code.substring(0, index);
        } else {
            baseCode = code;
        }
        // Unknown bases return null before any hash is computed, so userId is only read for
        // private codes.
        GameCode gameCode = getGameCodes().get(baseCode);

        if (gameCode == null) {
            return null;
        }
        if (!gameCode.isPrivate) {
            return gameCode;
        }
        // Example: RANK2 for user u is valid only as RANK2X plus the first five characters,
        // uppercased, of the hash of RANK2U; a missing or wrong suffix gives null.
        if (!generateCode(baseCode, userId).equals(code)) {
            return null;
        }
        return gameCode;
    }


    /**
     * Hashes the base joined to the uppercased userId, so user ids that differ only in case get
     * the same code.
     */
    public static String generateCode(String baseCode, String userId) {
        // calcHash must return at least five characters, or substring throws.
        String hash = SimpleHash.calcHash(baseCode + userId.toUpperCase()).substring(0, 5);
        // Uppercasing the whole result keeps it comparable with the uppercased input in checkCode.
        return (baseCode + "X" + hash).toUpperCase();
    }


    public enum GameCodeKind {
        MISSIONS, SPECIAL, RANK, SC, ITEM, CARD, KIFI, RANK_UP
    }

    /**
     * The constructor is package-private, so code instances are made only within this package.
     */
    public static class GameCode {
        public String code;
        public GameCodeKind gameCodeKind;
        public boolean isPrivate;
        /**
         * For RANK codes it equals the number in the name, e.g. RANK7 holds 7; CARD, KIFI and KO
         * entries hold 0.
         */
        public Integer value;

        GameCode(String code, GameCodeKind gameCodeKind, boolean isPrivate, Integer value) {
            this.code = code;
            this.gameCodeKind = gameCodeKind;
            this.isPrivate = isPrivate;
            this.value = value;
        }
    }
}
