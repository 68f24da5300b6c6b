package diff.strazzere.anti;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the emulator check that DeviceUtils calls, which no registry serves. It decides from
 * the device's android.os.Build properties alone: the names that emulator images give themselves.
 */
public class a_2 {

    public static boolean a(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
    }
}
