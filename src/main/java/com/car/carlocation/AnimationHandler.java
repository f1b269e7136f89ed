/*
 * Steps the history playback forward one point per message for the TraceOverlay it is given. Each
 * message moves the overlay's index on, shows that point's speed and time, moves the progress bar
 * and posts itself again after 100 ms. The chain stops when either pause flag is set, when playing
 * is false, or when index reaches the overlay's total. The message's what value is never read, so
 * HistoryLoadTask can restart playback with message 0 while this class posts 1.
 */
package com.car.carlocation;

import android.os.Handler;
import android.os.Message;

import java.text.ParseException;

class AnimationHandler extends Handler {
    final TraceOverlay overlay;

    AnimationHandler(TraceOverlay traceOverlay) {
        this.overlay = traceOverlay;
    }

    @Override
    public void handleMessage(Message msg) {
        // No further message is posted from here when a pause flag is set or playback has stopped,
        // so play only resumes when some other code sends a new message.
        if (!overlay.paused) {
            if (!overlay.trace.paused) {
                if (overlay.trace.playing) {
                    overlay.populate();
                    MyTrace_More.mapView.postInvalidate();
                    // 遍历轨迹点, 取模实现动画的循环播放
                    overlay.currentItem = overlay.points.get(overlay.index % overlay.points.size());
                    overlay.index++;
                    overlay.trace.speedView.setText(overlay.currentItem.speed + "km/h");
                    overlay.trace.timeView.setText(overlay.currentItem.time);
                    // The map is recentred on the car only every 25 steps, which is about every
                    // 2.5 seconds at the 100 ms delay.
                    if (overlay.index % 25 == 0)
                        MyTrace_More.mapView.getController().animateTo(
                                overlay.currentItem.getPoint());
                    // Holding index at total - 1 keeps TraceOverlay.draw's loop, which reads up to
                    // points[index], inside the list. Setting playing to false lets
                    // HistoryLoadTask restart play when more points arrive.
                    if (overlay.index >= overlay.total) { // stop when reach the end
                        overlay.index = overlay.total - 1;
                        int duration = (int) ((overlay.trace.endDate.getTime() - overlay.trace.startDate
                                .getTime()) / 3600);
                        overlay.trace.progressBar.setProgress(duration);
                        overlay.trace.speedView.setText("0km/h");
                        overlay.trace.playing = false;
                    } else { // 更新进度并取下一个坐标点。
                        try {
                            // Progress is the milliseconds since startDate divided by 3600, the
                            // same unit as the end branch, so 36,000 ms after the start gives 10.
                            // If the time fails to parse, only this update is skipped and the next
                            // step is still posted.
                            int duration = (int) ((overlay.trace.timeFormat.parse(overlay.currentItem.time).getTime() - overlay.trace.startDate
                                    .getTime()) / 3600);
                            overlay.trace.progressBar.setProgress(duration);
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                        // 循环动画，体现滚动的效果。
                        overlay.animHandler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        }
    }
}
