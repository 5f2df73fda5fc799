// Stand-in for app.sink.AudioSink, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.sink;

public class AudioSink {
}
