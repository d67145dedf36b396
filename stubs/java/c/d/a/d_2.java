// Stand-in for the LINE sign-in SDK's set-up (a sign-in service, not rebuilt): the configuration
// that carries the channel id.
package c.d.a;

public class d_2 {
    public final String channelId;

    public d_2(String channelId) {
        this.channelId = channelId;
    }
}
