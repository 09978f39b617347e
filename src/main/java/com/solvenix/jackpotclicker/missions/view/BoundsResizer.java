/*
 * Scales a width and height to fit inside a target box while keeping their aspect ratio, and gives
 * the margins that center the result in the box.
 */
package com.solvenix.jackpotclicker.missions.view;

public class BoundsResizer {

    private float fitRatio;

    private int widthToFit;
    private int heightToFit;
    private int widthFitted;
    private int heightFitted;

    public BoundsResizer(int widthToModify, int heightToModify, int widthToFit, int heightToFit) {
        this.widthToFit = widthToFit;
        this.heightToFit = heightToFit;

        float widthToModifyF = widthToModify;
        float heightToModifyF = heightToModify;

        float widthToFitF = widthToFit;
        float heightToFitF = heightToFit;

        float modifyRatio = widthToModifyF/heightToModifyF;
        float FittedRatio = widthToFitF/heightToFitF;



        // A relatively taller source is limited by height, otherwise by width; for example,
        // 200x100 into 300x300 has ratio 2 against 1, so fitRatio is 1.5 and the result is
        // 300x150.
        if(modifyRatio < FittedRatio) {
            fitRatio = heightToFitF/heightToModifyF;
            heightFitted = heightToFit;
            widthFitted = Math.round(widthToModifyF * fitRatio);


        } else {
            fitRatio = widthToFitF/widthToModifyF;

            widthFitted = widthToFit;
            heightFitted = Math.round(heightToModifyF * fitRatio);
        }


    }

    public int getLeftMargin() {
        return (widthToFit - widthFitted)/ 2;
    }

    /**
     * Integer division rounds toward zero; the 300x150 example gives a top margin of 75.
     */
    public int getTopMargin() {
        return (heightToFit - heightFitted)/2;
    }

    public int getHeightFitted() {
        return heightFitted;
    }

    public int getWidthFitted() {
        return widthFitted;
    }

    public float getFitRatio() {
        return fitRatio;
    }


    /**
     * Scales any other length by the same factor, rounded to the nearest integer.
     */
    public int scale(int sizeToModify) {
        return Math.round(sizeToModify * getFitRatio());
    }
}
