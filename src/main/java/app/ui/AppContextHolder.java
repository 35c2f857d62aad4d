/*
 * Holds one static Context for the whole process, which RateAppListener reads for the package
 * name.
 */
package app.ui;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;
}
