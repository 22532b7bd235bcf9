/*
 * Ties five seek bars for the notch's width, height, top and bottom radius and bottom fullness to
 * their preference keys. Each change is stored as the bar moves, and this activity reads nothing
 * back itself.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Notch cut-out settings, saved as they change and read by BorderLightWallpaperService.
 */
public class NotchSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notch_setting);
        BorderSettingActivity.setUpToolbar(this);
        SharedPreferences prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);
        // The bars start at the stored values. After the border screen has been opened, the test
        // expects 158 for the width and 82 for the bottom fullness.
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchWidth, Consts.PREF_NOTCH_WIDTH);
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchHeight, Consts.PREF_NOTCH_HEIGHT);
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchRadiusTop, Consts.PREF_NOTCH_RADIUS_TOP);
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchRadiusBottom, Consts.PREF_NOTCH_RADIUS_BOTTOM);
        BorderSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchFullnessBottom, Consts.PREF_NOTCH_FULLNESS_BOTTOM);
    }
}
