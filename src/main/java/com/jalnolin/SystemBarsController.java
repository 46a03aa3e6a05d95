package com.jalnolin;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * androidx WindowInsetsControllerCompat under the names the app calls.
 */
public class SystemBarsController {
    private final WindowInsetsControllerCompat controller;

    SystemBarsController(WindowInsetsControllerCompat controller) {
        this.controller = controller;
    }

    public void setLightStatusBars(boolean light) {
        controller.setAppearanceLightStatusBars(light);
    }

    public void setLightNavigationBars(boolean light) {
        controller.setAppearanceLightNavigationBars(light);
    }
}
