// Stand-in for okhttp-digest's credentials: user a and password b, read by the authenticators when they run.
package r3;

import com.burgstaller.okhttp.digest.Credentials;

public final class b_2 extends Credentials {
    public String a;
    public String b;

    public b_2(String user, String password) {
        super(user, password);
        a = user;
        b = password;
    }

    @Override
    public String getUserName() {
        return a;
    }

    @Override
    public String getPassword() {
        return b;
    }
}
