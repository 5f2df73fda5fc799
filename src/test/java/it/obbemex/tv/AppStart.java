/*
 * start walks a chain of activities. settle builds one from an explicit intent and runs the main
 * looper on a moving clock; the loop in start then answers the sign-in and pairing screens and
 * follows each next started intent, at most five times. At the end, print and idName turn the view
 * tree into an indented text dump, one line per view with its id name, text and visibility, and
 * the decor view is drawn into a bitmap.
 */
package it.obbemex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import servers.PairingPhone;

/**
 * The README's start, not a test: starts the stand-in servers, resolves the manifest's launcher intent, runs the app under
 * Robolectric until it settles (following the activities it starts, and signing in on the sign-in screen by pairing
 * with the phone's stand-in), then prints the screen it reached and saves a PNG of it to target/start.png. The normal
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The servers start before any activity, so the first screen's network calls find them.
        servers.StandInServers.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity comes from the manifest; only the first match is used, and get(0)
        // throws when none is declared.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // setClassName turns the implicit intent into an explicit one, which settle needs because
        // it reads getComponent.
        Intent intent = launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = settle(intent);
        // Five hops cap the chain, so screens that keep starting one another cannot run forever.
        for (int hop = 0; hop < 5; hop++) {
            // Sign-in stays in force: the run signs in as a user would, by pairing with the phone (its stand-in).
            if (activity instanceof SignInActivity) {
                BootstrapActivityTest.find(activity.getWindow().getDecorView(), "Continua con Google").performClick();
            } else if (activity instanceof PairActivity && ((PairActivity) activity).listenerRegistration != null) {
                PairActivity pairing = (PairActivity) activity;
                // The approval is written through the pairing activity's own Firestore instance;
                // then the "Collega" confirmation is accepted.
                PairingPhone.approve(pairing.accountRepository.firestore, pairing.pairingCode, pairing.pairingCode,
                        "start-user", "ospite@example.org", "Ospite");
                MainActivityTest.waitForDialog("Collega").performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Up to 40 rounds of 250 ms, about 10 s, each advancing both the looper clock and real
            // time, because background threads need wall time to post their results.
            for (int i = 0; i < 40 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(250);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // No started activity within the wait means the current screen is where the app rests.
            if (next == null) break;
            activity = settle(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        try {
            View root = activity.getWindow().getDecorView();
            // Math.max(1, …) guards against a view with zero width or height, for which
            // Bitmap.createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG: " + png.getAbsolutePath());
        } catch (Throwable graphics) {
            System.out.println("No PNG on this machine: " + graphics);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Activity settle(Intent intent) throws ClassNotFoundException, InterruptedException {
        // The intent must name its component; an implicit intent would fail here with a
        // NullPointerException.
        Class type = Class.forName(intent.getComponent().getClassName());
        // The window has focus, as on the device.
        ActivityController controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        // Background threads post back to the main looper; it is run, with the clock moving, until the screen stops changing.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(250);
        }
        // A last idle() runs whatever is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        return (Activity) controller.get();
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Any state other than VISIBLE, whether INVISIBLE or GONE, is marked hidden.
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getName() + id + text + hidden);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, with each level indented by two more spaces.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        // Ids made at run time (View.generateViewId) name no resource.
        if (view.getId() >>> 24 != 0x7f) return Integer.toHexString(view.getId());
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            return Integer.toHexString(view.getId());
        }
    }
}
