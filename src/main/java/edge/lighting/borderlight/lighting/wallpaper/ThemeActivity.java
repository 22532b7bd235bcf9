/*
 * Previews the theme that the home screen stored: a background drawable id and a GIF file name are
 * read from preferences and shown one over the other. The two switches store GifService's options.
 * The image switch depends on the shared image import, and onActivityResult completes it when the
 * user had no image yet. The button only launches the system live wallpaper chooser with
 * GifService preselected.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The chosen GIF theme over its background, the name and own-image switches that GifService reads,
 * and "Set wallpaper", which opens the system picker for GifService.
 */
public class ThemeActivity extends AppCompatActivity {
    /**
     * Shared by both switch listeners, which run after onCreate.
     */
    SharedPreferences prefs;
    /**
     * A field so that onActivityResult can turn it on after a successful import.
     */
    Switch switchGifImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        BorderSettingActivity.setUpToolbar(this);
        prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);

        ImageView img_themebg = findViewById(R.id.img_themebg);
        // The stored value is a drawable resource id; the home test checks
        // R.drawable.golden_fish_bg for the fifth theme. black_forest_bg is used before any theme
        // has been chosen.
        img_themebg.setImageResource(prefs.getInt(Consts.PREF_GIF_IMAGE, R.drawable.black_forest_bg));
        GifImageView gif_theme = findViewById(R.id.gif_theme);
        try {
            // Opens the GIF by its stored file name from the assets folder "gif", with "1.gif" as
            // the default. If the file cannot be opened, the stack trace is printed and the
            // preview is left without a GIF.
            gif_theme.setImageDrawable(new GifDrawable(getAssets().openFd("gif/" + prefs.getString(Consts.PREF_GIF_NUM, "1.gif"))));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Switch switchGifName = findViewById(R.id.switchGifName);
        switchGifName.setChecked(prefs.getBoolean(Consts.PREF_GIF_ENABLE_NAME, false));
        switchGifName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(Consts.PREF_GIF_ENABLE_NAME, isChecked).apply();
            }
        });

        switchGifImage = findViewById(R.id.switchGifImage);
        switchGifImage.setChecked(prefs.getBoolean(Consts.PREF_GIF_ENABLE_IMAGE, false));
        switchGifImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GifService draws the imported image, so with none yet the picker opens first and
                // the switch stays off until an image is imported.
                if (isChecked && !new MyImageProvider().hasImage(ThemeActivity.this)) {
                    BorderSettingActivity.pickImage(ThemeActivity.this);
                    Toast toast = Toast.makeText(getApplicationContext(), "Please select an image first.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Setting the switch back to false calls this listener again with isChecked
                    // false. That call takes the else branch and stores false.
                    switchGifImage.setChecked(false);
                } else {
                    prefs.edit().putBoolean(Consts.PREF_GIF_ENABLE_IMAGE, isChecked).apply();
                }
            }
        });

        findViewById(R.id.btn_setwallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These literal strings are the platform's action and extra names for the live
                // wallpaper chooser, as used through WallpaperManager.
                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(ThemeActivity.this, GifService.class));
                startActivity(intent);
            }
        });
    }

    /**
     * A successful import from request 1 turns the image switch on, which stores it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request, returns false and leaves the switch
        // off.
        if (BorderSettingActivity.importPicked(this, requestCode, resultCode, data)) {
            switchGifImage.setChecked(true);
        }
    }
}
