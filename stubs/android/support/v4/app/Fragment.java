// Stand-in for android.support.v4.app.Fragment (support-v4), which is not served here. Glide 3.7.0
// names it in an overload of Glide.with, so javac needs the class; nothing in the app uses it.
package android.support.v4.app;

public class Fragment {
}
