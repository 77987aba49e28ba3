// Stand-in for the app-compat activity base, which is not served here: a plain Activity.
package f;

import android.app.Activity;

public class f_2 extends Activity {
}
