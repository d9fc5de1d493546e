import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import testhost.AppHost;

/**
 * The start command (see README): `mvn -q test -Dtest=StartApp`. Starts the stand-in server, gives
 * the device a location, launches the manifest's MAIN/LAUNCHER activity and lets the main looper
 * run the app; each activity that comes to the front is printed and saved as target/screens/*.png.
 * It does the host's part only: no taps. -Dstart.seconds sets how long the app runs (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        AppHost.startServer();
        AppHost.giveLocation(51.5074, -0.1278);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppHost.app().getPackageName());
        List<ResolveInfo> found = AppHost.app().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(AppHost.app(), found.get(0).activityInfo.name);

        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20L) * 1000L;
        int shot = 0;
        Activity front = AppHost.launch(launcher).get();
        while (front != null) {
            System.out.println("front: " + front.getClass().getName());
            AppHost.run(3000);
            screenshot(front, ++shot);
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                AppHost.run(500);
                next = AppHost.nextStarted();
            }
            front = next == null ? null : AppHost.launch(next).get();
        }
    }

    private static void screenshot(Activity activity, int index) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
