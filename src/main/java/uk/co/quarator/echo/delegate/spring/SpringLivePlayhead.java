package uk.co.quarator.echo.delegate.spring;

import java.util.Timer;
import java.util.TimerTask;

import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * Stands in for a player position on live media by counting timer ticks since start.
 */
public class SpringLivePlayhead implements PlayerDelegate {
	private Timer timer;
	private TimerTask timerTask;
	private int dummyTime;
	private int interval = 1000;

	public SpringLivePlayhead() {
		dummyTime = 0;
	}
	
	protected void setInterval(int intervalIn){
		this.interval = intervalIn;
	}
	
	public void start() {
		// A second start replaces the running task, so the counter never rises twice a tick.
		pause();
		// Each start gets its own timer, whose thread ends when pause or stop cancels it.
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() { SpringLivePlayhead.this.dummyTime++; }
		};
		// The first tick comes one interval after start. At the default 1000 ms, the counter rises
		// by one each second.
		timer.scheduleAtFixedRate(timerTask, this.interval, this.interval);
	}
	
	public void stop() {
		if (null != timerTask) { timerTask.cancel(); timerTask = null; timer.cancel(); }
		// stop resets the counter, while pause keeps it.
		dummyTime = 0;
	}

	public void pause() {
		if (null != timerTask) { timerTask.cancel(); timerTask = null; timer.cancel(); }
	}
	
	public long getPosition() {
		// Each tick counts as 1000 ms whatever the interval, e.g. 4 ticks give 4000.
		return 1000 * dummyTime;
	}
}
