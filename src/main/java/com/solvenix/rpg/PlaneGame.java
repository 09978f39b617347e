package com.solvenix.rpg;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Random;

/**
 * Flappy Doge: the doge falls, a tap lifts it, and it has to fly through the gaps between
 * obstacles that come from the right. Each gap passed scores one and is reported with
 * sendCurrentScore; hitting an obstacle or the ground ends the run and reports sendFinalScore.
 * A tap then starts the next run. Positions are in units of a fixed 480 x 800 portrait area.
 * The game rules (tap, update) use no graphics, so they can be stepped without a GL context.
 */
public class PlaneGame extends Game {

    static final float WORLD_WIDTH = 480;
    static final float WORLD_HEIGHT = 800;

    static final float DOGE_X = 120;
    static final float DOGE_SIZE = 48;
    static final float GRAVITY = -1500;
    static final float FLAP_VELOCITY = 500;

    static final float OBSTACLE_WIDTH = 80;
    static final float GAP_HEIGHT = 220;
    static final float GAP_MARGIN = 150;
    static final float OBSTACLE_SPACING = 280;
    static final float SPEED = 200;
    static final int OBSTACLES = 3;

    /**
     * Longest step of one frame, so a stall (e.g. after resuming) does not jump the doge through
     * an obstacle.
     */
    private static final float MAX_DELTA = 1 / 30f;

    enum State {
        READY,
        RUNNING,
        OVER
    }

    private final AndroidInterface androidInterface;
    Random random = new Random();

    State state;
    int score;
    float dogeY;
    float dogeVelocity;
    /**
     * Left edge of each obstacle and the centre height of its gap.
     */
    final float[] obstacleX = new float[OBSTACLES];
    final float[] gapY = new float[OBSTACLES];
    final boolean[] passed = new boolean[OBSTACLES];

    private OrthographicCamera camera;
    private Viewport viewport;
    private SpriteBatch batch;
    private Texture dogeTexture;
    private Texture obstacleTexture;
    private BitmapFont font;

    public PlaneGame(AndroidInterface androidInterface) {
        this.androidInterface = androidInterface;
        reset();
    }

    /**
     * Puts the doge in the middle, waiting for the first tap, with the obstacles off screen to the
     * right.
     */
    void reset() {
        state = State.READY;
        score = 0;
        dogeY = WORLD_HEIGHT / 2;
        dogeVelocity = 0;
        for (int i = 0; i < OBSTACLES; i++) {
            obstacleX[i] = WORLD_WIDTH + 100 + i * OBSTACLE_SPACING;
            gapY[i] = randomGapY();
            passed[i] = false;
        }
    }

    private float randomGapY() {
        float min = GAP_HEIGHT / 2 + GAP_MARGIN;
        float max = WORLD_HEIGHT - GAP_HEIGHT / 2 - GAP_MARGIN;
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Lifts the doge. The first tap starts the run, and a tap after a hit starts the next one.
     */
    public void tap() {
        if (state == State.OVER) {
            reset();
        }
        state = State.RUNNING;
        dogeVelocity = FLAP_VELOCITY;
    }

    /**
     * Advances a running game by delta seconds.
     */
    public void update(float delta) {
        if (state != State.RUNNING) {
            return;
        }

        dogeVelocity += GRAVITY * delta;
        dogeY += dogeVelocity * delta;
        // The top of the area is a ceiling, not an obstacle.
        if (dogeY > WORLD_HEIGHT - DOGE_SIZE / 2) {
            dogeY = WORLD_HEIGHT - DOGE_SIZE / 2;
            dogeVelocity = 0;
        }

        for (int i = 0; i < OBSTACLES; i++) {
            obstacleX[i] -= SPEED * delta;
            // An obstacle that left the screen comes back behind the last one with a new gap.
            if (obstacleX[i] + OBSTACLE_WIDTH < 0) {
                obstacleX[i] += OBSTACLES * OBSTACLE_SPACING;
                gapY[i] = randomGapY();
                passed[i] = false;
            }
        }

        if (hits()) {
            state = State.OVER;
            androidInterface.sendFinalScore(score);
            return;
        }

        for (int i = 0; i < OBSTACLES; i++) {
            if (!passed[i] && obstacleX[i] + OBSTACLE_WIDTH < DOGE_X - DOGE_SIZE / 2) {
                passed[i] = true;
                score++;
                androidInterface.sendCurrentScore(score);
            }
        }
    }

    private boolean hits() {
        float half = DOGE_SIZE / 2;
        if (dogeY - half <= 0) {
            return true;
        }
        for (int i = 0; i < OBSTACLES; i++) {
            boolean overlapsColumn = DOGE_X + half > obstacleX[i] && DOGE_X - half < obstacleX[i] + OBSTACLE_WIDTH;
            boolean outsideGap = dogeY - half < gapY[i] - GAP_HEIGHT / 2 || dogeY + half > gapY[i] + GAP_HEIGHT / 2;
            if (overlapsColumn && outsideGap) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void create() {
        camera = new OrthographicCamera();
        viewport = new FitViewport(WORLD_WIDTH, WORLD_HEIGHT, camera);
        batch = new SpriteBatch();
        dogeTexture = new Texture(Gdx.files.internal("flappy/doge.png"));
        obstacleTexture = new Texture(Gdx.files.internal("flappy/obstacle.png"));
        font = new BitmapFont();
        font.getData().setScale(3);

        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                tap();
                return true;
            }
        });
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
    }

    @Override
    public void render() {
        update(Math.min(Gdx.graphics.getDeltaTime(), MAX_DELTA));

        Gdx.gl.glClearColor(0.53f, 0.81f, 0.92f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        viewport.apply();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        for (int i = 0; i < OBSTACLES; i++) {
            float gapBottom = gapY[i] - GAP_HEIGHT / 2;
            float gapTop = gapY[i] + GAP_HEIGHT / 2;
            batch.draw(obstacleTexture, obstacleX[i], 0, OBSTACLE_WIDTH, gapBottom);
            batch.draw(obstacleTexture, obstacleX[i], gapTop, OBSTACLE_WIDTH, WORLD_HEIGHT - gapTop);
        }
        batch.draw(dogeTexture, DOGE_X - DOGE_SIZE / 2, dogeY - DOGE_SIZE / 2, DOGE_SIZE, DOGE_SIZE);
        font.draw(batch, String.valueOf(score), 20, WORLD_HEIGHT - 20);
        if (state == State.READY) {
            font.draw(batch, "Tap to fly", 100, WORLD_HEIGHT / 2 - 60);
        } else if (state == State.OVER) {
            font.draw(batch, "Game over", 100, WORLD_HEIGHT / 2 + 120);
        }
        batch.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        dogeTexture.dispose();
        obstacleTexture.dispose();
        font.dispose();
    }
}
