package com.quatelin.xcfw.activity;

import com.quatelin.xcfw.Position.PositionGDService;

/**
 * The AMap twin of GoogleLocationActivity: starts or stops the tracking of a job with PositionGDService and opens
 * the AMap route screen (PaintActivity).
 */
public class GaodeLocationActivity extends GoogleLocationActivity {
    @Override
    protected Class<?> trackingService() {
        return PositionGDService.class;
    }

    @Override
    protected Class<?> routeScreen() {
        return PaintActivity.class;
    }
}
