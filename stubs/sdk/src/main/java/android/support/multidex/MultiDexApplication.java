// Replacement for android.support.multidex.MultiDexApplication: on a JVM host all classes load from one class path, so nothing needs installing.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
