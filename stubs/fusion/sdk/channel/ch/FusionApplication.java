// Stand-in for the channel's own sign-in and billing SDK (its Application base class), so the
// project's code runs without the channel's library.
package fusion.sdk.channel.ch;

import android.app.Application;

public class FusionApplication extends Application {

    public FusionApplication() {
    }

    public FusionApplication(int flags) {
    }
}
