/*
 * Common Activity base that the screens extend; it adds nothing to Activity.
 */
package com.alreren.guoxue.ui.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
