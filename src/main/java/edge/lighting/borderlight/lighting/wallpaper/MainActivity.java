/*
 * Shows a three-column grid of border themes and sends the user either to a theme screen, to the
 * border settings screen, or to the system live-wallpaper preview for BorderLightWallpaperService.
 * Each grid cell pairs an asset name from the "gif" folder with the drawable at the same index in
 * theme; tapping one stores that pair in the shared settings file before ThemeActivity opens. When
 * MiledAppsStudio_Const.isActive_adMob is set, a banner and an interstitial are loaded, and they
 * are non-personalized whenever the stored ads_const is non-zero. Each navigation may first show a
 * loaded interstitial, with ad_code telling the close listener which screen to open afterwards.
 * Both border buttons rewrite default border, notch and name settings while this app's wallpaper
 * is not the active one.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import edge.lighting.borderlight.lighting.wallpaper.common.ChangeConsent_Activity;
import edge.lighting.borderlight.lighting.wallpaper.common.MiledAppsStudio_Const;
import edge.lighting.borderlight.lighting.wallpaper.common.Privacy_Policy_activity;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    Context context;
    Activity activity;
    Toolbar toolbar;
    /**
     * Consent flag read from the "pref_ads" file in onCreate: 0 sends ordinary ad requests, and
     * any other value adds the non-personalized extras bundle to both the banner and the
     * interstitial request.
     */
    int ads_const ;
    InterstitialAd mInterstitialAd;
    /**
     * Asset file names under "gif", filled in onCreate; onItemClick indexes it and theme with the
     * same grid position, so both arrays must cover every position the adapter shows. It stays
     * null if listing the assets throws.
     */
    String files[];
    SharedPreferences spref;
    RecyclerView rec_bordertheme;
    /**
     * Destination for the interstitial close listener: 1 means ThemeActivity, 2 means
     * BorderSettingActivity. It must be set before show() is called, because onAdClosed reads it
     * only after the ad is dismissed.
     */
    int ad_code;
    SharedPreferences prefs;
    RelativeLayout layout;
    LinearLayout lin_bordersetting,lin_active_border;

    /**
     * Preview drawables in grid order; the selected entry's resource id is stored as "gif_image"
     * for the theme screen.
     */
    int[] theme = new int[]{
            R.drawable.black_forest_bg,
            R.drawable.black_and_white_bg,
            R.drawable.flower_theme_bg,
            R.drawable.glitter_theme_bg,
            R.drawable.golden_fish_bg,
            R.drawable.moon_rays_bg,
            R.drawable.rainbow_theme_bg,
            R.drawable.snow_theme_bg,
    };

    /**
     * Preloads the next interstitial, both on start and again from onAdClosed, so that a later tap
     * can show an ad at once. The two branches differ only in the npa extras bundle added when
     * ads_const is non-zero.
     */
    private void requestNewInterstitial() {
        if(ads_const == 0) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);

        }else {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    /**
     * A bundle holding "npa" = "1", passed as AdMob network extras to ask for non-personalized
     * ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    private AdSize getAdSize() {
        // Use the screen width in dp as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the pixel width to dp, truncating the result; for example, 1080 px at density
        // 2.75 gives 392 dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        // The SDK picks the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        activity = MainActivity.this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_black_dark_icon);
        Drawable overflowIcon = getDrawable(R.drawable.toolbar_menu_black_dark_icon);
        toolbar.setOverflowIcon(overflowIcon);
        // Read the consent flag before any ad request is built, since both the banner and the
        // interstitial branch on it; a missing key counts as 0.
        spref = getSharedPreferences("pref_ads",MODE_PRIVATE);
        ads_const = spref.getInt("ads_const",0);
        layout = findViewById(R.id.adView);
        // Created even when ads are disabled, so the null checks in the click handlers never pass.
        // With no unit id and no load, isLoaded() stays false and those handlers navigate straight
        // away.
        mInterstitialAd = new InterstitialAd(this);
        if(MiledAppsStudio_Const.isActive_adMob){
            mInterstitialAd.setAdUnitId(MiledAppsStudio_Const.INTERSTITIAL_AD_PUB_ID);
            // Closing the ad reloads the next interstitial first and then opens the screen chosen
            // by ad_code; any other value opens nothing.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    if (ad_code==1) {
                        Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
                        startActivity(intent);
                    }
                    if (ad_code==2) {
                        Intent intent = new Intent(MainActivity.this, BorderSettingActivity.class);
                        startActivity(intent);
                    }
                }
            });
            requestNewInterstitial();

            // The two banner branches differ only in the non-personalized extras; the view is
            // added to the layout before its request is loaded.
            if(ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(MiledAppsStudio_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            }else {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(MiledAppsStudio_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build();
                adView.loadAd(adRequest);
            }
        }
        prefs = this.getSharedPreferences(
                "edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);
        rec_bordertheme=findViewById(R.id.rec_bordertheme);
        lin_bordersetting=findViewById(R.id.lin_bordersetting);
        lin_active_border=findViewById(R.id.lin_active_border);

        AssetManager am = getAssets();
        try {
            // Lists the names of the files in the asset folder "gif"; on IOException the trace is
            // printed and files keeps its previous value, which is null on first creation.
            files = am.list("gif");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Replaced by a fresh adapter in onResume, which also runs right after this method.
        GiflistAdapter adapter=new GiflistAdapter(MainActivity.this,files,theme);
        rec_bordertheme.setHasFixedSize(true);
        rec_bordertheme.setLayoutManager(new GridLayoutManager(this, 3));
        rec_bordertheme.setAdapter(adapter);

        // Only taps act; long presses are ignored.
        rec_bordertheme.addOnItemTouchListener(new RecyclerItemClickListener(this, rec_bordertheme, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Writes the selection to the same preferences file the wallpaper settings use:
                // "gif_num" holds the asset file name, "gif_image" holds the preview drawable id,
                // and "gif_name" is a fixed string. apply() updates the in-memory values at once,
                // so the next screen reads them even before the disk write finishes.
                SharedPreferences sharedPref = context.getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("gif_num", files[position]);
                editor.putString("gif_name", "diiisssssssar");
                editor.putInt("gif_image",theme[position]);
                editor.apply();
                // Set before show() so that onAdClosed opens ThemeActivity.
                ad_code=1;
                if (mInterstitialAd == null) {
                    Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
                    startActivity(intent);
                } else {
                    // An ad that has not finished loading is skipped rather than waited for, so
                    // the tap always leads to ThemeActivity.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        lin_bordersetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getWallpaperInfo() is null while a static wallpaper is set. Only when this
                    // package's live wallpaper is active does the button open settings directly,
                    // with no ad and no reset of stored values.
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(MainActivity.this);
                    if (wallpaperManager.getWallpaperInfo() != null && wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                        activity.startActivity(new Intent(MainActivity.this, BorderSettingActivity.class));
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
                {
                    // Our wallpaper is not active yet: write the default settings first
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(MainActivity.this);
                    // Repeats the check made above; stored settings are reset only while this
                    // package's wallpaper is not the active one.
                    if (wallpaperManager.getWallpaperInfo() == null || !wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                        SharedPreferences.Editor preferencesEditor = MainActivity.this.getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", 0).edit();
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.cyclespeed", 10);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.bordersize", 20);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.bordersizelockscreen", 20);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.radiusbottom", 76);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.radiustop", 96);
                        preferencesEditor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enablenotch",true);
                        preferencesEditor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enablename", true);
                        // Writes back the stored value of enableimage, which is false when the key
                        // is missing, so the user's image choice survives the reset.
                        if (!getBooleanPreference("edge.lighting.borderlight.lighting.wallpaper.enableimage")) {
                            preferencesEditor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enableimage", false);
                        } else {
                            preferencesEditor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enableimage", true);
                        }
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchwidth", 158);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchheight", 80);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchradiustop", 28);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchradiusbottom", 50);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchfullnessbottom", 82);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagevisibilitylocked", 100);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagevisibilityunlocked", 40);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagedesaturationlocked", 0);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagedesaturationunlocked", 50);
                        // getStringPreference returns "Border Light" for a missing key, so an
                        // unset name becomes "Border Light". Any other stored name, for example
                        // "Hello", is replaced with an empty string.
                        if (getStringPreference("edge.lighting.borderlight.lighting.wallpaper.name").toString().equalsIgnoreCase("Border Light")) {
                            preferencesEditor.putString("edge.lighting.borderlight.lighting.wallpaper.name", "Border Light");
                        } else {
                            preferencesEditor.putString("edge.lighting.borderlight.lighting.wallpaper.name", "");
                        }

                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.namesize", 80);
                        preferencesEditor.putInt("edge.lighting.borderlight.lighting.wallpaper.fonttype", 1);
                        preferencesEditor.apply();
                        // Marks BorderSettingActivity as the screen to open after the interstitial
                        // closes; the same show-or-go logic as the theme tap follows.
                        ad_code=2;
                        if (mInterstitialAd == null) {
                            Intent intent = new Intent(MainActivity.this, BorderSettingActivity.class);
                            startActivity(intent);
                        } else {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Intent intent = new Intent(MainActivity.this, BorderSettingActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        lin_active_border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(MainActivity.this);
                // Same default reset as the border-settings button, except that a custom name is
                // kept here. The reset is skipped while this wallpaper is active, but the
                // wallpaper preview opens in either case.
                if (wallpaperManager.getWallpaperInfo() == null || !wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                    SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", 0).edit();
                    if (!getBooleanPreference("edge.lighting.borderlight.lighting.wallpaper.enableimage")) {
                        editor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enableimage", false);
                    } else {
                        editor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enableimage", true);
                    }
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagevisibilityunlocked", 40);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagedesaturationlocked", 0);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.radiustop", 96);
                    editor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enablenotch",true);
                    editor.putBoolean("edge.lighting.borderlight.lighting.wallpaper.enablename", true);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchwidth", 158);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchheight", 80);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagedesaturationunlocked", 50);
                    if (getStringPreference("edge.lighting.borderlight.lighting.wallpaper.name").toString().equalsIgnoreCase("Border Light")) {
                        editor.putString("edge.lighting.borderlight.lighting.wallpaper.name", "Border Light");
                    } else {
                        // Reached only when the stored name is something other than "Border
                        // Light", so that stored name is written back unchanged.
                        editor.putString("edge.lighting.borderlight.lighting.wallpaper.name", prefs.getString("edge.lighting.borderlight.lighting.wallpaper.name", "Border Light"));
                    }
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.namesize", 80);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.fonttype", 1);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.cyclespeed", 10);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.bordersize", 20);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.bordersizelockscreen", 20);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.radiusbottom", 76);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchradiustop", 28);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchradiusbottom", 50);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.notchfullnessbottom", 82);
                    editor.putInt("edge.lighting.borderlight.lighting.wallpaper.imagevisibilitylocked", 100);
                    editor.apply();
                }
                // Opens the system preview for this app's wallpaper service directly, instead of
                // the general wallpaper picker.
                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(MainActivity.this, BorderLightWallpaperService.class));
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Falls back to "Border Light" when the key is missing; the callers compare that result
     * ignoring case.
     */
    public String getStringPreference(String key) {
        return this.getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", 0).getString(key, "Border Light");
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanPreference(String key) {
        return getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", MODE_PRIVATE).getBoolean(key, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a new adapter and a new three-column layout from the current files and theme on
        // every resume, including the first one right after onCreate.
        GiflistAdapter adapter=new GiflistAdapter(MainActivity.this,files,theme);
        rec_bordertheme.setHasFixedSize(true);
        rec_bordertheme.setLayoutManager(new GridLayoutManager(this, 3));
        rec_bordertheme.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;

            case R.id.rate:
                // Opens this app's store page from its own package name, but only when a network
                // is connected or connecting; otherwise a centred toast appears.
                if (isOnline()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + getApplicationContext().getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    Toast t = Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
                return true;
            case R.id.privacy:
                Intent pintent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                pintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pintent);
                return true;
            case R.id.change_consent:
                Intent intent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.contact:
                Intent intent1 = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type limits the chooser to email apps. If no app can handle
                // it, the ActivityNotFoundException is ignored and nothing opens.
                intent1.setType("message/rfc822");
                intent1.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
                intent1.putExtra(Intent.EXTRA_SUBJECT, "");
                intent1.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(intent1, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
            case R.id.share:
                // Shares a text message that ends with the store link built from this package
                // name; like the rate item, it is blocked by the offline toast.
                if (isOnline()) {

                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("text/plain");
                    it.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Edge lighting live wallpaper Application. Check it out:"
                            + "http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName());
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(it, "Share with Friends"));
                } else {
                    Toast t = Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * getActiveNetworkInfo() returns null when there is no default network, which counts as
     * offline; a connection that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
