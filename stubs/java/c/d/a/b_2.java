// Stand-in for the LINE sign-in SDK's set-up (a sign-in service, not rebuilt): it keeps the
// configuration it is given.
package c.d.a;

import android.content.Context;

public class b_2 {
    public static d_2 config;

    /** Sets the SDK up with the given configuration. */
    public static void b(Context context, d_2 configuration) {
        config = configuration;
    }
}
