package comm.vlmbost.volumebooster;

import android.app.Application;

public class App extends Application {
}
