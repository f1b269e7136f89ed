/*
 * Runnable, posted by CarOverlay.setPositions, that invalidates the map and calls populate on the
 * overlay so the rebuilt marker list is shown.
 */
package com.car.carlocation;

class RefreshRunnable implements Runnable {
    final CarOverlay overlay;
    
    RefreshRunnable(CarOverlay carOverlay) {
        this.overlay = carOverlay;
    }
    
    @Override
    public void run() {
        MyTrace_More.mapView.postInvalidate();
        overlay.populate();
    }
}
