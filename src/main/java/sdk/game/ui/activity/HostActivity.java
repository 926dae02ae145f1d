package sdk.game.ui.activity;

import android.app.Activity;

/** The game's host activity: CoreManager keeps it as its main activity. */
public class HostActivity extends Activity {
}
