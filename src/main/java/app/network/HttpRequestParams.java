/*
 * Holds the URL, method, headers, force-network flag and POST body of a request, with value
 * equality over all five fields. The two mask-taking members follow Kotlin's default-argument
 * pattern: each set bit replaces one argument with a default or an existing value.
 */
package app.network;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class HttpRequestParams {
    public final Map<String, String> headers;
    public final boolean isForceNetwork;
    public final String method;
    public final String postBody;
    public final String requestUrl;

    /**
     * Each set bit keeps the source's field: 1 URL, 2 method, 4 headers, 8 flag, 16 body; clear
     * bits take the arguments. For example, mask 27 (1+2+8+16) copies p with only the headers
     * replaced.
     */
    public static HttpRequestParams copy$default(HttpRequestParams httpRequestParams, String requestUrl, String method, Map map, String postBody, int mask) {
        if ((mask & 1) != 0) {
            requestUrl = httpRequestParams.requestUrl;
        }
        if ((mask & 2) != 0) {
            method = httpRequestParams.method;
        }
        Map headers = map;
        if ((mask & 4) != 0) {
            headers = httpRequestParams.headers;
        }
        // No flag parameter exists, so a clear bit 8 always gives false rather than an argument.
        boolean isForceNetwork = (mask & 8) != 0 ? httpRequestParams.isForceNetwork : false;
        if ((mask & 16) != 0) {
            postBody = httpRequestParams.postBody;
        }
        return new HttpRequestParams(requestUrl, method, headers, isForceNetwork, postBody);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpRequestParams)) {
            return false;
        }
        HttpRequestParams httpRequestParams = (HttpRequestParams) obj;
        return Intrinsics.areEqual(this.requestUrl, httpRequestParams.requestUrl) && Intrinsics.areEqual(this.method, httpRequestParams.method) && Intrinsics.areEqual(this.headers, httpRequestParams.headers) && this.isForceNetwork == httpRequestParams.isForceNetwork && Intrinsics.areEqual(this.postBody, httpRequestParams.postBody);
    }

    @Override
    public final int hashCode() {
        // Chains the five field hashes with multiplier 31, in the order URL, method, headers,
        // flag, body; headers and body may be null and then add 0.
        int result = (this.method.hashCode() + this.requestUrl.hashCode() * 31) * 31;
        Map<String, String> map = this.headers;
        int hashCode = (result + (map == null ? 0 : map.hashCode())) * 31;
        int hashCode2 = (Boolean.hashCode(this.isForceNetwork) + hashCode) * 31;
        String body = this.postBody;
        return hashCode2 + (body != null ? body.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("HttpRequestParams(requestUrl=");
        builder.append(this.requestUrl);
        builder.append(", method=");
        builder.append(this.method);
        builder.append(", headers=");
        builder.append(this.headers);
        builder.append(", isForceNetwork=");
        builder.append(this.isForceNetwork);
        builder.append(", postBody=");
        builder.append(this.postBody);
        builder.append(')');
        return builder.toString();
    }

    public HttpRequestParams(String requestUrl, String method, Map<String, String> headers, boolean isForceNetwork, String postBody) {
        this.requestUrl = requestUrl;
        this.method = method;
        this.headers = headers;
        this.isForceNetwork = isForceNetwork;
        this.postBody = postBody;
    }

    public HttpRequestParams(String requestUrl, String method, Map map, boolean isForceNetwork, int mask) {
        // Bit 2 gives method "GET", bit 4 gives null headers and bit 8 gives false; postBody is
        // always null. For example, mask 14 yields a GET with no headers that is not forced to the
        // network.
        this(requestUrl, (mask & 2) != 0 ? "GET" : method, (mask & 4) != 0 ? null : map, (mask & 8) != 0 ? false : isForceNetwork, (String) null);
    }
}
