/*
 * Renders the editor's first screen for inspection. Background tasks run inline, T_TypoGraphy is
 * built and set up on the given photo, and the main looper is drained so results posted back to it
 * are applied. The window's decor view is then drawn into a bitmap and saved, so the shot shows
 * the finished render and not a half-built screen.
 */
package com.dorranex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the start, as Android does it: T_TypoGraphy is started with an Intent whose
 * extra "path" names a photo file. Run with
 * mvn test -Dtest=Start -Dpath=PHOTO; it writes what the screen shows to target/screen.png and
 * prints that path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The render tasks run as they are started, so the screen holds their result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without -Dpath, System.getProperty gives null and new File throws NullPointerException
        // before any activity starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), T_TypoGraphy.class)
                .putExtra("path", new File(System.getProperty("path")).getAbsolutePath());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // measured and laid out before the draw.
        T_TypoGraphy activity = Robolectric.buildActivity(T_TypoGraphy.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view and filled by the view's own draw, so it holds what
        // the window renders, alpha included.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect and the file keeps the exact
            // pixels.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}
