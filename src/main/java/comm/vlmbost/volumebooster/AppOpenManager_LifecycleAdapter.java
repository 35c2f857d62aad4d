package comm.vlmbost.volumebooster;

import c.o.d_2;
import c.o.e_2;
import c.o.i_2;
import c.o.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override // c.o.d_2
    public void a(i_2 owner, e_2.a event, boolean hasLogger, n logger) {
        boolean hasLogger2 = logger != null;
        // ON_START is forwarded to onStart at most once per logger. Bit 1 of the value stored
        // under "onStart" marks the call as done, and a repeat pass with the same logger returns
        // early.
        if (!hasLogger && event == e_2.a.ON_START) {
            if (hasLogger2) {
                Integer num = logger.a.get("onStart");
                int flags = 0;
                int i = 0 | (num != null ? num.intValue() : 0);
                if ((i & 1) != 0) {
                    flags = 1;
                }
                logger.a.put("onStart", i | 1);
                if (flags != 0) {
                    return;
                }
            }
            this.appOpenManager.onStart();
        }
    }
}
