package com.journeyapps.barcodescanner.scaling;

import static org.junit.Assert.assertEquals;

import com.journeyapps.barcodescanner.Size;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Camera preview sizes ranked for a portrait panel, best first, by the order the scalers give. */
public class PreviewScalingTest {
    private static final Size PANEL = new Size(1080, 1920);

    private static Size best(l scaler, Size... sizes) {
        List<Size> ranked = Arrays.asList(sizes);
        Collections.sort(ranked, new l$1(scaler, PANEL));
        return ranked.get(0);
    }

    @Test
    public void theSizeWithThePanelsAspectRatioRanksFirst() {
        Size matching = new Size(1080, 1920);
        Size shorter = new Size(1080, 1440);
        // fit-center: the shorter size would leave bands above and below
        assertEquals(matching, best(new g(), shorter, matching));
        // center-crop: the shorter size would be scaled up and cropped at the sides
        assertEquals(matching, best(new i(), shorter, matching));
    }
}
