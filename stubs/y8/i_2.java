// Stand-in for the image loader's downloader: fetches one request.
package y8;

import java.io.IOException;

import kc.c0_2;
import kc.z_2;

public interface i_2 {
    c0_2 a(z_2 request) throws IOException;
}
