package unnamed;

/** Stand-in for the ad SDK's on/off switch: ads are on. */
public class AdSwitch {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
