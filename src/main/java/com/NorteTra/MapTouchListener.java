/*
 * Turns touches on the floor-plan view into panning and, in record mode, into test start, end and
 * segment points. Both modes pan the same way. A screen move is divided by the scale and added to
 * offsetX and offsetY, and the image matrix is rebuilt from the scale and scale times offset. In
 * mode 0, a release that barely moved counts as a tap. The tap's screen point is converted to
 * image coordinates. Depending on separateTest, testRunning and segmentRunning, it then starts the
 * test, starts a segment, or stores an end point and opens a dialog whose buttons call the
 * activity's listeners.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class MapTouchListener implements android.view.View.OnTouchListener {
    final indoorMain activity;

    MapTouchListener(indoorMain indoor) {
        activity = indoor;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        // Mode 1 only pans; it has no release handling, so taps do nothing there.
        if (activity.mode == 1) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.dragX = event.getX();
                activity.dragY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int curX = (int)event.getX();
                int curY = (int)event.getY();
                float dx = curX - activity.dragX;
                float dy = curY - activity.dragY;

                // Offsets are in image units: with scaleX 2, a 10-pixel drag adds 5 to offsetX,
                // and the matrix translation becomes 2 * offsetX.
                activity.offsetX += dx / activity.scaleX;
                activity.offsetY += dy / activity.scaleY;
                // Row-major 3x3 matrix with the scale on the diagonal, the translation scale *
                // offset in the last column, and no rotation or skew.
                float mvalues[] = {
                    activity.scaleX, 0F, activity.scaleX * activity.offsetX, 0F, activity.scaleY, activity.scaleY * activity.offsetY, 0F, 0F, 1F
                };
                // Saved after every move so the next dx is the step since this event, not since
                // touch down.
                activity.dragX = event.getX();
                activity.dragY = event.getY();
                activity.floorMatrix.setValues(mvalues);
                activity.floorImageView.setImageMatrix(activity.floorMatrix);
                break;
            }
        } else if (activity.mode == 0) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.dragX = event.getX();
                activity.dragY = event.getY();
                // Cleared on each press so only movement within this gesture can mark it as a
                // drag.
                activity.dragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int curX = (int)event.getX();
                int curY = (int)event.getY();
                float dx = curX - activity.dragX;
                float dy = curY - activity.dragY;

                activity.offsetX += dx / activity.scaleX;
                activity.offsetY += dy / activity.scaleY;
                // dragTotalX and dragTotalY total the whole drag since touch down, for the tap
                // test on release.
                activity.dragTotalX += dx;
                activity.dragTotalY += dy;
                activity.dragged = true;
                float mvalues[] = {
                    activity.scaleX, 0.0F, activity.scaleX * activity.offsetX, 0.0F, activity.scaleY, activity.scaleY * activity.offsetY, 0.0F, 0.0F, 1.0F
                };
                activity.floorMatrix.setValues(mvalues);
                activity.floorImageView.setImageMatrix(activity.floorMatrix);
                activity.dragX = event.getX();
                activity.dragY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // a drag of at most 5 pixels counts as a tap
                if (activity.dragged && activity.dragTotalX <= 5F && activity.dragTotalX >= -5F && activity.dragTotalY <= 5F && activity.dragTotalY >= -5F)
                    activity.dragged = false;
                // Reset on every release so the next gesture measures its movement from zero.
                activity.dragTotalX = 0.0F;
                activity.dragTotalY = 0.0F;
                // A tap acts only when there is a floor file and a non-empty test file name; a
                // real drag ends here with no action.
                if (!activity.dragged && activity.floorFileName != null && activity.testFileName.length() > 0) {
                    // Without separateTest, the test runs as one continuous path. With it, the
                    // test is split into segments, each begun by a tap.
                    if (!activity.separateTest) {
                        if (!activity.testRunning) {
                            // Screen to image coordinates, the inverse of the matrix: screen x 300
                            // with scaleX 2 and offsetX 50 gives 300 / 2 - 50 = 100.
                            activity.startX = event.getX() / activity.scaleX - activity.offsetX;
                            activity.startY = event.getY() / activity.scaleY - activity.offsetY;
                            activity.testRunning = true;
                            if (activity.samples != null && !activity.samples.isEmpty())
                                activity.samples.clear();
                            if (AppConfig.englishUi)
                                Toast.makeText(activity, "Start point is selected!", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(activity, "您已选择室内测试的起点", Toast.LENGTH_SHORT).show();
                            // The sample-size header is written here at test start; the
                            // new-segment branch below does not write it again.
                            indoorMain.writeSampleSizeHeader(activity);
                            // Posting testTickTask with a 1 ms delay starts sampling almost at
                            // once; FinishSegmentListener removes it to pause between segments.
                            activity.handler.postDelayed(activity.testTickTask, 1L);
                        } else {
                            // The end point is stored before the dialog opens, so whichever button
                            // is pressed can read endX and endY.
                            activity.endX = event.getX() / activity.scaleX - activity.offsetX;
                            activity.endY = event.getY() / activity.scaleY - activity.offsetY;
                            if (AppConfig.englishUi) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("Select another point of test:");
                                builder.setIcon(R.drawable.mobile_s48);
                                builder.setPositiveButton("Reselect", activity.reselectListener);
                                builder.setNeutralButton("As turn point", activity.turnPointListener);
                                builder.setNegativeButton("Stop Test", activity.finishTestListener);
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("选择室内测试另一个点: ");
                                builder.setIcon(R.drawable.mobile_s48);
                                builder.setPositiveButton("重选", activity.reselectListener);
                                builder.setNeutralButton("选为中间点", activity.turnPointListener);
                                builder.setNegativeButton("结束测试", activity.finishTestListener);
                                builder.show();
                            }
                        }
                    } else if (!activity.testRunning) {
                        // The first tap in segmented mode starts both the test and its first
                        // segment.
                        activity.startX = event.getX() / activity.scaleX - activity.offsetX;
                        activity.startY = event.getY() / activity.scaleY - activity.offsetY;
                        activity.testRunning = true;
                        // segmentRunning true marks a segment in progress, so the next tap ends it
                        // instead of starting another.
                        activity.segmentRunning = true;
                        if (activity.samples != null && !activity.samples.isEmpty())
                            activity.samples.clear();
                        if (AppConfig.englishUi)
                            Toast.makeText(activity, "Start point is selected!", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(activity, "您已选择室内测试的起点", Toast.LENGTH_SHORT).show();
                        indoorMain.writeSampleSizeHeader(activity);
                        activity.handler.postDelayed(activity.testTickTask, 1L);
                    } else if (!activity.segmentRunning) {
                        // A tap after a segment has ended starts a new segment within the same
                        // test; testRunning stays true and no header is written.
                        activity.startX = event.getX() / activity.scaleX - activity.offsetX;
                        activity.startY = event.getY() / activity.scaleY - activity.offsetY;
                        activity.segmentRunning = true;
                        if (activity.samples != null && !activity.samples.isEmpty())
                            activity.samples.clear();
                        if (AppConfig.englishUi) {
                            Toast.makeText(activity, "New separete start point is selected!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "您已选择 新分段起点", Toast.LENGTH_SHORT).show();
                        }
                        activity.handler.postDelayed(activity.testTickTask, 1L);
                    } else {
                        // A tap during a segment marks its end; the neutral button ends only this
                        // segment, and the negative button ends the whole test.
                        activity.endX = event.getX() / activity.scaleX - activity.offsetX;
                        activity.endY = event.getY() / activity.scaleY - activity.offsetY;
                        if (AppConfig.englishUi) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Select another point of seperate test mode");
                            builder.setIcon(R.drawable.mobile_s48);
                            builder.setPositiveButton("ReSelect", activity.reselectListener);
                            builder.setNeutralButton("As Seperate Stop", activity.finishSegmentListener);
                            builder.setNegativeButton("Stop Test", activity.finishTestListener);
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("选择分段测试另一个点: ");
                            builder.setIcon(R.drawable.mobile_s48);
                            builder.setPositiveButton("重选", activity.reselectListener);
                            builder.setNeutralButton("选为分段终点", activity.finishSegmentListener);
                            builder.setNegativeButton("选为测试终点", activity.finishTestListener);
                            builder.show();
                        }
                    }
                }
            }
        }
        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of the gesture.
        return true;
    }
}
