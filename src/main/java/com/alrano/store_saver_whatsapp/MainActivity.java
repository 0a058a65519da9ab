package com.alrano.store_saver_whatsapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.Toolbar;

/**
 * The start: a toolbar over two pages, the recent status videos and the saved ones. Asks for the
 * storage permissions when they are missing, and recreates itself once they are granted so that
 * the grids list.
 */
public class MainActivity extends FragmentActivity {

    // Hidden by the fragments while their multi-select mode is up.
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This static field is reassigned on every create, so after recreate() it holds the new
        // activity's toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the recent page and any other is the saved page. getCount keeps
                // positions to 0 and 1.
                return position == 0 ? VideoFragment.newInstance() : SavedVideoFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Recent Videos" : "Saved Videos";
            }
        });

        // Request code 1 is not checked when the result comes back. Storage is asked for at each
        // start until read access is granted.
        if (!readGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pages list only when they are made with read access, so the activity is rebuilt. A
        // denial leaves it as it is.
        if (readGranted()) {
            recreate();
        }
    }

    /**
     * Only read access is checked. Write access is asked for alongside, but listing does not wait
     * on it.
     */
    private boolean readGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
