package com.ixvivel.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the manifest's launcher activity under Robolectric, pointed at
 * the stand-in server, follows each activity that the app starts, lets it run for
 * -Dapp.seconds (default 10), then saves a screenshot of what shows to
 * target/app-screenshot.png and prints its texts. Not part of the test suite (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test public void run() throws Exception {
        AppRun.pointAtStubServer();
        long seconds = Long.getLong("app.seconds", 10);
        Activity[] top = { AppRun.launch().get() };
        AppRun.idleUntil(() -> {
            Activity next = AppRun.startNext();
            if (next != null) {
                top[0] = next;
            }
            return false;
        }, seconds * 1000);

        View root = top[0].getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("app.screenshot", "target/app-screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + top[0].getClass().getName());
        for (String text : AppRun.texts(root)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
