package com.NorteTra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the stand-in server, grants the manifest's permissions as a
 * user would, launches the launcher activity or -Dactivity=NAME with the -Dextras it is given
 * (key=value,... ; true/false become booleans, whole numbers ints, the rest strings), draws its
 * window into target/screens/NAME.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        standin.StandInServer.start();
        String name = System.getProperty("activity", "NorteTra");
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest asks for is granted up front, so screens that check
        // permissions run as for a user who accepted them all.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // The name is a simple class name in com.NorteTra; an unknown name throws
        // ClassNotFoundException, and a class that is not an Activity makes asSubclass throw
        // ClassCastException.
        Class<? extends Activity> screen = Class.forName("com.NorteTra." + name).asSubclass(Activity.class);
        Intent intent = new Intent(app, screen);
        // -Dextras=mode=2,debug=true,city=Xi gives an int 2, a boolean true and the string Xi;
        // values cannot hold commas, pairs without = are skipped, and only the first = splits.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.indexOf('=') < 0) continue;
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        File png = new File("target/screens/" + name + ".png");
        shot(activity, png);
        System.out.println("screen: " + png.getPath());
        printTexts(activity.getWindow().getDecorView());
    }

    /** Draws the activity's window into a PNG file. */
    static void shot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has width 0, and createBitmap would throw, so it is
        // first measured and laid out at 480 by 800.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first in child order; a view that is not VISIBLE is skipped with
     * its whole subtree, and empty texts are not printed.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
