package sdk.game.ui.activity;

/** The game's main activity; its creation starts MMC. */
public class MainActivity extends HostActivity {
}
