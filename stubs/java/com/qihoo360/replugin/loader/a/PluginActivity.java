// Stand-in for RePlugin's plug-in base activity com.qihoo360.replugin.loader.a.PluginActivity (the
// plug-in host is not available): outside a host a plug-in activity is a plain Activity.
package com.qihoo360.replugin.loader.a;

import android.app.Activity;

public class PluginActivity extends Activity {
}
