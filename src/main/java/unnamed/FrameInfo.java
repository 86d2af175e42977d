/*
 * Immutable value objects for one frame: exposure, zoom ratio, AE bias and an int timestamp, plus
 * nested flash and sensor details; every field is final and set only by a constructor.
 */
package unnamed;

public final class FrameInfo {
    public final long exposureTimeNanoSec;
    public final SensorInfo sensorInfo;
    public final FlashInfo flashInfo;
    public final double zoomRatio;
    public final double aeBias;
    public final int timestampSeconds;

    public FrameInfo(long exposureTime, SensorInfo sensorInfo, FlashInfo flashInfo, double zoomRatio, double aeBias, int timestampSeconds) {
        // The exposureTime argument is stored unchanged; no unit conversion happens here.
        this.exposureTimeNanoSec = exposureTime;
        this.sensorInfo = sensorInfo;
        this.flashInfo = flashInfo;
        this.zoomRatio = zoomRatio;
        this.aeBias = aeBias;
        this.timestampSeconds = timestampSeconds;
    }

    public static final class FlashInfo{
        public final boolean flashFired;
        public final boolean redEyeReduced;

        public FlashInfo(boolean flashFired, boolean redEyeReduced){
            this.flashFired = flashFired;
            this.redEyeReduced = redEyeReduced;
        }
    }

    /**
     * Holds one int gain value exactly as passed in.
     */
    public static final class SensorInfo{
        public final int analogGain;

        public SensorInfo(int analogGain){
            this.analogGain = analogGain;
        }
    }
}
