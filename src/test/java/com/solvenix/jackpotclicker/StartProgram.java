/*
 * Checks that the program gets from the manifest's launcher activity to the main screen. It then
 * lays the main window out at 1080 x 1920, draws it into a bitmap saved as a PNG, and compares the
 * toolbar's coin entry with the state service.
 */
package com.solvenix.jackpotclicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;

import com.solvenix.jackpotclicker.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program's start: the launcher activity, then the main screen. Writes the main screen to
 * target/main-screen.png and prints the coins the toolbar shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void startsFromTheLauncherToTheMainScreen() throws Exception {
        MainActivity mainActivity = ProgramStarter.startMain();

        View decor = mainActivity.getWindow().getDecorView();
        // Measuring with EXACTLY specs and then laying out at the same bounds gives every view a
        // real size before draw; an unmeasured window would have nothing to paint into the bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MenuItem coins = ((androidx.appcompat.widget.Toolbar) mainActivity.findViewById(R.id.tool_bar))
                .getMenu().findItem(R.id.action_coins);
        System.out.println("Main screen: " + png.getAbsolutePath() + ", toolbar shows " + coins.getTitle());
        // Expected text is the coin count followed by " SC": 250 coins give "250 SC". The trim
        // drops any spaces around the title.
        assertEquals(mainActivity.getStateService().getCoins() + " SC", String.valueOf(coins.getTitle()).trim());
        assertTrue(png.length() > 0);
    }
}
