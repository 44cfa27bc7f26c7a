/*
 * Runs the app end to end against a local deals server and reports what the main screen shows. The
 * server is started before the splash, because startServer sets the API address that ApiClient
 * reads. Stopping the server in finally frees the port even when a step fails.
 */
package com.velrira.ns;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Path;

import dealsapi.DealsServer;

/**
 * The start command (README): Robolectric hosts the app as a device would. Starts the deals API
 * replacement, launches SplashActivity, follows it to MainActivity, prints what the on-sale list
 * shows and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The port defaults to 9781 and the folder to stubs/data, and -Dns.port and -Dns.data
        // override them. This overload serves the folder itself rather than a temporary copy.
        DealsServer server = AppDriver.startServer(Integer.getInteger("ns.port", 9781),
                Path.of(System.getProperty("ns.data", AppDriver.DATA.toString())));
        try {
            // A null intent starts the splash as a launcher tap would. It throws AssertionError
            // with the toast text when the splash ends on a toast.
            MainActivity main = AppDriver.start(null);
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            System.out.println("Screen: " + toolbar.getTitle());
            RecyclerView list = main.findViewById(R.id.onsaleView);
            // Only rows laid out on screen are children, so this prints what fits on screen, not
            // every item. A row without tvName is an ad slot.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tvName);
                System.out.println("  " + (name == null ? "(ad)" : name.getText()));
            }
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream does not create folders, so target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            server.stop();
        }
    }
}
