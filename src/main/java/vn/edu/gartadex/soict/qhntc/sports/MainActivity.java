/*
 * Hosts a navigation drawer and a frame that holds DanhSachTranDauFragment, and loads a banner ad
 * on start. The three sport items store a source index (0, 1 or 2) in GLobalVariable.menuSelect
 * before refreshing or recreating the list fragment. ListLinkSopcastFragment later reads that
 * index to choose how it downloads links. The remaining items open the clip screen, settings, a
 * help web page or a rating dialog, and every selection closes the drawer.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    String strLinkThisApp = "market://details?id=vn.edu.gartadex.soict.qhntc.sports";

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    /**
     * The list fragment last put in the frame; the sport items refresh it instead of building a
     * new one while the frame still shows a DanhSachTranDauFragment.
     */
    DanhSachTranDauFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, since setupDrawer looks up the toolbar, drawer and
        // navigation views in that layout.
        setupDrawer();

        // Looking for an Ad View within the application layout
        AdView mAdView = (AdView) findViewById(R.id.adView);

        // create ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so onCreate returns without waiting for the ad.
        mAdView.loadAd(adRequest);// Start loading ad in background
    }

    public void setupDrawer() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragment = new DanhSachTranDauFragment();
        // This first commit puts the list fragment in the frame, so the screen has content before
        // any drawer item is chosen.
        fragmentTransaction.replace(R.id.frame, mFragment);
        fragmentTransaction.commit();
        navigationView = (NavigationView) findViewById(R.id.navigation_view); //Finding the nav view by id
        // A null tint list lets the menu icons keep their own colors instead of the default tint.
        navigationView.setItemIconTintList(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);//Finding the toolbar inside the main layout of activity
        setSupportActionBar(toolbar); //Setting it as the actionbar for this activity

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);//Finding the drawerLayout in the main layout of activity

        //Sự kiện xảy ra với các item trong Drawer
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer) 
        {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Registering the toggle as the drawer listener lets it animate the toolbar icon as the
        // drawer slides; its open and close overrides only call super.
        drawerLayout.setDrawerListener(actionBarDrawerToggle); //Setting the actionbarToggle to drawer layout
        actionBarDrawerToggle.syncState(); //calling sync state is necessay or else your hamburger icon wont show up

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.football_8bongda:
                        // The index is set before refreshing or replacing, so the list fragment
                        // loads with the new source; the cases for 1 and 2 below repeat this
                        // pattern.
                        GLobalVariable.menuSelect = 0;
                        Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
                        // If the frame already shows a list fragment, mFragment is refreshed in
                        // place; otherwise a new one replaces the frame's content and becomes
                        // mFragment.
                        if (currFragment instanceof DanhSachTranDauFragment){
                            if (mFragment != null)
                                mFragment.refreshFragment();
                        } else {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            mFragment = new DanhSachTranDauFragment();
                            fragmentTransaction.replace(R.id.frame, mFragment);
                            fragmentTransaction.commit();
                        }
                        break;
                    case R.id.football_xlivetv:
                        GLobalVariable.menuSelect = 1;
                        // currFragment was declared in the first case, and switch cases share one
                        // scope, so later cases only reassign it.
                        currFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
                        if (currFragment instanceof DanhSachTranDauFragment){
                            if (mFragment != null)
                                mFragment.refreshFragment();

                        } else {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            mFragment = new DanhSachTranDauFragment();
                            fragmentTransaction.replace(R.id.frame, mFragment);
                            fragmentTransaction.commit();
                        }
                        break;
                    case R.id.tennis_xlivetv:
                        // In ListLinkSopcastFragment, 2 takes the same JSON download path as 1.
                        GLobalVariable.menuSelect = 2;
                        currFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
                        if (currFragment instanceof DanhSachTranDauFragment) {
                            if (mFragment != null)
                                mFragment.refreshFragment();
                        } else {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            mFragment = new DanhSachTranDauFragment();
                            fragmentTransaction.replace(R.id.frame, mFragment);
                            fragmentTransaction.commit();
                        }
                        break;
                    case R.id.football_clip:
                        Intent intentClip = new Intent(MainActivity.this, ClipActivity.class);
                        startActivity(intentClip);
                        break;
                    case R.id.settings_app:
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.help:
                        Toast.makeText(getApplicationContext(), "Help", Toast.LENGTH_SHORT).show();
                        // Opens the help page in whatever app handles http URLs.
                        String myUriString = "http://sopcast-links.example/mysopcast/info_new.htm";
                        Intent myActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(myUriString));
                        startActivity(myActivity);
                        break;
                    case R.id.vote:
                        vote();
                        break;
                }
                // Runs after every item, including those that start another activity; returning
                // true marks the item as selected.
                drawerLayout.closeDrawer(Gravity.START);

                return true;
            }
        });
    }

    public void vote() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Offers to rate the app; the "Ratting" button opens the store listing from
        // strLinkThisApp.
        builder.setTitle("My SopCast").setMessage("Rate for this app ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Ratting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(strLinkThisApp));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "No app store is installed!", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is cancelled whether or not the store opened.
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        // Tapping outside the dialog dismisses it, the same as Cancel.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
