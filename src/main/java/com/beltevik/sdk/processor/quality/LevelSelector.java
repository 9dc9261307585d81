/*
 * Maps a resolution to one of three fixed MediaConstants sizes by comparing it with the full-HD
 * and HD heights; DEFAULT is a shared instance.
 */
package com.beltevik.sdk.processor.quality;

import com.beltevik.sdk.common.ext.MediaConstants;
import com.beltevik.sdk.common.ext.Size2;

public interface LevelSelector {
    LevelSelector DEFAULT = new DefaultLevelSelector();

    Size2 selectLevel(int resolution);

    final class DefaultLevelSelector implements LevelSelector {
        @Override
        public final Size2 selectLevel(int resolution) {
            // Both thresholds are inclusive, so a resolution equal to the full-HD height picks
            // full-HD. Anything below the HD height, including zero or a negative value, gets
            // lowSize.
            if (resolution >= MediaConstants.fullHdSize.height) {
                return MediaConstants.fullHdSize;
            }
            else if (resolution >= MediaConstants.hdSize.height) {
                return MediaConstants.hdSize;
            }
            else {
                return MediaConstants.lowSize;
            }
        }
    }
}
