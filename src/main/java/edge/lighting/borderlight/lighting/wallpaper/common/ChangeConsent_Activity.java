/*
 * Shows two radio buttons preselected from the stored choice, saves a new choice the moment one is
 * tapped, then closes. A missing value reads as 0, so personalized is shown until the user picks
 * the other.
 */
package edge.lighting.borderlight.lighting.wallpaper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import edge.lighting.borderlight.lighting.wallpaper.BorderSettingActivity;
import edge.lighting.borderlight.lighting.wallpaper.R;

/**
 * Stores the ads choice as "ads_const" in "pref_ads": 0 for personalized ads, 1 for
 * non-personalized. The home and border settings screens read it when they start.
 */
public class ChangeConsent_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_consent);
        BorderSettingActivity.setUpToolbar(this);
        // Final because the anonymous listener below reads it.
        final SharedPreferences spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        RadioGroup rg_consent = findViewById(R.id.rg_consent);
        // Checked before the listener is attached, so showing the stored choice does not close
        // the screen.
        rg_consent.check(spref.getInt("ads_const", 0) == 0 ? R.id.rb_personalized : R.id.rb_nonpersonalized);
        rg_consent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rb_personalized stores 1. The test taps non-personalized and
                // then reads 1 both from the file and from a new MainActivity.
                spref.edit().putInt("ads_const", checkedId == R.id.rb_personalized ? 0 : 1).apply();
                // apply() updates the in-memory values at once, so a screen started right after
                // finish() already reads the new choice.
                finish();
            }
        });
    }
}
