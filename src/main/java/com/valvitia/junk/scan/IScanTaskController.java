package com.valvitia.junk.scan;

public interface IScanTaskController {

	public static final int TASK_CTRL_NONE = 0;//no control request
	public static final int TASK_CTRL_STOP = 1;//stop scan
	public static final int TASK_CTRL_TIME_OUT = 2;//scan timed out
	public static final int TASK_CTRL_PAUSE = 3;//pause scan 
		
	public boolean checkStop();
	public int getStatus();
	/**
	 * Keep the int returned here; removeObserver takes that int, not the observer.
	 */
	public int addObserver(ScanObserver observer);
	public void removeObserver(int observer);
}
