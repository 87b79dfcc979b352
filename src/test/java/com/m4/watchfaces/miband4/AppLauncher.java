/*
 * Launches MainActivity with the companion installed, waits for the New tab's grid to hold items,
 * then renders the whole window into a PNG and prints the visible texts. It asserts nothing: if
 * the grid stays empty, waitFor's AssertionError is only printed, so the screenshot is still
 * written.
 */
package com.m4.watchfaces.miband4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, as the host would: mvn -B test -Dtest=AppLauncher (its name
 * matches none of surefire's default patterns, so plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Host.start();
        Host.installCompanion();
        MainActivity activity = Host.launch().get();
        try {
            // The grid counts as ready once it exists, has an adapter, and that adapter reports at
            // least one item.
            Host.waitFor(() -> {
                RecyclerView grid = activity.findViewById(R.id.rvFragment);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
            });
        } catch (AssertionError e) {
            System.out.println("The New tab's grid stayed empty: " + e.getMessage());
        }
        // Gives loads a further two seconds before the screen is captured.
        Host.idle(java.time.Duration.ofSeconds(2));
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw put
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory and lands in Maven's target folder.
        File out = new File("target", "launcher.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Texts on screen: " + Host.screenTexts(activity));
        System.out.println("App running in Robolectric; screen written to " + out.getAbsolutePath());
    }
}
