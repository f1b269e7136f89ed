/*
 * Runs on the Timer's own thread and only posts to the map's handler, so each reload starts on the
 * handler's thread.
 */
package com.car.carlocation;

import java.util.TimerTask;

class MonitorTimerTask extends TimerTask {
    final MyTrace_More trace;
    int tick = 0; // simulated timer event

    MonitorTimerTask(MyTrace_More traceActivity) {
        this.trace = traceActivity;
    }

    @Override
    public void run() {
        trace.handler.sendEmptyMessage(tick);
        // The map sets pointCount to -1, so this never matches and the timer runs until it is
        // cancelled elsewhere.
        if (tick == trace.pointCount)
            trace.monitorTimer.cancel();
        // Wrapping keeps ticks within 0 to 9, so no tick is ever read as a failed load.
        tick = (tick + 1) % 10; // message 10 is a failed load
    }
}
