// Stand-in for media3's analytics listener, a library internal that the code names: told the input format of the video being played.
package P;

public interface b_2 {
    void g(G.s_2 format);
}
