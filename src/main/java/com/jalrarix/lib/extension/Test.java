/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.jalrarix.lib.extension;

import android.app.Activity;

public class Test extends Activity {
}
