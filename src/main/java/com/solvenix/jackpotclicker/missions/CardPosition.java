/*
 * Three card positions as plain constants, with no data of their own.
 */
package com.solvenix.jackpotclicker.missions;

public enum CardPosition {
    AWPER, RIFLER, ALLROUNDER
}
