/*
 * Static predicates over an int capability value: one tests bit 0x8000, the other accepts only a
 * fixed set of exact values, two of them gated on the running SDK level.
 */
package unnamed;

import android.os.Build;

public final class CapabilityChecks {
    public static boolean isFlagSet(int flags){
        return (flags & 0x8000) != 0;
    }

    // Some combinations are only accepted on certain platform versions.
    public static boolean isSupportedMode(int capability){
        boolean supported;
        switch (capability){
            case 0:
            case 15:
            case 255:
            case 33023:
                supported = true;
                break;
            case 32768:
                supported = Build.VERSION.SDK_INT >= 30;
                break;
            case 32783: {
                int sdk = Build.VERSION.SDK_INT;
                // Value 32783 is accepted on every SDK level except 28 and 29.
                supported = sdk < 28 || sdk > 29;
                break;
            }
            default:
                supported = false;
        }
        return supported;
    }
}
