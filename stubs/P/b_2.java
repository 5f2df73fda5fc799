// Stand-in for media3's analytics listener, a library internal that the code names: told the input format of the video being played.
package P;

import androidx.media3.common.Format;

public interface b_2 {
    void g(Format format);
}
