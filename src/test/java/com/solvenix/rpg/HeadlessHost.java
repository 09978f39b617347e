package com.solvenix.rpg;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

/**
 * Runs a LibGDX game in LibGDX's headless backend the way a phone runs it: a WIDTH x HEIGHT
 * screen, touches that reach the input processor the game sets, Internal files read from the
 * app's assets (src/main/assets), and frames of a fixed FRAME seconds, so a run does not depend
 * on the speed of the machine. Headless LibGDX has no GL (Gdx.gl is null): a GL20 that draws
 * nothing stands in for it.
 */
public final class HeadlessHost {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 1280;
    public static final float FRAME = 1 / 60f;

    private static final String ASSETS = "src/main/assets";
    private static final long TIMEOUT_MILLIS = 60000;

    private final HeadlessApplication application;
    private volatile Runnable everyFrame;
    private volatile InputProcessor inputProcessor;
    private volatile Throwable failure;
    private volatile Thread loop;

    private HeadlessHost(final ApplicationListener game) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // 0: frames one after another, with no wait between them
        config.updatesPerSecond = 0;
        application = new HeadlessApplication(new ApplicationListener() {
            @Override
            public void create() {
                loop = Thread.currentThread();
                Gdx.gl = Gdx.gl20 = noDrawingGl();
                Gdx.graphics = new Screen();
                Gdx.input = new Touchscreen();
                Gdx.files = new AssetFiles();
                try {
                    game.create();
                    game.resize(WIDTH, HEIGHT);
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                }
            }

            @Override
            public void render() {
                try {
                    Runnable runnable = everyFrame;
                    if (runnable != null) {
                        runnable.run();
                    }
                    game.render();
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                }
            }

            @Override
            public void resize(int width, int height) {
                game.resize(width, height);
            }

            @Override
            public void pause() {
                game.pause();
            }

            @Override
            public void resume() {
                game.resume();
            }

            @Override
            public void dispose() {
                game.dispose();
            }
        }, config);
    }

    /** Creates the game on the backend's own thread and starts its frames. */
    public static HeadlessHost start(ApplicationListener game) {
        return new HeadlessHost(game);
    }

    /** Runs on the game's thread before each frame. */
    public void everyFrame(Runnable runnable) {
        everyFrame = runnable;
    }

    /**
     * Touches the screen at (x, y), y down, and lets go: at once on the game's thread, else on
     * it before the next frame.
     */
    public void tap(final float x, final float y) {
        Runnable touch = new Runnable() {
            @Override
            public void run() {
                InputProcessor processor = inputProcessor;
                if (processor != null) {
                    processor.touchDown((int) x, (int) y, 0, 0);
                    processor.touchUp((int) x, (int) y, 0, 0);
                }
            }
        };
        if (Thread.currentThread() == loop) {
            touch.run();
        } else {
            application.postRunnable(touch);
        }
    }

    /** Waits until the condition holds; fails when the game failed or it takes too long. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + TIMEOUT_MILLIS; !condition.getAsBoolean(); ) {
            if (failure != null) {
                throw new AssertionError("the game failed", failure);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** Ends the game as the backend does (pause, dispose) and waits for its thread. */
    public void stop() throws InterruptedException {
        application.exit();
        Thread thread = loop;
        if (thread != null) {
            thread.join(TIMEOUT_MILLIS);
        }
        if (failure != null) {
            throw new AssertionError("the game failed", failure);
        }
    }

    private final class Screen extends MockGraphics {
        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @Override
        public int getBackBufferWidth() {
            return WIDTH;
        }

        @Override
        public int getBackBufferHeight() {
            return HEIGHT;
        }

        @Override
        public float getDeltaTime() {
            return FRAME;
        }
    }

    private final class Touchscreen extends MockInput {
        @Override
        public void setInputProcessor(InputProcessor processor) {
            inputProcessor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return inputProcessor;
        }
    }

    private static final class AssetFiles implements Files {
        private final Files files = new HeadlessFiles();

        @Override
        public FileHandle getFileHandle(String path, FileType type) {
            return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
        }

        @Override
        public FileHandle internal(String path) {
            return new HeadlessFileHandle(new File(ASSETS, path), FileType.Internal);
        }

        @Override
        public FileHandle classpath(String path) {
            return files.classpath(path);
        }

        @Override
        public FileHandle external(String path) {
            return files.external(path);
        }

        @Override
        public FileHandle absolute(String path) {
            return files.absolute(path);
        }

        @Override
        public FileHandle local(String path) {
            return files.local(path);
        }

        @Override
        public String getExternalStoragePath() {
            return files.getExternalStoragePath();
        }

        @Override
        public boolean isExternalStorageAvailable() {
            return files.isExternalStorageAvailable();
        }

        @Override
        public String getLocalStoragePath() {
            return files.getLocalStoragePath();
        }

        @Override
        public boolean isLocalStorageAvailable() {
            return files.isLocalStorageAvailable();
        }
    }

    /**
     * Every call succeeds and draws nothing: shaders compile and link (with no active attributes
     * or uniforms), each new object gets id 1, and there is never an error.
     */
    private static GL20 noDrawingGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                                && args[2] instanceof IntBuffer) {
                            IntBuffer result = (IntBuffer) args[2];
                            int what = (Integer) args[1];
                            boolean count = what == GL20.GL_ACTIVE_UNIFORMS || what == GL20.GL_ACTIVE_ATTRIBUTES;
                            result.put(result.position(), count ? 0 : 1);
                            return null;
                        }
                        Class<?> type = method.getReturnType();
                        if (type == int.class) {
                            return name.equals("glGetError") ? GL20.GL_NO_ERROR : 1;
                        }
                        if (type == boolean.class) {
                            return false;
                        }
                        if (type == float.class) {
                            return 0f;
                        }
                        if (type == String.class) {
                            return "";
                        }
                        return null;
                    }
                });
    }
}
