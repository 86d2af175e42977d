/*
 * Static helper that closes the given camera2 CameraDevice; a null device throws
 * NullPointerException.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

public final class CameraCloser {
    public static void closeCamera(CameraDevice cameraDevice){
        cameraDevice.close();
    }
}
