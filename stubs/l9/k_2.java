// Stand-in for Kotlin's Intrinsics.areEqual under its short name.
package l9;

import kotlin.jvm.internal.Intrinsics;

public final class k_2 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
