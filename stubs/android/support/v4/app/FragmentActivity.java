// Stand-in for android.support.v4.app.FragmentActivity (support-v4), which is not served here.
// Glide 3.7.0 names it in an overload of Glide.with, so javac needs the class; the app's
// activities are androidx ones and never this class.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
