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
 * Same screen as Managebooking, but it starts on and refreshes Constants.Buchung_verwalten_URL.
 */
public class Newbooking extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {
    private ImageView ic_home,ic_back,ic_forward;
    private Button btn_retry;
    private RelativeLayout layout_retry, layout_bottom;
    /**
     * Reached by this Newbooking's own WebClient, also while a newer Newbooking is on top.
     */
    private PullRefreshLayout layout_web;
    private WebView web_slient;
    ProgressDialog progressDialog;
    /**
     * This Newbooking's own bar, as layout_web. It is separate from Managebooking.progressBar.
     */
    ProgressBar progressBar;
    private FragmentManager fragmentManager;
    /**
     * Last link followed inside this WebView, set only by WebClient.
     */
    static String currentUrl;
    String stitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // setToolBar and setviews both use views from activity_main2, so they must come after
        // setContentView.
        setToolBar();
        setviews();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer closed, back steps through WebView history first. Returning true keeps
        // the activity open.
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
        // Binds the views, configures the WebView and loads Buchung_verwalten_URL. It also wires
        // refresh, the home/back/forward icons and retry.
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
        // Sent only with the loadUrl calls in this method. Links opened through WebClient
        // carry no extra headers.
        final Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");

        /**This method is used to checkInternet connection and load web page**/
        if (NetworkStatus.getConnectivityStatus(Newbooking.this)) {
            web_slient.loadUrl(Constants.Buchung_verwalten_URL, noCacheHeaders);
        } else {
            // Offline: only the retry layout is shown, and no page is loaded.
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
                // Refresh always returns to Buchung_verwalten_URL, whatever page is on screen.
                web_slient.loadUrl(Constants.Buchung_verwalten_URL, noCacheHeaders);
                // Stops the pull indicator right away. onPageFinished also clears it.
                layout_web.setRefreshing(false);
            }
        });

        //Set on click listener for home button
        ic_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home goes to Constants.WEB_SILENTCHEF, not to this screen's start page.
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
                // Connectivity is rechecked on each tap. On success the progress bar is shown
                // before the load starts.
                if (NetworkStatus.getConnectivityStatus(Newbooking.this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    web_slient.loadUrl(Constants.Buchung_verwalten_URL, noCacheHeaders);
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
        // The menu icon stands in for the up arrow and opens the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Sets the toggle icon to match the drawer's current state.
        toggle.syncState();

        //Initializing NavigationView
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Unused by the pull gesture, which goes to the PullRefreshLayout listener.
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
        // True makes the inflated menu show.
        return true;
    }


    /**
     * The unqualified progressBar and layout_web here are this Newbooking's, and currentUrl is
     * Newbooking's static field, not Managebooking's.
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
            currentUrl = url;
            // Keeps every web link inside this WebView. Returning true stops the default load from
            // also running.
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
            // Hides the bar shown when a link or the home or retry button started a load.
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
            Intent i = new Intent(Newbooking.this, Home.class);
            startActivity(i);
        } else if (id == R.id.buchung_verwalten) {
            // Opens a new Newbooking on top of this one.
            Intent i = new Intent(Newbooking.this,Newbooking.class);
            startActivity(i);
        } else if (id == R.id.kontakt) {
            Intent i = new Intent(Newbooking.this, Managebooking.class);
            startActivity(i);

        } else {
            // Only unknown items close the drawer and fall back to onOptionsItemSelected.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
