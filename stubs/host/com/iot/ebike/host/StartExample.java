/*
 * The start example (README): Robolectric stands in for the phone. It starts the backend stand-in
 * (HostRunner), creates the app from its manifest (the application class, then the launcher
 * activity), grants the permissions, lets the splash timer pass, prints which screen shows and saves
 * a screenshot of it as target/start-screen.png.
 */
package com.iot.ebike.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.iot.ebike.app.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConstant.permissions);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = start(launch);
        System.out.println("launcher: " + shown.getClass().getSimpleName());

        Intent next = null;
        long end = System.currentTimeMillis() + 10_000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        if (next != null) {
            shown = start(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + shown.getClass().getSimpleName());
        System.out.println("screenshot: " + screenshot(shown, new File("target/start-screen.png")));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
