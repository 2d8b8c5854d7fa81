// Stand-in for the biometrics SDK's camera size chooser.
package com.alibaba.security.biometrics.service.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CamParaUtil {

    private static final CamParaUtil INSTANCE = new CamParaUtil();

    public static CamParaUtil getInstance() {
        return INSTANCE;
    }

    private static boolean ratioMatches(Camera.Size s, float rate) {
        return Math.abs((float) s.width / s.height - rate) <= 0.03f;
    }

    private static List<Camera.Size> byWidth(List<Camera.Size> sizes) {
        List<Camera.Size> list = new ArrayList<>(sizes);
        Collections.sort(list, (a, b) -> a.width - b.width);
        return list;
    }

    /** Smallest size of the ratio at least minWidth wide; else the largest size. */
    public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
        List<Camera.Size> list = byWidth(sizes);
        for (Camera.Size s : list) {
            if (s.width >= minWidth && ratioMatches(s, rate)) {
                return s;
            }
        }
        return list.get(list.size() - 1);
    }

    /** Size of the ratio at least minWidth wide closest to preferredWidth; else the largest size. */
    public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int preferredWidth, int minWidth) {
        List<Camera.Size> list = byWidth(sizes);
        Camera.Size best = null;
        for (Camera.Size s : list) {
            if (s.width >= minWidth && ratioMatches(s, rate)
                    && (best == null || Math.abs(s.width - preferredWidth) < Math.abs(best.width - preferredWidth))) {
                best = s;
            }
        }
        return best != null ? best : list.get(list.size() - 1);
    }
}
