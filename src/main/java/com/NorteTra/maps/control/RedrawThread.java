package com.NorteTra.maps.control;

// 在首个地图方块画出之前定时刷新
final class RedrawThread extends Thread {
	final MapControl control;

	RedrawThread (MapControl mapControl)
	{
		this.control = mapControl;
	}

	public final void run() {
		// Requests a redraw every 100ms until drawMap clears waitingForTile. An interrupt is logged
		// and the loop goes on.
		while (control.waitingForTile) {

			try {
				sleep(100);
				control.postInvalidate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
