/*
 * Robolectric tests of choosing a theme. The booster's theme menu item starts ThemeActivity for a
 * result; the test builds that activity from the started intent, taps a row or backs out, and
 * hands the result back to MainActivity. The prefs "boost_volume" hold the chosen index under
 * "theme", which decides both the row marked as selected and the booster's colors. A themeChanged
 * extra of true makes the booster come back with a new view; false keeps the old one.
 */
package comm.vlmbost.volumebooster.activity;

import static comm.vlmbost.volumebooster.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;

import app.library.fragment.VolumeBoostFragment;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.ThemeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /** Taps the booster's theme item and opens the ThemeActivity it asked for. */
    private static ThemeActivity openThemes(MainActivity main, ShadowActivity.IntentForResult[] started) {
        // Calls the fragment's menu handler directly. Robolectric only records the started intent,
        // so the ThemeActivity is built here from it.
        VolumeBoostFragment booster = main.playerFragment;
        booster.onOptionsItemSelected(booster.toolbar.getMenu().findItem(R.id.theme));
        // The caller's one-slot array receives the started request, so the caller can later
        // deliver the result against the same intent.
        started[0] = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.class.getName(), started[0].intent.getComponent().getClassName());
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, started[0].intent).setup().get();
        AppHost.idle();
        return themes;
    }

    @Test
    public void aTappedThemeIsSavedAndTheBoosterComesBackInIt() {
        MainActivity main = AppHost.launch();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ThemeActivity themes = openThemes(main, started);
        // Five themes, and with nothing saved the row at index 0 shows the selected mark.
        assertEquals(5, themes.themeList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(themes.themeList, 0).findViewById(R.id.selected).getVisibility());

        row(themes.themeList, 2).findViewById(R.id.parent).performClick();
        // Tapping row 2 saves index 2 at once, before any result reaches MainActivity.
        assertEquals(2, main.getSharedPreferences("boost_volume", Context.MODE_PRIVATE).getInt("theme", 0));
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        // With a default of false, a missing extra fails as well.
        assertTrue(shadowOf(themes).getResultIntent().getBooleanExtra("themeChanged", false));

        VolumeBoostFragment booster = main.playerFragment;
        // Kept to show that the booster's view is replaced once the result arrives.
        View before = booster.getView();
        shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        AppHost.idle();
        assertTrue(booster.isVisible());
        View view = booster.getView();
        assertFalse(before == view);
        assertEquals(0xFF121212, ((ColorDrawable) view.getBackground()).getColor());
        // The remaining expectations come from entry 2 of App.themes, the tapped row: the accent
        // color, the dark primary color of the status bar, the first selected button drawable and
        // the menu icon.
        ThemeModel theme = App.themes.get(2);
        assertEquals(theme.accentColor, booster.volumeController.indicatorColor);
        assertEquals(theme.colorPrimaryDark, main.getWindow().getStatusBarColor());
        assertEquals(theme.selectedButtons[0], shadowOf(booster.normalButton.getDrawable()).getCreatedFromResId());
        assertEquals(theme.themeIcon, shadowOf(booster.toolbar.getMenu().findItem(R.id.theme).getIcon())
                .getCreatedFromResId());
    }

    @Test
    public void savedThemePicksTheLayoutAndLeavingWithoutANewOneKeepsTheBooster() {
        // Saved before launch, because reset() clears statics but not shared prefs; the booster's
        // first layout therefore already uses theme 4.
        RuntimeEnvironment.getApplication().getSharedPreferences("boost_volume", Context.MODE_PRIVATE)
                .edit().putInt("theme", 4).commit();
        MainActivity main = AppHost.launch();
        assertEquals(0xFF102040, ((ColorDrawable) main.playerFragment.getView().getBackground()).getColor());
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ThemeActivity themes = openThemes(main, started);
        // The saved index 4 is marked and row 0 no longer is.
        assertEquals(View.VISIBLE, row(themes.themeList, 4).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, row(themes.themeList, 0).findViewById(R.id.selected).getVisibility());

        // Back from the toolbar without a tap: nothing changed.
        for (int i = 0; i < themes.toolbar.getChildCount(); i++) {
            // Clicks the toolbar's navigation button, leaving without tapping a row.
            if (themes.toolbar.getChildAt(i) instanceof ImageButton) themes.toolbar.getChildAt(i).performClick();
        }
        assertTrue(themes.isFinishing());
        // With a default of true, a missing extra fails, so false has to be sent explicitly.
        assertFalse(shadowOf(themes).getResultIntent().getBooleanExtra("themeChanged", true));

        View before = main.playerFragment.getView();
        shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        AppHost.idle();
        // With themeChanged false, the booster keeps the same view object even though the result
        // code is RESULT_OK.
        assertSame(before, main.playerFragment.getView());
    }
}
