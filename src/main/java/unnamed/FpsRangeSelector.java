/*
 * Camera quirk that reads the advertised auto-exposure target FPS ranges once, at construction,
 * and keeps one chosen range, or null, in fpsRange for later readers.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.core.impl.Quirk;

public final class FpsRangeSelector implements Quirk {
    public final Range<Integer> fpsRange;

    // Picks the range topping out at 30 fps with the lowest lower bound; values of 1000 and up are scaled down by 1000.
    public FpsRangeSelector(final CameraCharacteristicsCompat characteristicsReader) {
        final Range<Integer>[] availableFpsRanges = characteristicsReader.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range<Integer> selected;
        // A missing or empty array leaves fpsRange null, as does an array with no range whose
        // scaled upper bound is exactly 30.
        if(availableFpsRanges != null && availableFpsRanges.length != 0){
            selected = null;
            for(Range<Integer> availableRange:availableFpsRanges){
                Range<Integer> adjustedRange = new Range<>(
                        availableRange.getLower() >= 1000 ? availableRange.getLower()/1000 : availableRange.getLower(),
                        availableRange.getUpper() >= 1000 ? availableRange.getUpper()/1000 : availableRange.getUpper()
                );
                // Example: [15000,30000], [7,30] and [10,30] become [15,30], [7,30], [10,30];
                // [7,30] wins, and a later equal lower bound keeps the earlier range.
                if(adjustedRange.getUpper() == 30 && (selected == null || adjustedRange.getLower() < selected.getLower()))
                    selected = adjustedRange;
            }
        }else
            selected = null;
        fpsRange = selected;
    }
}
