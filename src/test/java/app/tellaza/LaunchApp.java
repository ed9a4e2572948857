/*
 * Starts whichever activity the manifest marks as the launcher, as a device launch would, and
 * prints its visible text to standard output. print walks the decor view depth first and drops any
 * view that is not VISIBLE together with its subtree. It prints edit fields with their hint and
 * text, and other text views only when their text is not empty.
 */
package app.tellaza;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here (see README): launches the manifest's launcher
 * activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage resolves the launcher activity, so the screen is chosen by the
        // manifest rather than by a class name in the test.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("app.tellaza");
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Screen: " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view hides its children too, so returning here skips the whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before TextView because EditText is a TextView. Otherwise fields would print as
        // plain text without their hint.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  field [" + field.getHint() + "]: " + field.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
