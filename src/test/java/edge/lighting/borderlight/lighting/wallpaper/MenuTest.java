/*
 * Exercises the options menus of the home and border settings screens, plus the privacy page and
 * the consent page. choose clicks a menu item through Robolectric and returns the next started
 * intent. It returns null when nothing was started, which the offline test relies on.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import edge.lighting.borderlight.lighting.wallpaper.common.ChangeConsent_Activity;
import edge.lighting.borderlight.lighting.wallpaper.common.Privacy_Policy_activity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    static Intent choose(Activity screen, int item) {
        // clickMenuItem returns false if the screen's menu has no such item, so the test fails at
        // this point.
        assertTrue(shadowOf(screen).clickMenuItem(item));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachHomeMenuItemStartsItsScreenOrIntent() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Privacy_Policy_activity.class.getName(), choose(home, R.id.privacy).getComponent().getClassName());
        assertEquals(ChangeConsent_Activity.class.getName(), choose(home, R.id.change_consent).getComponent().getClassName());
        Intent rate = choose(home, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link's query names this app's package id.
        assertTrue(rate.getDataString().endsWith("?id=" + home.getPackageName()));
        Intent share = choose(home, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share and contact go through choosers, so the MIME type is checked on the wrapped
        // intent.
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent contact = choose(home, R.id.contact);
        // "message/rfc822" is the MIME type of an email message.
        assertEquals("message/rfc822", ((Intent) contact.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void rateAndShareShowAToastWhenOffline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes both screens treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity settings = Robolectric.buildActivity(BorderSettingActivity.class).setup().get();

        for (Activity screen : new Activity[]{home, settings}) {
            for (int item : new int[]{R.id.rate, R.id.share}) {
                // Reset for each item, so each assertion sees only the toast from this click.
                ShadowToast.reset();
                // While offline, neither item starts anything, so choose returns null.
                assertNull(choose(screen, item));
                assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void privacyPolicyShowsThePolicyText() {
        Activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // Searches the whole window for views whose text contains the phrase, and exactly one must
        // match.
        policy.getWindow().getDecorView().findViewsWithText(shown, "advertising identifier", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void aConsentChoiceIsStoredAndReadByTheNextScreen() {
        ChangeConsent_Activity consent = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        // With nothing stored, personalized is preselected.
        assertTrue(((RadioButton) consent.findViewById(R.id.rb_personalized)).isChecked());

        consent.findViewById(R.id.rb_nonpersonalized).performClick();

        // The single click both stores the choice and finishes the activity.
        assertTrue(consent.isFinishing());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("pref_ads", 0).getInt("ads_const", 0));
        // A newly created MainActivity reads the stored choice into ads_const, here 1.
        assertEquals(1, Robolectric.buildActivity(MainActivity.class).setup().get().ads_const);
        ChangeConsent_Activity reopened = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        // The reopened page preselects non-personalized from the stored 1.
        assertFalse(((RadioButton) reopened.findViewById(R.id.rb_personalized)).isChecked());
    }
}
