package com.velrotia;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one fixed web page in a WebView, with pull-to-refresh, home/back/forward buttons, a retry
 * screen when offline, and the shared navigation drawer.
 */
public class Managebooking extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {
    private ImageView ic_home,ic_back,ic_forward;
    private Button btn_retry;
    private RelativeLayout layout_retry, layout_bottom;
    /**
     * Reached by this Managebooking's own WebClient, also while a newer Managebooking is on
     * top.
     */
    private PullRefreshLayout layout_web;
    private WebView web_slient;
    ProgressDialog progressDialog;
    /**
     * This Managebooking's own bar, as layout_web. WebClient shows it while a link loads and
     * hides it when the page finishes.
     */
    ProgressBar progressBar;
    private FragmentManager fragmentManager;
    /**
     * Set only by WebClient, to the last link followed inside the WebView. It is not set by
     * the direct loadUrl calls in setviews.
     */
    static String currentUrl;
    String stitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
       // Both calls look up views in activity_main2, so they must run after setContentView.
       setToolBar();
        setviews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer closed, the hardware back key steps back through the WebView history
        // first. Returning true consumes the key so the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_slient.canGoBack() && !drawer.isDrawerOpen(GravityCompat.START)) {
            web_slient.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * @method purpose of method is used to set view
     * */
    private void setviews() {
        // Binds the views, configures the WebView and loads the start page. It also wires the
        // pull-to-refresh, the three navigation icons and the retry button.
        layout_web = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        web_slient = (WebView) findViewById(R.id.web_slient);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        layout_retry = (RelativeLayout) findViewById(R.id.layout_retry);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        ic_home = (ImageView) findViewById(R.id.ic_home);
        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_forward = (ImageView) findViewById(R.id.ic_forward);

        // Enable JavaScript for this WebView
        web_slient.getSettings().setJavaScriptEnabled(true);
        web_slient.getSettings().setLoadWithOverviewMode(true);
        web_slient.getSettings().setUseWideViewPort(true);
        // WebView pages open in webView instead of opening web browser
        web_slient.setWebViewClient(new WebClient());
        // These headers are sent only on the loadUrl calls in this method. Links followed through
        // WebClient load without them.
        final Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");

        /**This method is used to checkInternet connection and load web page**/
        if (NetworkStatus.getConnectivityStatus(Managebooking.this)) {
            web_slient.loadUrl(Constants.Kontakt_URL, noCacheHeaders);
        } else {
            // When offline, only the retry layout stays visible, and nothing is loaded until the
            // retry button succeeds.
            layout_retry.setVisibility(View.VISIBLE);
            layout_web.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        //Pull to refresh web view
        layout_web.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        layout_web.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh always reloads the start page, not the page currently shown.
                    web_slient.loadUrl(Constants.Kontakt_URL, noCacheHeaders);
                    // Clears the pull indicator as soon as the load is requested. onPageFinished
                    // clears it again.
                    layout_web.setRefreshing(false);
                }
            });

        //Set on click listener for home button
        ic_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home loads Constants.WEB_SILENTCHEF, not the Kontakt_URL page this screen opened
                // with.
                progressBar.setVisibility(View.VISIBLE);
                web_slient.loadUrl(Constants.WEB_SILENTCHEF, noCacheHeaders);
            }
        });

        //Set on click listener for back button
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (web_slient.canGoBack() == true) {
                    web_slient.goBack();
                }
            }
        });

        //Set on click listener for forward button
        ic_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (web_slient.canGoForward() == true) {
                    web_slient.goForward();
                }
            }
        });


        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on every tap. The layouts are restored only when a
                // connection is found.
                if (NetworkStatus.getConnectivityStatus(Managebooking.this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    web_slient.loadUrl(Constants.Kontakt_URL, noCacheHeaders);
                    layout_retry.setVisibility(View.GONE);
                    layout_web.setVisibility(View.VISIBLE);
                    layout_bottom.setVisibility(View.VISIBLE);
                } else {
                    layout_retry.setVisibility(View.VISIBLE);
                    layout_web.setVisibility(View.GONE);
                    layout_bottom.setVisibility(View.GONE);
                }
            }
        });

    }

    // Set ToolBar
    private void setToolBar() {

        // Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Initializing action bar and drawer toggle
        ActionBar actionBar = getSupportActionBar();
        // Replaces the up arrow with the menu icon, so the home button acts as the drawer toggle.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        //Initializing NavigationView
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * The pull gesture is handled by the PullRefreshLayout listener in setviews, not here.
     */
    @Override
    public void onRefresh() {

    }

    DrawerLayout drawer;

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise back walks the web history.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            progressBar.setVisibility(View.GONE);
        } else if (web_slient.canGoBack() == true) {
            web_slient.goBack();
        } else {

            Toast.makeText(this, "No Back History Found", Toast.LENGTH_SHORT).show();
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    /**
     * Inner class, so it reaches this activity's own fields.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Load all links without opening web browser
         **/
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Phone, mail, map and other links that are not web pages open in the app for them.
            if (!URLUtil.isNetworkUrl(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens it; the page stays as it is.
                }
                return true;
            }
            progressBar.setVisibility(View.VISIBLE);
            Managebooking.currentUrl = url;
            // Loads every web link, including other hosts, in this same WebView. Returning true stops
            // the default handling from running as well.
            view.loadUrl(url);
            layout_web.setRefreshing(false);
            return true;

        }


        /**
         * Once loading is complete, hide the progress indicators.
         **/
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar shown by shouldOverrideUrlLoading or the home and retry buttons.
            progressBar.setVisibility(View.GONE);
            layout_web.setRefreshing(false);
        }

    }

    //condition for drawer menu item selected
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.mietwagen_buchen) {
            Intent i = new Intent(Managebooking.this, Home.class);
            startActivity(i);
        } else if (id == R.id.buchung_verwalten) {
            Intent i = new Intent(Managebooking.this, Newbooking.class);
            startActivity(i);
        } else if (id == R.id.kontakt) {
            // Starts a new Managebooking on top, even when this screen is already showing.
            Intent i = new Intent(Managebooking.this, Managebooking.class);
            startActivity(i);

        } else {
            // Only unmatched items close the drawer here. The three known items return true
            // without closing it.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
