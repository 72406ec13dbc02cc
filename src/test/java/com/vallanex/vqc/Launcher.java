package com.vallanex.vqc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (AppDriver: the server stand-in on this machine, then the launcher activity under
 * Robolectric with ApplicationByzs), takes the steps given in -Dsteps, in order, separated by ';':
 *   tap:ID          a finger on the view with that id name (in the topmost dialog, else the activity)
 *   tap:ID@N        the same on the N-th view with that id name (0-based), e.g. a list row
 *   type:ID=TEXT    focus the text field and type TEXT as a keyboard would
 *   ime:ID          the keyboard's action key (search/go/done) in that text field
 *   back            the back key
 *   wait:MS         let MS milliseconds pass
 * then prints the screen it ends on (views with ids and texts) and writes a PNG (-Dscreenshot, default
 * target/screenshot.png). Excluded from `mvn test`; run with: mvn -q test -Dtest=Launcher -Dsteps='...'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        AppDriver phone = new AppDriver().launch();
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step " + step);
            if (step.equals("back")) {
                phone.back();
            } else if (step.startsWith("wait:")) {
                phone.settle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("tap:")) {
                phone.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                int eq = step.indexOf('=');
                phone.type(step.substring(5, eq), step.substring(eq + 1));
            } else if (step.startsWith("ime:")) {
                phone.ime(step.substring(4));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            phone.settle(2000);
        }
        System.out.println("screen: " + phone.top().getClass().getName());
        phone.dump();
        View root = phone.window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + out);
    }
}
