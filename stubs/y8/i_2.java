// Stand-in for the image loader's downloader: fetches one request.
package y8;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface i_2 {
    Response a(Request request) throws IOException;
}
