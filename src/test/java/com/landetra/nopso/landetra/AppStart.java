/*
 * Walks the app from its launcher activity through at most five screens, starting each one from
 * the intent the screen before it asked for. For each screen it saves a PNG of the decor view and
 * a text file of its visible texts under target/screens, with a number in front of the name to
 * keep them in order. NATIVE graphics mode makes View.draw produce real pixels. The walk ends
 * early when a screen starts nothing.
 */
package com.landetra.nopso.landetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the launcher activity, resolved from the packaged manifest,
 * runs under Robolectric against the backend stand-in, and every screen that shows on the way
 * is saved under target/screens/ as a PNG and its visible texts. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = LaunchTest.launcherIntent();
        Activity activity = start(activityClass(intent), intent);
        // The bound of five keeps two screens that start each other from looping forever; the
        // counter also numbers the saved files.
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName()));
            Intent next = nextStarted(activity);
            // nextStarted removes the intent from the queue; null means the screen started
            // nothing, which ends the loop.
            activity = next == null ? null : start(activityClass(next), next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named in the intent's component; the cast is unchecked, so a
        // component naming something other than an Activity fails later, when the cast value is
        // used.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void save(Activity activity, File base) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and createBitmap refuses a zero
        // width or height, so only the picture is skipped; the text file is written either way.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(base.getPath() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        String texts = String.join("\n", visibleTexts(root));
        Files.write(new File(base.getPath() + ".txt").toPath(), texts.getBytes(StandardCharsets.UTF_8));
        System.out.println("Screen " + base.getName() + ":\n" + texts);
    }
}
