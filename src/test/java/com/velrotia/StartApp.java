/*
 * Reads the launcher activity from the package manager and builds it through its full start-up
 * with that same intent. It then prints the class, the web view's last loaded URL and the
 * visibility of three panels, asserting nothing.
 */
package com.velrotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, with Robolectric as the host, and prints what the screen
 * shows. Not part of the test run; README: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry; null if the package declares none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println(screen.getSimpleName() + " started from the launcher");
        // Prints null when the screen has loaded no page, as happens when it starts offline.
        System.out.println("page: " + shadowOf((WebView) activity.findViewById(R.id.web_slient)).getLastLoadedUrl());
        System.out.println("web view: " + shown(activity.findViewById(R.id.swipeRefreshLayout)));
        System.out.println("bottom bar: " + shown(activity.findViewById(R.id.layout_bottom)));
        System.out.println("retry panel: " + shown(activity.findViewById(R.id.layout_retry)));
    }

    /**
     * Any state other than VISIBLE, INVISIBLE included, prints as gone.
     */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "gone";
    }
}
