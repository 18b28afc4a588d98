package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app in its host as Android does (the launcher intent resolved from the manifest,
 * MyApp created, Init run), follows the screens it starts, prints where it landed with the visible text
 * and saves a screenshot to target/screenshots/. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Starts the launcher activity and each activity it starts in turn; returns the last one. */
    static Activity launch() throws Exception {
        // The launcher intent comes from the manifest the way the host resolves it, so a changed
        // launcher activity is followed without editing this test.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            // The class named by the intent must be an Activity; asSubclass throws
            // ClassCastException otherwise.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the work the screen posted, so an activity it starts from a posted task is
            // recorded before the check below.
            shadowOf(Looper.getMainLooper()).idle();
            // Each call takes one started intent off the queue; the loop ends at the first screen
            // that starts nothing.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Null only if the package has no launcher intent.
        return screen;
    }

    static void visibleText(View v, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        Activity screen = launch();
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ":\n" + text);

        // The size comes from the layout done by setup(); NATIVE graphics mode is what lets draw()
        // paint real pixels here.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());

        // Checked last, so the printed text and the screenshot exist even when the landing screen
        // is wrong.
        assertEquals(Login.class, screen.getClass());
    }
}
