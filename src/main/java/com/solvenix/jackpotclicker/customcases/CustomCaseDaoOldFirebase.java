/*
 * Declares an empty public class with no fields or methods.
 */
package com.solvenix.jackpotclicker.customcases;

public class CustomCaseDaoOldFirebase {
}
