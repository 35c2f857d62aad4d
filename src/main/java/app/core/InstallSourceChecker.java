/*
 * Looks up which package installed the app and records the result in the private preferences file,
 * also keeping it in the public installSource field. Only two outcomes write anything; any other
 * installer leaves both the stored value and the field as they were.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InstallSourceChecker {
    // Saves "yes" when the installer is Google Play and "no" when no installer is recorded.
    public void checkInstallSource(Context context) {
        Log.d("isStoreVersion", "called");
        try {
            String foundInstallerPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            SharedPreferences prefs = context.getSharedPreferences("MyPrefsFilevolbooster", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            if (foundInstallerPackage == null) {

                installSource = "no";
                Log.d("fromno", "" + installSource);

                // Both outcomes are written under the same key "no", so readers tell them apart by
                // the stored value, not by the key.
                editor = prefs.edit().
                        putString("no", installSource);

                editor.apply();


            } else if (foundInstallerPackage.equalsIgnoreCase("com.android.vending")) {
                installSource = "yes";
                Log.d("fromyes", "" + installSource);
                editor = prefs.edit().
                        putString("no", installSource);
                editor.apply();

            }

            Log.d("installedsource", "" + foundInstallerPackage);
        } catch (Throwable anyError) {
            Log.d("installedsource", "" + anyError.getMessage());
        }
    }

    public String installSource;
}
