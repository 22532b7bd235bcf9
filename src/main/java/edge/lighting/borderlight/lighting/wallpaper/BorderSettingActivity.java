/*
 * Settings screen for the border lighting wallpaper. It loads stored values from one private
 * preferences file into seek bars and switches, writes each change straight back, and opens the
 * notch, background and name screens. Its static helpers bind a seek bar to a key, start the image
 * picker with request code 1, import the picked image and set up a toolbar, so other screens can
 * reuse the same storage and request code. Turning the image switch on with no stored image opens
 * the picker first, and onActivityResult then stores whether the import succeeded. When the
 * constants class enables ads, a banner is added, with a non-personalized request if the stored
 * ads_const is not 0.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import edge.lighting.borderlight.lighting.wallpaper.common.ChangeConsent_Activity;
import edge.lighting.borderlight.lighting.wallpaper.common.MiledAppsStudio_Const;
import edge.lighting.borderlight.lighting.wallpaper.common.Privacy_Policy_activity;

import java.io.IOException;

public class  BorderSettingActivity extends AppCompatActivity {

    /**
     * Main settings store, read by the switches, seek bars and listeners below. It is assigned in
     * onCreate, so the listeners and onActivityResult depend on onCreate having run first.
     */
    public SharedPreferences prefs;
    LinearLayout lin_backgroundsetting, lin_namesetting, lin_NotchSetting;
    Toolbar toolbar;
    Context context;
    RelativeLayout layout;


    /**
     * Separate preferences file holding the ad choice. An ads_const of 0 means a plain ad request,
     * and any other value means a non-personalized one.
     */
    SharedPreferences spref;
    int ads_const;

    /**
     * Network extras for AdMobAdapter. Setting "npa" to "1" asks for non-personalized ads, and
     * this bundle is used only when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * The adaptive banner size takes a width in dp, so the pixel width is divided by the density.
     * Example: 1080 px at density 2.625 gives 411.43, which the int cast truncates to 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_setting);

        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_black_dark_icon);

        Drawable drawable = getDrawable(R.drawable.toolbar_menu_black_dark_icon);
        toolbar.setOverflowIcon(drawable);

        // A missing ads_const key reads as 0, so the plain request is the default until a value is
        // stored.
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = findViewById(R.id.adView);
        // Both branches build the same banner and add it to the placeholder layout before loading
        // it. Only the AdRequest differs.
        if (MiledAppsStudio_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(MiledAppsStudio_Const.BANNER_AD_PUB_ID);
                layout.addView(mAdView);
                mAdView.loadAd(new AdRequest.Builder().build());
            } else {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(MiledAppsStudio_Const.BANNER_AD_PUB_ID);
                layout.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                mAdView.loadAd(adRequest);
            }
        }


        lin_NotchSetting = findViewById(R.id.lin_NotchSetting);
        lin_backgroundsetting = findViewById(R.id.lin_backgroundsetting);
        lin_namesetting = findViewById(R.id.lin_namesetting);

        // get the shared preferences in which app's settings are stored.
        prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);

        // bind the fields to the actual settings and their default values.
        bindSeekBarToPref(this, prefs, R.id.seekBarSpeed, Consts.PREF_CYCLE_SPEED);
        // Each seek bar has its own key, so the lock screen border size is stored apart from the
        // normal border size. All of them start at 0 when never saved.
        bindSeekBarToPref(this, prefs, R.id.seekBarBorderSize, Consts.PREF_BORDER_SIZE);
        bindSeekBarToPref(this, prefs, R.id.seekBarBorderSizeLockscreen, Consts.PREF_BORDER_SIZE_LOCKSCREEN);

        // The top and bottom corner radii are stored under separate keys and bound in the same way
        // as the sizes.
        bindSeekBarToPref(this, prefs, R.id.seekBarRadiusBottom, Consts.PREF_RADIUS_BOTTOM);
        bindSeekBarToPref(this, prefs, R.id.seekBarRadiusTop, Consts.PREF_RADIUS_TOP);

        // Each switch's initial state is set before its listener is attached, so loading does not
        // write back. After that, every toggle stores the new value at once.
        Switch switchNotch = findViewById(R.id.switchNotch);
        Switch switchName = findViewById(R.id.switchName);

        /* CHECK SWITCH ON OR NOT */
        switchNotch.setChecked(prefs.getBoolean("edge.lighting.borderlight.lighting.wallpaper.enablenotch", false));
        switchNotch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                prefs.edit().putBoolean(Consts.PREF_ENABLE_NOTCH, isChecked).apply();


            }

        });

        switchName.setChecked(prefs.getBoolean("edge.lighting.borderlight.lighting.wallpaper.enablename", false));
        switchName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {


                prefs.edit().putBoolean(Consts.PREF_ENABLE_NAME, isChecked).apply();


            }

        });


        // Final because the listener below resets this switch when no image is present.
        final Switch switchImage = findViewById(R.id.switchImage);
        // A missing key reads as false, so on a first run the switch starts off.
        if (getBooleanPreference("edge.lighting.borderlight.lighting.wallpaper.enableimage") == false) {
            switchImage.setChecked(false);

        } else {
            switchImage.setChecked(true);

        }
        switchImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {


                // An image must exist before the setting can be enabled. With no image stored, the
                // picker opens and the switch goes back to the stored value, which stays false
                // unless an earlier import set it to true. If that value differs from the current
                // one, the reset fires this listener again, and the else branch stores it.
                if (isChecked && !new MyImageProvider().hasImage(BorderSettingActivity.this)) {

                    // forces user to select an image
                    pickImage(BorderSettingActivity.this);
                    Toast toast = Toast.makeText(getApplicationContext(), "Please select an image first.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // but turns the checkbox back off in case no image is selected.
                    isChecked = prefs.getBoolean("edge.lighting.borderlight.lighting.wallpaper.enableimage", false);
                    switchImage.setChecked(isChecked);
                } else {
                    // in case the checkbox is unchecked or an image is already present,
                    // it does the original job.
                    prefs.edit().putBoolean(Consts.PREF_ENABLE_IMAGE, isChecked).apply();
                }
            }

        });

        // Each row starts its own settings screen on top of this one, which stays on the back
        // stack.
        lin_NotchSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BorderSettingActivity.this, NotchSettingActivity.class);
                startActivity(i);
            }
        });

        lin_backgroundsetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BorderSettingActivity.this, BackgroundsettingActivity.class);
                startActivity(i);
            }
        });

        //Name
        lin_namesetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BorderSettingActivity.this, NameSettingActivity.class);
                startActivity(i);
            }
        });
    }


    /**
     * Serves all the settings screens. Loads the stored value into the seek bar, with 0 when the
     * key is missing, and stores every later change at once. The progress is set before the
     * listener is attached, so loading does not write back. Changes are stored whether or not they
     * came from the user.
     */
    static void bindSeekBarToPref(Activity activity, final SharedPreferences prefs, int seekBarId, final String prefKey) {

        final SeekBar seekBar = activity.findViewById(seekBarId);

        // read the desired value from preferences and set it as the UI default.
        seekBar.setProgress(prefs.getInt(prefKey, 0));

        // Only onProgressChanged writes, because the touch start and stop callbacks are empty. A
        // drag therefore stores every intermediate value, not just the final one.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // apply the changed pref as soon as a seek happens.
                prefs.edit().putInt(prefKey, progress).apply();
            }
        });

    }

    /**
     * Opens the image picker with request code 1, which the screens' onActivityResult matches.
     */
    static void pickImage(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select image"), 1);
    }

    /**
     * Imports the image that request 1 returned with RESULT_OK. False when there is none or the
     * import failed.
     */
    static boolean importPicked(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Passes the returned Uri to the image provider. An IOException is printed and the
                // method falls through to false.
                new MyImageProvider().importFile(data.getData(), activity);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The toolbar of the screens opened from here: the back icon closes the screen, no title.
     */
    public static void setUpToolbar(final AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_black_dark_icon);
        // This click listener replaces the action bar's default up handling, so the navigation
        // icon finishes the activity directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Only a successful import from request 1 enables the image. A cancel, a null intent, an
     * IOException or any other request code stores false instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // captures image selection intent. it's started when user
        // selects the image checkbox and no image is present.
        boolean imported = importPicked(this, requestCode, resultCode, data);
        // Storing false here turns the image setting off after a cancelled pick, even if it was on
        // before.
        prefs.edit().putBoolean(Consts.PREF_ENABLE_IMAGE, imported).apply();
        // If the switch was off, setChecked fires its listener, which checks for an image again
        // before storing anything.
        if (imported) {
            // manually tick the checkbox if an image has been selected
            // and the 'tick' action has finished normally.
            ((Switch) findViewById(R.id.switchImage)).setChecked(true);
        }

    }


    /**
     * Opens the same file as prefs by name and returns false for a missing key, so it works before
     * prefs is assigned.
     */
    private boolean getBooleanPreference(String key) {

        SharedPreferences prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);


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
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true so the event is consumed. Unknown ids fall through to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.share: {


                // Sharing and rating are both gated on isOnline. When offline, a centered toast is
                // shown and the item still counts as handled.
                if (isOnline()) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String shareBodyText = "Hi! I'm using a Edge lighting live wallpaper Application. Check it out:"
                            + "http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(sendIntent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            }

            case R.id.rate:
                if (isOnline()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    return true;
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return true;
                }

            case R.id.contact: {

                // The message/rfc822 type narrows the chooser to apps that handle mail. Subject
                // and body are sent empty.
                Intent gmailIntent = new Intent(Intent.ACTION_SEND);
                gmailIntent.setType("message/rfc822");

                String[] to = {"contact@apps.example"};

                gmailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                gmailIntent.putExtra(Intent.EXTRA_TEXT, "");

                // If starting the chooser throws ActivityNotFoundException, the exception is
                // swallowed and the tap does nothing.
                try {
                    startActivity(Intent.createChooser(gmailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            }

            case R.id.change_consent: {

                Intent i = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            }

            case R.id.privacy: {
                Intent i = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the active network's NetworkInfo. It returns true while connected or still connecting,
     * and false when there is no active network.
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
