/*
 * Each test runs once for every row of screens() and builds that screen's activity through its
 * full start-up. It then checks the screen only from outside: its views by id, and the web view's
 * shadow, which records the last URL with its extra headers and counts back and forward calls.
 * start() must run first, since view(), web() and the assertion helpers all read the activity
 * field it sets.
 */
package com.velrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The jobs of the four screens, each started as Android starts it (through the manifest and
 * the shared layout), with Robolectric as the host.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The {0} pattern names each run after the first element of its row, which is why the
     * constructor takes a name it does not keep.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Each row holds a label, the activity class, the URL it must load first, and a reader of
        // that class's static currentUrl, so one test body serves any screen.
        return Arrays.asList(new Object[][] {
                {"MainActivity", MainActivity.class, Constants.WEB_SILENTCHEF, (Supplier<String>) () -> MainActivity.currentUrl},
                {"Home", Home.class, Constants.Mietwagen_buchen_URL, (Supplier<String>) () -> Home.currentUrl},
                {"Newbooking", Newbooking.class, Constants.Buchung_verwalten_URL, (Supplier<String>) () -> Newbooking.currentUrl},
                {"Managebooking", Managebooking.class, Constants.Kontakt_URL, (Supplier<String>) () -> Managebooking.currentUrl},
        });
    }

    private final Class<? extends AppCompatActivity> screen;
    private final String startUrl;
    private final Supplier<String> currentUrl;
    private AppCompatActivity activity;

    public ScreensTest(String name, Class<? extends AppCompatActivity> screen, String startUrl,
            Supplier<String> currentUrl) {
        this.screen = screen;
        this.startUrl = startUrl;
        this.currentUrl = currentUrl;
    }

    @Test
    public void startLoadsItsPageWithoutCache() {
        start();
        assertLoaded(startUrl);
        assertTrue(web().getSettings().getJavaScriptEnabled());
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(((Toolbar) view(R.id.toolbar)).getNavigationIcon());
        assertVisible(View.VISIBLE, R.id.swipeRefreshLayout, R.id.layout_bottom);
        assertVisible(View.GONE, R.id.layout_retry);
    }

    @Test
    public void offlineShowsOnlyRetryUntilRetryFindsNetwork() {
        setOnline(false);
        start();
        Robolectric.buildActivity(screen).setup(); // a newer one, as the drawer opens it on top
        assertVisible(View.VISIBLE, R.id.layout_retry);
        assertVisible(View.GONE, R.id.swipeRefreshLayout, R.id.layout_bottom, R.id.progressBar);
        // While still offline, retry must leave the panels as they were and load nothing.
        view(R.id.btn_retry).performClick();
        assertVisible(View.VISIBLE, R.id.layout_retry);
        assertVisible(View.GONE, R.id.swipeRefreshLayout, R.id.layout_bottom);
        assertNull(shadowOf(web()).getLastLoadedUrl());

        // With the network back, the same button loads the start page and swaps the retry panel
        // for the web view, bottom bar and progress bar.
        setOnline(true);
        view(R.id.btn_retry).performClick();
        assertLoaded(startUrl);
        assertVisible(View.VISIBLE, R.id.progressBar, R.id.swipeRefreshLayout, R.id.layout_bottom);
        assertVisible(View.GONE, R.id.layout_retry);
    }

    @Test
    public void pullToRefreshReloadsStartPage() throws Exception {
        start();
        // Moving to another page first shows that the refresh loads the start URL rather than
        // reloading the current one.
        web().loadUrl("https://example.org/elsewhere");
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view(R.id.swipeRefreshLayout);
        // The spinner is switched on so the check below proves the refresh handler turns it off.
        layout.setRefreshing(true);
        // The listener that the pull gesture calls once the spinner has settled.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private to SwipeRefreshLayout, so it is read by reflection; the test breaks
        // if that name changes.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        assertLoaded(startUrl);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void bottomBarGoesHomeAndStepsThroughHistoryOnlyWhenThereIsSome() {
        start();
        WebView web = web();
        // A fresh web view has no history, so neither button may call goBack or goForward and the
        // sum stays 0.
        view(R.id.ic_back).performClick();
        view(R.id.ic_forward).performClick();
        assertEquals(0, shadowOf(web).getGoBackInvocations() + shadowOf(web).getGoForwardInvocations());

        // Two entries leave the web view on the second, so back can run; forward has somewhere to
        // go only after that back, which is why the clicks come in this order.
        shadowOf(web).pushEntryToHistory(startUrl);
        shadowOf(web).pushEntryToHistory("https://example.org/next");
        view(R.id.ic_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        view(R.id.ic_forward).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        view(R.id.progressBar).setVisibility(View.GONE);
        view(R.id.ic_home).performClick();
        assertVisible(View.VISIBLE, R.id.progressBar);
        // The home button leads to WEB_SILENTCHEF on every screen, whatever its own start URL.
        assertLoaded(Constants.WEB_SILENTCHEF);
    }

    @Test
    public void followedLinkStaysInTheWebViewAndDrivesTheProgressBar() {
        start();
        // A second instance of the same screen, with its bar hidden, shows below whether following
        // a link touches only the screen whose client handled it.
        View newerProgressBar = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.progressBar);
        newerProgressBar.setVisibility(View.GONE);
        WebViewClient client = shadowOf(web()).getWebViewClient();
        client.onPageFinished(web(), startUrl);
        assertVisible(View.GONE, R.id.progressBar);

        // The link carries the class name so each run checks a URL of its own; currentUrl is
        // static and could still hold a value from an earlier run.
        String link = "https://example.org/" + screen.getSimpleName();
        // True means the web view handles the link itself; the load and the stored currentUrl are
        // checked next.
        assertTrue(client.shouldOverrideUrlLoading(web(), link));
        assertEquals(link, shadowOf(web()).getLastLoadedUrl());
        assertEquals(link, currentUrl.get());
        assertVisible(View.VISIBLE, R.id.progressBar);

        ((SwipeRefreshLayout) view(R.id.swipeRefreshLayout)).setRefreshing(true);
        // The spinner was switched on just before, so this finish must both hide the bar and stop
        // the refresh.
        client.onPageFinished(web(), link);
        assertVisible(View.GONE, R.id.progressBar);
        assertFalse(((SwipeRefreshLayout) view(R.id.swipeRefreshLayout)).isRefreshing());
        assertEquals(View.GONE, newerProgressBar.getVisibility());

        // A tel: link is claimed too, but handed on as an ACTION_VIEW intent with the same data,
        // while the web view keeps its last URL and the bar stays hidden.
        assertTrue(client.shouldOverrideUrlLoading(web(), "tel:+4930123456"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+4930123456", dial.getDataString());
        assertEquals(link, shadowOf(web()).getLastLoadedUrl());
        assertVisible(View.GONE, R.id.progressBar);
    }

    @Test
    public void drawerOpensFromToolbarAndItsItemsStartTheScreens() {
        start();
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        // The navigation button is found by type among the toolbar's children, not by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open over several frames and only reads as open once they are drawn.
        drawFrames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) view(R.id.nav_view)).getMenu();
        Map<Integer, Class<?>> targets = new HashMap<>();
        targets.put(R.id.mietwagen_buchen, Home.class);
        targets.put(R.id.buchung_verwalten, Newbooking.class);
        targets.put(R.id.kontakt, Managebooking.class);
        for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen started by its own item.
            menu.performIdentifierAction(target.getKey(), 0);
            assertEquals(target.getValue().getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // generateViewId gives an id outside the range of resource ids, so the new item matches
        // none of the three above.
        int other = View.generateViewId();
        menu.add(Menu.NONE, other, Menu.NONE, "other");
        menu.performIdentifierAction(other, 0);
        drawFrames();
        // An unknown item must start nothing, yet still close the drawer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backKeyStepsBackOrClosesTheScreenAndDrawer() {
        start();
        WebView web = web();
        shadowOf(web).pushEntryToHistory(startUrl);
        shadowOf(web).pushEntryToHistory("https://example.org/next");
        // A key-down alone suffices here: the screen consumes it and goes back once instead of
        // finishing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // An open drawer is only closed, with history and without.
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        // This entry means the web view could go back again, so the unchanged count of 1 shows the
        // open drawer took the back press instead.
        shadowOf(web).pushEntryToHistory("https://example.org/next");
        drawer.openDrawer(GravityCompat.START);
        drawFrames();
        pressBack();
        drawFrames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Repeats the drawer case with empty history: the press only closes the drawer, with no
        // toast and no finishing.
        web.clearHistory();
        drawer.openDrawer(GravityCompat.START);
        drawFrames();
        pressBack();
        drawFrames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Closed drawer and no history: the screen shows the toast and finishes.
        pressBack();
        assertEquals("No Back History Found", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuInflates() {
        start();
        assertTrue(activity.onCreateOptionsMenu(((Toolbar) view(R.id.toolbar)).getMenu()));
    }

    private void start() {
        activity = Robolectric.buildActivity(screen).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private WebView web() {
        return (WebView) view(R.id.web_slient);
    }

    private void assertLoaded(String url) {
        // Map equality means any header beyond these two, or a missing one, fails the check.
        Map<String, String> noCache = new HashMap<>();
        noCache.put("Pragma", "no-cache");
        noCache.put("Cache-Control", "no-cache");
        assertEquals(url, shadowOf(web()).getLastLoadedUrl());
        assertEquals(noCache, shadowOf(web()).getLastAdditionalHttpHeaders());
    }

    private void assertVisible(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), visibility, view(id).getVisibility());
        }
    }

    /**
     * Down and up are both sent because the drawer layout closes an open drawer when back is
     * released, not when pressed.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Draws the window a few times, as the screen would, so that the drawer slides. */
    private void drawFrames() {
        // Drawing the decor view into this 480 by 800 bitmap is what steps the drawer's slide; 20
        // frames 50 ms apart move the looper on one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for offline, the case NetworkStatus reports as false.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
