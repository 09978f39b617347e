/*
 * Shows a physics-driven lucky wheel with a needle, where stage Images are moved to follow the
 * Box2D bodies held by SpinWheel. show builds the wheel, loads the atlas named by the host
 * interface, adds wheel, spin button and needle, and assigns twelve colored fields. A click spins
 * the wheel with a random strength, but only if both SpinWheel and the host allow it. render steps
 * the wheel, keeps the images on their bodies while it turns, tints the clear color with the lucky
 * color, and reports the field to the host once that color has held for 3.5 seconds. show must run
 * before render, which uses the fields it sets.
 */
package com.solvenix.rpg.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.solvenix.rpg.spin.LuckyWheelIterface;
import com.solvenix.rpg.spin.SpinWheel;
import com.solvenix.rpg.utils.BaseScreen;

public class TestScreen extends BaseScreen {

    private static final String TAG = TestScreen.class.getSimpleName();
    /**
     * Twelve pegs, matching the twelve colored fields added in setElementData.
     */
    private static final int NUMBER_OF_PEGS = 6 * 2;
    /**
     * Uses the same scale of 100 that updateCoordinates applies to body positions; 7.5 * 100 gives
     * 750.
     */
    private static final float WHEEL_DIAMETER = 7.5f * 100;
    private SpinWheel spinWheel;
    /**
     * Lucky color from the previous frame, compared by reference so the timer only keeps running
     * while the same Color object is returned.
     */
    private Color lastColor = null;
    /**
     * Seconds the same lucky color has lasted during a spin, reset when it changes and after each
     * report.
     */
    private float colorTime = 0;
    /**
     * Last non-null lucky field, kept so the report still has a value when getLuckyField returns
     * null.
     */
    private int lastField = 0;
    private Image wheelImage;
    private Image needleImage;
    private LuckyWheelIterface luckyWheelIterface;
    private TextureAtlas atlas;

    public TestScreen(LuckyWheelIterface luckyWheelIterface){
        this.luckyWheelIterface = luckyWheelIterface;
    }

    @Override
    public void show() {
        super.show();

        float screenWidth = stage.getWidth();
        float screenHeight = stage.getHeight();

        spinWheel = new SpinWheel(screenWidth, screenHeight, WHEEL_DIAMETER,
                screenWidth / 2, screenHeight / 2, NUMBER_OF_PEGS);

        // The atlas belongs to this screen and is released in dispose.
        atlas = new TextureAtlas(luckyWheelIterface.getAltasFile());

        // set-up the wheel Image with the wheel body as UserData
        wheelImage = new Image(atlas.findRegion("spin_wheel"));
        spinWheel.getWheelBody().setUserData(wheelImage);
        // Places the wheel image from its body before the first frame is drawn.
        updateCoordinates(spinWheel.getWheelBody(), wheelImage, 0,0);
        wheelImage.setOrigin(Align.center);
        stage.addActor(wheelImage);

        final Image btnSpin = new Image(atlas.findRegion("spin_button"));
        btnSpin.setOrigin(Align.center);
        btnSpin.setPosition(screenWidth / 2, screenHeight / 2, Align.center);
        stage.addActor(btnSpin);
        btnSpin.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The host is told about the spin before the random impulse is applied.
                if (spinWheel.canSpin() && luckyWheelIterface.canSpin()) {
                    luckyWheelIterface.onSpin();
                    // Short pulse: 0.1 s up to 125% scale, then 0.1 s back to normal.
                    btnSpin.addAction(Actions.sequence(
                            Actions.scaleTo(1.25f, 1.25f, 0.1f),
                            Actions.scaleTo(1.0f, 1.0f, 0.1f)));
                    // random spin strength
                    spinWheel.spin(MathUtils.random(5.0f, 25.0f));
                    Gdx.app.debug(TAG, "Spinning.");
                }
            }
        });

        // set-up the needle Image with the needle body as UserData
        needleImage = new Image(new Sprite(atlas.findRegion("needle")));
        spinWheel.getNeedleBody().setUserData(needleImage);
        // The needle is drawn 25 units below its body, and render must use the same offset.
        updateCoordinates(spinWheel.getNeedleBody(), needleImage, 0,-25);
        // The origin comes from SpinWheel, so the image rotates around the same point as the
        // needle body.
        needleImage.setOrigin(spinWheel.getNeedleCenterX(needleImage.getWidth()),
                spinWheel.getNeedleCenterY(needleImage.getHeight()));
        stage.addActor(needleImage);


        setElementData();
    }

    /**
     * Update the given image's coordinates with values from the given body's coordinates.
     *
     * @param body  Wheel or Needle Box2D body.
     * @param image Wheel or Needle image.
     * @param mod1  Horizontal offset.
     * @param mod2  Vertical offset.
     */
    private void updateCoordinates(Body body, Image image, float mod1, float mod2) {
        // Body coordinates times 100 give stage coordinates; a body at (3.2, 2.4) with a vertical
        // offset of -25 centers the image at (320, 215).
        image.setPosition(body.getPosition().x * 100 + mod1,
                body.getPosition().y * 100 + mod2, Align.center);
        // Box2D angles are in radians, so an angle of PI/2 becomes 90 degrees.
        image.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

    }

    /**
     * Sets element colors and data. Element data is an IntArray of two neighbouring fields.
     */
    private void setElementData() {
        // getColors must return at least twelve strings that Color.valueOf can parse, or the
        // indexing below throws ArrayIndexOutOfBoundsException.
        String[] colorsStrings = luckyWheelIterface.getColors();

        // Each field pairs one color with its own number and the next one, and the last wraps to 1
        // to close the ring.
        spinWheel.addElementData(Color. valueOf(colorsStrings[0]), getData(1, 2));
        spinWheel.addElementData(Color. valueOf(colorsStrings[1]), getData(2, 3));
        spinWheel.addElementData(Color. valueOf(colorsStrings[2]), getData(3, 4));
        spinWheel.addElementData(Color. valueOf(colorsStrings[3]), getData(4, 5));
        spinWheel.addElementData(Color. valueOf(colorsStrings[4]), getData(5, 6));
        spinWheel.addElementData(Color. valueOf(colorsStrings[5]), getData(6, 7));
        spinWheel.addElementData(Color. valueOf(colorsStrings[6]), getData(7, 8));
        spinWheel.addElementData(Color. valueOf(colorsStrings[7]), getData(8, 9));
        spinWheel.addElementData(Color. valueOf(colorsStrings[8]), getData(9, 10));
        spinWheel.addElementData(Color. valueOf(colorsStrings[9]), getData(10, 11));
        spinWheel.addElementData(Color. valueOf(colorsStrings[10]), getData(11, 12));
        spinWheel.addElementData(Color. valueOf(colorsStrings[11]), getData(12, 1));
    }

    private IntArray getData(int a, int b) {
        IntArray array = new IntArray(2);
        array.addAll(a,b);
        return array;
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The wheel is stepped only after a spin has started.
        if (spinWheel.isSpined()) {
            spinWheel.render(false);
        }

        // Images follow their bodies only while the wheel turns; once it stops, the lucky color
        // tints the background instead.
        if (spinWheel.spinningStopped() == false) {
            updateCoordinates(spinWheel.getWheelBody(), wheelImage, 0, 0);
            updateCoordinates(spinWheel.getNeedleBody(), needleImage, 0, -25);
        } else {
        	// Change the clearColor based on lucky color
        	 Color luckyColor = (Color) spinWheel.getLuckyWinElement();
        	 if (luckyColor != null) {
        		 Gdx.gl.glClearColor(luckyColor.r, luckyColor.g, luckyColor.b, luckyColor.a);
        	 }
            
        }
        
        
    	// Secondary timer: how long the same lucky color has been shown
        Color luckyColor = (Color) spinWheel.getLuckyWinElement();
        
        // Check spin for lucky field
        Integer luckyField = spinWheel.getLuckyField();
        // A null field keeps the previous value.
        if (luckyField != null) {
        	lastField = luckyField;
        }
        
        if (spinWheel.isSpined()) {
        	// For the clock
        	if (luckyColor == lastColor) {
        		colorTime += delta;
        	} else {
        		lastColor = luckyColor;
        		colorTime = 0;
        	}
        }
        
        
    	if (luckyColor != null) {
       		 Gdx.gl.glClearColor(luckyColor.r, luckyColor.g, luckyColor.b, luckyColor.a);
       	 }
    	
        // At 60 frames per second, it takes just over 210 frames of the same color to pass 3.5
        // seconds.
        if (colorTime > 3.5f && spinWheel.isSpined()) {
        	// Report the selected field once the color has stayed long enough
        	luckyWheelIterface.onSelected(lastField - 1);
        	spinWheel.setSpinned(false);
        	// Resetting the timer means any further report needs another 3.5 seconds of the same
        	// color.
        	colorTime = 0;
        }
    }

    @Override
    public void dispose() {
        // The base screen is released first, then the wheel's physics, then the atlas that the
        // images drew from.
        super.dispose();
        spinWheel.dispose();
        atlas.dispose();
    }
}
