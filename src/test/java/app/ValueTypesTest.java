/*
 * Checks the value behaviour of the network value types: equality and hash codes of the two switch
 * types, and HttpRequestParams' copy and mask constructor, whose int mask picks which arguments
 * are replaced by other values.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Map;

import app.network.AppSwitch;
import app.network.HttpRequestParams;
import app.network.LocationSwitch;

import org.junit.Test;

public class ValueTypesTest {
    @Test
    public void switchesAreEqualWithinTheirTypeOnly() {
        AppSwitch app = new AppSwitch("http://a/", "http://a/b");
        LocationSwitch location = new LocationSwitch("http://a/", "http://a/b");
        assertEquals(app, new AppSwitch("http://a/", "http://a/b"));
        assertEquals(app.hashCode(), new AppSwitch("http://a/", "http://a/b").hashCode());
        assertEquals(location, new LocationSwitch("http://a/", "http://a/b"));
        assertFalse(app.equals(new AppSwitch("http://a/", "http://a/c")));
        // Equal fields are not enough: an AppSwitch and a LocationSwitch with the same two URLs
        // differ, and equals answers false both ways.
        assertFalse(app.equals(location));
        assertFalse(location.equals(app));
    }

    @Test
    public void copyKeepsTheFieldsThatItsMaskNames() {
        HttpRequestParams params = new HttpRequestParams("http://a/", "POST", Map.of("X", "1"), true, "body");
        // The mask 6 is 2 + 4, so the "GET" and null arguments are ignored and the method and
        // headers are kept from params. The URL and body come from the arguments, and the copy
        // gets false for isForceNetwork although params had true.
        HttpRequestParams copy = HttpRequestParams.copy$default(params, "http://b/", "GET", null, "other", 6);
        assertEquals(new HttpRequestParams("http://b/", "POST", Map.of("X", "1"), false, "other"), copy);
    }

    @Test
    public void maskConstructorDefaultsToAPlainGet() {
        // The mask 14 is 2 + 4 + 8, so the passed method, headers and flag give way to GET, null
        // and false. Only the URL, whose bit 1 is clear, is kept, and the body, which is not
        // passed, ends up null.
        HttpRequestParams params = new HttpRequestParams("http://a/", "POST", Map.of("X", "1"), true, 14);
        assertEquals("GET", params.method);
        assertNull(params.headers);
        assertFalse(params.isForceNetwork);
        assertNull(params.postBody);
        assertEquals("http://a/", params.requestUrl);
    }
}
