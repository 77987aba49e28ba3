/*
 * Holds a base URL and a full URL as a value object. The base URL goes to the SwitchBase
 * constructor and is also kept here for getBaseUrl.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

public final class AppSwitch extends SwitchBase {
    public final String baseUrl;
    public final String fullUrl;

    public AppSwitch(String baseUrl, String fullUrl) {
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
        if (!(obj instanceof AppSwitch)) {
            return false;
        }
        AppSwitch appSwitch = (AppSwitch) obj;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so both fields
        // must match.
        return Intrinsics.areEqual(this.baseUrl, appSwitch.baseUrl) && Intrinsics.areEqual(this.fullUrl, appSwitch.fullUrl);
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the base URL hash plus the full URL hash, using the same two fields
        // that equals compares.
        return this.fullUrl.hashCode() + (this.baseUrl.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "AppSwitch(baseUrl=" + this.baseUrl + ", fullUrl=" + this.fullUrl + ")";
    }
}
