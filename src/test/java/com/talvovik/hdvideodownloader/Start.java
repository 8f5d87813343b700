/*
 * Boots the app under Robolectric the way a launcher does and prints the screen that follows the
 * splash as an indented view tree. start resolves the launch Intent from the package manager and
 * builds whichever activity it names. It then lets the main looper run five seconds of posted work
 * so the splash can start its next activity, and builds that activity from the Intent it started.
 * print walks the decor view depth first, one line per visible view.
 */
package com.talvovik.hdvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a launcher would, with Robolectric as its host: the manifest's launcher
 * activity, then the screen the splash hands over to, whose visible views are printed. Run it with
 * `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Class names come from the Intents, so the test follows the manifest rather than naming
        // activities itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launched: " + splash.getClass().getName());
        // Moves the looper's clock ahead five seconds so delayed work posted by the splash runs;
        // if nothing is started, getNextStartedActivity below returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // An invisible view returns before its children are visited, so a hidden group hides its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String line = indent + view.getClass().getSimpleName();
        // Only ids above 0x7f000000, the app's own resource range, are looked up by name; NO_ID
        // and framework ids are skipped.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text is left out, while a hint is shown whenever one is set.
            if (text.getText().length() > 0) line += " \"" + text.getText() + "\"";
            if (text.getHint() != null) line += " hint \"" + text.getHint() + "\"";
        }
        if (view.getContentDescription() != null) line += " (" + view.getContentDescription() + ")";
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
