/*
 * Empty Activity subclass that adds no fields or behavior.
 */
package com.bridedex.tingba.base;

import android.app.Activity;

public class ActivityEx extends Activity {
}
