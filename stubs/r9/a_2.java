// Stand-in for Kotlin's Charsets under its short name: b is UTF-8.
package r9;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset b = Charsets.UTF_8;
}
