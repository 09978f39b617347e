package com.solvenix.rpg.spin;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/**
 * A Box2D wheel of fortune: a wheel with pegs on its rim turning about its centre, and a needle
 * hanging above it that the pegs knock aside. Arguments are in stage pixels; the world uses
 * PIXELS_PER_METER of them per metre. Pegs are numbered from 1 counter-clockwise, and the field
 * between peg k and peg k + 1 (peg n and peg 1 for the last) is field k.
 */
public class SpinWheel {

    public static final float PIXELS_PER_METER = 100;

    private static final float STEP = 1 / 60f;
    private static final float STOPPED_VELOCITY = 0.01f;

    private static final float PEG_RADIUS = 0.08f;
    private static final float PEG_INSET = 0.15f;
    /**
     * The wheel's moment of inertia in kg m^2, so that the spin impulses TestScreen gives (5 to
     * 25) turn it from about half a turn to three and a half turns before it stops.
     */
    private static final float WHEEL_INERTIA = 1.5f;
    private static final float WHEEL_DAMPING = 0.6f;

    /**
     * The needle hangs from a pivot this far above the rim. Its outline in needle-body metres runs
     * from NEEDLE_TOP above the pivot to its tip NEEDLE_TIP below it, so an image twice
     * NEEDLE_HALF_WIDTH wide and NEEDLE_TOP + NEEDLE_TIP high, drawn centred 25 px under the
     * pivot, covers the body.
     */
    private static final float NEEDLE_PIVOT_ABOVE_RIM = 0.35f;
    private static final float NEEDLE_TOP = 0.25f;
    private static final float NEEDLE_TIP = 0.75f;
    private static final float NEEDLE_HALF_WIDTH = 0.2f;
    private static final float NEEDLE_DRAW_OFFSET = 25;
    private static final float NEEDLE_LIMIT = 40 * MathUtils.degreesToRadians;
    /**
     * Torque per radian that turns the needle back to hanging straight down. It is strong enough
     * that a needle resting on a peg pushes the slowed wheel back until the needle hangs between
     * two pegs.
     */
    private static final float NEEDLE_SPRING = 0.5f;

    private static final short CATEGORY_WHEEL = 0x1;
    private static final short CATEGORY_PEG = 0x2;
    private static final short CATEGORY_NEEDLE = 0x4;

    private final World world;
    private final Body wheelBody;
    private final Body needleBody;
    private final Vector2 wheelCenter;
    private final Vector2 needleTip = new Vector2(0, -NEEDLE_TIP);
    private final float worldWidth;
    private final float worldHeight;
    private final int numberOfPegs;
    /**
     * Wheel-local angle of peg 1; the others follow counter-clockwise.
     */
    private final float firstPegAngle;

    private final Array<Object> elements = new Array<Object>();
    private final Array<IntArray> elementFields = new Array<IntArray>();

    private Box2DDebugRenderer debugRenderer;
    private OrthographicCamera debugCamera;
    private boolean spinned = false;

    public SpinWheel(float worldWidth, float worldHeight, float wheelDiameter, float centerX, float centerY,
                     int numberOfPegs) {
        Box2D.init();
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        this.numberOfPegs = numberOfPegs;
        // Peg 1 sits half a field counter-clockwise from the top, so at rest the needle points
        // into the middle of field numberOfPegs.
        this.firstPegAngle = MathUtils.HALF_PI + MathUtils.PI / numberOfPegs;

        // No gravity: the wheel turns about its centre and the needle has its own spring.
        world = new World(new Vector2(0, 0), true);
        float radius = wheelDiameter / 2 / PIXELS_PER_METER;
        wheelCenter = new Vector2(centerX / PIXELS_PER_METER, centerY / PIXELS_PER_METER);

        BodyDef groundDef = new BodyDef();
        groundDef.position.set(wheelCenter);
        Body ground = world.createBody(groundDef);

        BodyDef wheelDef = new BodyDef();
        wheelDef.type = BodyDef.BodyType.DynamicBody;
        wheelDef.position.set(wheelCenter);
        wheelDef.angularDamping = WHEEL_DAMPING;
        wheelBody = world.createBody(wheelDef);

        CircleShape wheelShape = new CircleShape();
        wheelShape.setRadius(radius);
        FixtureDef wheelFixture = new FixtureDef();
        wheelFixture.shape = wheelShape;
        wheelFixture.density = WHEEL_INERTIA / (0.5f * MathUtils.PI * radius * radius * radius * radius);
        wheelFixture.filter.categoryBits = CATEGORY_WHEEL;
        wheelFixture.filter.maskBits = 0;
        wheelBody.createFixture(wheelFixture);
        wheelShape.dispose();

        float pegDistance = radius - PEG_INSET;
        for (int i = 0; i < numberOfPegs; i++) {
            float angle = firstPegAngle + i * MathUtils.PI2 / numberOfPegs;
            CircleShape pegShape = new CircleShape();
            pegShape.setRadius(PEG_RADIUS);
            pegShape.setPosition(new Vector2(MathUtils.cos(angle) * pegDistance, MathUtils.sin(angle) * pegDistance));
            FixtureDef pegFixture = new FixtureDef();
            pegFixture.shape = pegShape;
            pegFixture.density = wheelFixture.density;
            pegFixture.restitution = 0.3f;
            pegFixture.friction = 0;
            pegFixture.filter.categoryBits = CATEGORY_PEG;
            pegFixture.filter.maskBits = CATEGORY_NEEDLE;
            wheelBody.createFixture(pegFixture);
            pegShape.dispose();
        }

        RevoluteJointDef wheelJoint = new RevoluteJointDef();
        wheelJoint.initialize(ground, wheelBody, wheelCenter);
        world.createJoint(wheelJoint);

        Vector2 pivot = new Vector2(wheelCenter.x, wheelCenter.y + radius + NEEDLE_PIVOT_ABOVE_RIM);
        BodyDef needleDef = new BodyDef();
        needleDef.type = BodyDef.BodyType.DynamicBody;
        needleDef.position.set(pivot);
        needleDef.angularDamping = 2;
        needleBody = world.createBody(needleDef);

        PolygonShape needleShape = new PolygonShape();
        needleShape.set(new float[]{
                -NEEDLE_HALF_WIDTH, NEEDLE_TOP,
                0, -NEEDLE_TIP,
                NEEDLE_HALF_WIDTH, NEEDLE_TOP});
        FixtureDef needleFixture = new FixtureDef();
        needleFixture.shape = needleShape;
        // Light against the wheel, so a peg pushes the needle aside rather than stopping dead.
        needleFixture.density = 0.05f;
        needleFixture.friction = 0;
        needleFixture.filter.categoryBits = CATEGORY_NEEDLE;
        needleFixture.filter.maskBits = CATEGORY_PEG;
        needleBody.createFixture(needleFixture);
        needleShape.dispose();

        RevoluteJointDef needleJoint = new RevoluteJointDef();
        needleJoint.initialize(ground, needleBody, pivot);
        needleJoint.enableLimit = true;
        needleJoint.lowerAngle = -NEEDLE_LIMIT;
        needleJoint.upperAngle = NEEDLE_LIMIT;
        world.createJoint(needleJoint);
    }

    public Body getWheelBody() {
        return wheelBody;
    }

    public Body getNeedleBody() {
        return needleBody;
    }

    /**
     * The pivot in the needle image's own pixels, for an image drawn centred
     * NEEDLE_DRAW_OFFSET px below the needle body's position.
     */
    public float getNeedleCenterX(float imageWidth) {
        return imageWidth / 2;
    }

    public float getNeedleCenterY(float imageHeight) {
        return imageHeight / 2 + NEEDLE_DRAW_OFFSET;
    }

    public void addElementData(Object element, IntArray fields) {
        elements.add(element);
        elementFields.add(fields);
    }

    public boolean canSpin() {
        return !spinned && spinningStopped();
    }

    public void spin(float impulse) {
        wheelBody.applyAngularImpulse(impulse, true);
        spinned = true;
    }

    public boolean isSpined() {
        return spinned;
    }

    /**
     * Clearing the flag ends the spin: the screen then stops stepping the world, so the wheel and
     * the needle rest where they stand and the next tap can spin the wheel again.
     */
    public void setSpinned(boolean spinned) {
        this.spinned = spinned;
        if (!spinned) {
            wheelBody.setAngularVelocity(0);
            needleBody.setAngularVelocity(0);
        }
    }

    public boolean spinningStopped() {
        return Math.abs(wheelBody.getAngularVelocity()) < STOPPED_VELOCITY
                && Math.abs(needleBody.getAngularVelocity()) < STOPPED_VELOCITY;
    }

    /**
     * Advances the world by one fixed step; with debug it also draws the bodies' outlines.
     */
    public void render(boolean debug) {
        needleBody.applyTorque(-NEEDLE_SPRING * needleBody.getAngle(), true);
        world.step(STEP, 6, 2);
        if (debug) {
            if (debugRenderer == null) {
                debugRenderer = new Box2DDebugRenderer();
                debugCamera = new OrthographicCamera(worldWidth / PIXELS_PER_METER, worldHeight / PIXELS_PER_METER);
                debugCamera.position.set(worldWidth / PIXELS_PER_METER / 2, worldHeight / PIXELS_PER_METER / 2, 0);
                debugCamera.update();
            }
            debugRenderer.render(world, debugCamera.combined);
        }
    }

    /**
     * The field under the needle tip, numbered from 1, or null when no element was added for it.
     */
    public Integer getLuckyField() {
        int index = getLuckyElementIndex();
        return index < 0 ? null : elementFields.get(index).first();
    }

    /**
     * The element added for the field under the needle tip (the same instance), or null.
     */
    public Object getLuckyWinElement() {
        int index = getLuckyElementIndex();
        return index < 0 ? null : elements.get(index);
    }

    private int getLuckyElementIndex() {
        Vector2 tip = needleBody.getWorldPoint(needleTip);
        float tipAngle = MathUtils.atan2(tip.y - wheelCenter.y, tip.x - wheelCenter.x);
        // The tip's angle on the wheel, measured from peg 1, in [0, 2 pi).
        float angle = (tipAngle - wheelBody.getAngle() - firstPegAngle) % MathUtils.PI2;
        if (angle < 0) {
            angle += MathUtils.PI2;
        }
        int field = (int) (angle / (MathUtils.PI2 / numberOfPegs)) % numberOfPegs + 1;
        for (int i = 0; i < elementFields.size; i++) {
            if (elementFields.get(i).first() == field) {
                return i;
            }
        }
        return -1;
    }

    public void dispose() {
        world.dispose();
        if (debugRenderer != null) {
            debugRenderer.dispose();
        }
    }
}
