package com.brirorio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts one app's camera screen the way Android starts it, with Robolectric as the host: the
 * device's two cameras and the held permissions, then create, start and resume. It writes what
 * the screen shows to target/APP-screen.png and prints its controls. The plain test command does
 * not run it; start an app with: mvn -q test -Dtest=Launch -Dapp=deepika
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void launch() throws Exception {
        String app = System.getProperty("app", "deepika");
        AppHost.device();
        AppHost.grantPermissions();
        Class<? extends Activity> screen = Class.forName("com.brirorio." + app + ".MakePhotoActivity").asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        AppHost.createSurfaces(activity);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", app + "-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(app + ": screen written to " + png.getAbsolutePath());
        print(root);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("  button " + ((Button) view).getText() + " at " + view.getLeft() + "," + view.getTop());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  overlay at " + view.getLeft() + "," + view.getTop() + " to " + view.getRight() + "," + view.getBottom());
        } else if (view.getClass().getSimpleName().equals("CameraPreview")) {
            System.out.println("  camera preview " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
