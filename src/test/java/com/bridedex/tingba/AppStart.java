package com.bridedex.tingba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: runs the server replacement on this machine and plays the phone's part.
 * Boots the manifest's launcher as a phone would, runs the services the app starts, lets the delays run out and
 * the server's replies arrive, brings up every screen that the app starts, prints it and writes a PNG of it under
 * target/screens/. A screen that waits on a pager of pages (the guide) is swiped to its last page and its button tapped.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("No launcher activity in the manifest yet.");
            return;
        }
        Intent next = launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File old : dir.listFiles()) old.delete();
        for (int screen = 1; next != null && screen <= 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            runStartedServices();
            settle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen + ": " + type.getName() + " -> " + png);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            if (next == null && swipeToEndAndTap(root)) {
                settle();
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws ClassNotFoundException {
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("Service " + s.getComponent().getClassName() + " " + s.getAction());
            Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create().startCommand(0, 1);
        }
    }

    /** Lets the screen's delays run out (5 s of its clock) while the server's replies arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(60);
        }
    }

    /** A screen that waits for the user on a pager of pages: swipe to its last page and tap the button shown there. */
    private static boolean swipeToEndAndTap(View root) {
        ViewPager pager = find(root, ViewPager.class);
        if (pager == null || pager.getAdapter() == null) return false;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        Button button = find(root, Button.class);
        if (button == null) return false;
        System.out.println("Swipe to the last page, tap \"" + button.getText() + "\"");
        return button.performClick();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
