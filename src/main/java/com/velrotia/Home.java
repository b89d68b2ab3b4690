/*
 * Shows the car search site in a WebView framed by a toolbar with a navigation drawer,
 * pull-to-refresh and a bottom bar of home, back and forward icons. onCreate sets the layout, then
 * setToolBar wires the drawer, then setviews configures the web view and starts the first load
 * with no-cache headers, or shows a retry panel when offline. WebClient keeps web links inside the
 * view and drives the progress bar and refresh spinner. Back closes the drawer first, then walks
 * web history, then leaves; drawer items start Home, Newbooking or Managebooking.
 */
package com.velrotia;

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

public class Home extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {

    private FragmentManager fragmentManager;
    private RelativeLayout layout_retry, layout_bottom;
    private ImageView ic_home, ic_back, ic_forward;
    private Button btn_retry;
    /**
     * Assigned in setToolBar; onKeyDown reads it so that, while the drawer is open, the back key
     * goes on to onBackPressed, which closes the drawer.
     */
    DrawerLayout drawer;
    private int activity;
    /**
     * Static, so shared by every Home. It holds the last URL opened through a link, not initial,
     * refresh or back/forward loads.
     */
    static String currentUrl;
    private WebView web_slient;
    /**
     * Each Home's WebClient drives its own views, also while a newer Home from the drawer is
     * on top.
     */
    private PullRefreshLayout layout_web;
    String stitle;
    /**
     * Shown for link, home and retry loads and hidden by onPageFinished, the offline branch and
     * onBackPressed with the drawer open; pull-to-refresh loads leave it as it is.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setToolBar and setviews, because every findViewById there
        // searches it and would return null otherwise.
        setContentView(R.layout.activity_main2);
        setToolBar();
        setviews();
    }

    private void setToolBar() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle turns the toolbar's navigation button into the drawer opener; syncState makes
        // its icon match whether the drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, tb, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }


    private void setviews() {
        layout_web = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        web_slient = (WebView) findViewById(R.id.web_slient);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        layout_retry = (RelativeLayout) findViewById(R.id.layout_retry);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        ic_home = (ImageView) findViewById(R.id.ic_home);
        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_forward = (ImageView) findViewById(R.id.ic_forward);


        // JavaScript is enabled for the booking pages; wide viewport with overview mode lays a
        // page out at its own width and zooms it out to fit the screen.
        web_slient.getSettings().setJavaScriptEnabled(true);
        web_slient.getSettings().setLoadWithOverviewMode(true);
        web_slient.getSettings().setUseWideViewPort(true);
        // The client is attached before the first loadUrl, so links on the very first page are
        // already handled by WebClient.
        web_slient.setWebViewClient(new WebClient());
        // One header map is reused for every explicit load to ask for a fresh copy. Link loads in
        // WebClient are sent without it.
        final Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");
        // Offline, only the retry panel is visible and nothing is loaded; the web view stays empty
        // until btn_retry finds a connection.
        if (NetworkStatus.getConnectivityStatus(this)) {
            web_slient.loadUrl(Constants.Mietwagen_buchen_URL, noCacheHeaders);
        } else {
            layout_retry.setVisibility(View.VISIBLE);
            layout_web.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        layout_web.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        layout_web.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the start address rather than the current page, and the spinner
                // is stopped at once instead of waiting for the page.
                web_slient.loadUrl(Constants.Mietwagen_buchen_URL, noCacheHeaders);
                layout_web.setRefreshing(false);
            }
        });

        ic_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bar is shown first so it covers the whole load; onPageFinished hides it
                // again.
                progressBar.setVisibility(View.VISIBLE);
                web_slient.loadUrl(Constants.WEB_SILENTCHEF, noCacheHeaders);
            }
        });
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(web_slient.canGoBack())
                    web_slient.goBack();
            }
        });
        ic_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(web_slient.canGoForward())
                    web_slient.goForward();
            }
        });
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each tap: online, the retry panel is swapped
                // for the web view and bottom bar while the start page loads; offline, the panel
                // simply stays.
                if (NetworkStatus.getConnectivityStatus(Home.this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    web_slient.loadUrl(Constants.Mietwagen_buchen_URL, noCacheHeaders);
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
    /**
     * Inner class, so it drives this activity's progressBar and layout_web.
     */
    public class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone, mail, map and other links that are not web pages open in the app for them.
            if (!URLUtil.isNetworkUrl(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens it; the page stays as it is.
                }
                return true;
            }

            // Reached only for http and https links; the bar stays visible until onPageFinished
            // runs for the new page.
            progressBar.setVisibility(View.VISIBLE);

            currentUrl = url;
            // The link is loaded in this same web view and true is returned, so the system does
            // not also load it or offer it to another app.
            view.loadUrl(url);
            layout_web.setRefreshing(false);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Both indicators are cleared here, so any load that ends, including back, forward and
            // refresh loads, leaves no spinner or bar behind.
            progressBar.setVisibility(View.GONE);
            layout_web.setRefreshing(false);


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the drawer is closed, the back key walks web history first. Returning true
        // consumes the key, so onBackPressed is not called for that press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_slient.canGoBack() && !drawer.isDrawerOpen(GravityCompat.START)) {
            web_slient.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRefresh() {

    }
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        // An open drawer is closed and the progress bar hidden; otherwise back walks the web
        // history, and without history the default back handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            // The bar is hidden even while a page is still loading, and stays hidden until a new
            // link, home or retry load shows it.
            progressBar.setVisibility(View.GONE);
        }
        else if(web_slient.canGoBack()) {
            web_slient.goBack();
        } else {
            // Only reached with no web history; the default handling that follows normally
            // finishes this activity.
            Toast.makeText(this, "No Back History Found", Toast.LENGTH_SHORT).show();
            super.onBackPressed();

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each of the three items starts a new activity on top of this one, with the drawer left
        // open; mietwagen_buchen opens a fresh Home, buchung_verwalten opens Newbooking and
        // kontakt opens Managebooking, and true marks the item selected.
        if (id == R.id.mietwagen_buchen) {
            Intent mainIntent = new Intent(this,Home.class);
            startActivity(mainIntent);
        } else if (id == R.id.buchung_verwalten) {
            Intent mainIntent = new Intent(this,Newbooking.class);
            startActivity(mainIntent);
        } else if (id == R.id.kontakt) {
            Intent mainIntent = new Intent(this,Managebooking.class);
            startActivity(mainIntent);
        } else {
            // Any other id closes the drawer and returns whatever the options-item handling
            // returns.
            DrawerLayout drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
