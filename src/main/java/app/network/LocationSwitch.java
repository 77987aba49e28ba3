/*
 * A value object pairing a base URL with a full URL. It hands the base URL to SwitchBase, keeps a
 * copy of its own for getBaseUrl, and bases equality, hashing and toString on both fields.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

public final class LocationSwitch extends SwitchBase {
    public final String baseUrl;
    public final String fullUrl;

    public LocationSwitch(String baseUrl, String fullUrl) {
        super(baseUrl);
        this.baseUrl = baseUrl;
        this.fullUrl = fullUrl;
    }

    @Override
    public final String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationSwitch)) {
            return false;
        }
        LocationSwitch locationSwitch = (LocationSwitch) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so both URLs
        // must match for equality.
        return Intrinsics.areEqual(this.baseUrl, locationSwitch.baseUrl) && Intrinsics.areEqual(this.fullUrl, locationSwitch.fullUrl);
    }

    @Override
    public final int hashCode() {
        // Returns 31 times the base URL hash plus the full URL hash, covering the same fields as
        // equals.
        return this.fullUrl.hashCode() + (this.baseUrl.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "LocationSwitch(baseUrl=" + this.baseUrl + ", fullUrl=" + this.fullUrl + ")";
    }
}
