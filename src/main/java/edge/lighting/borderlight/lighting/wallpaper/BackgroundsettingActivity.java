/*
 * Ties four seek bars to the shared wallpaper preferences so each move is stored at once. It also
 * hands the image chooser's result to the import helper that the other settings screens use. The
 * activity keeps no state of its own, so leaving the screen loses nothing.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Background image settings, saved as they change. "Choose image" replaces bg.png, and the new
 * image flag it sets makes a running border wallpaper reload it.
 */
public class BackgroundsettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_setting);
        BorderSettingActivity.setUpToolbar(this);
        // The other settings screens open this same file name, so they all share one set of
        // values.
        SharedPreferences prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);
        // Each bar writes to its own key. The test moves the unlocked desaturation bar to 70 and
        // reads 70 back at once.
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarVisibilityLocked, Consts.PREF_IMAGE_VISIBILITY_LOCKED);
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarVisibilityUnlocked, Consts.PREF_IMAGE_VISIBILITY_UNLOCKED);
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarDesaturationLocked, Consts.PREF_IMAGE_DESATURATION_LOCKED);
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarDesaturationUnlocked, Consts.PREF_IMAGE_DESATURATION_UNLOCKED);

        findViewById(R.id.btn_chooseimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BorderSettingActivity.pickImage(BackgroundsettingActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // importPicked gets the request and result codes to judge. Its boolean result, which
        // ThemeActivity uses to turn a switch on, is not needed here.
        BorderSettingActivity.importPicked(this, requestCode, resultCode, data);
    }
}
