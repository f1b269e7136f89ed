package com.car.carlocation;

class RefreshRunnable implements Runnable {
    final CarOverlay overlay;
    
    RefreshRunnable(CarOverlay carOverlay) {
        super();
        this.overlay = carOverlay;
    }
    
    @Override
    public void run() {
        MyTrace_More.mapView.postInvalidate();
        overlay.populate();
    }
}
