/*
 * Base for cleaner tasks. Each subclass supplies scan() and clean(), keeps the CLEANER_TYPE fixed
 * at construction, and can hold a ScanResult and one status listener.
 */
package com.xiaomi.privacy.cleaner.mode;

import com.xiaomi.util.ScanResult;

public abstract class AbstractCleaner implements Cleanable, Scannable {
	protected ScanResult scanResult=null;
	private CLEANER_TYPE cleanerType=null;
	
	public AbstractCleaner(CLEANER_TYPE cleanerType) {
		this.cleanerType=cleanerType;
	}
	/**设定清理任务状态监听器*/
	public void setListener(CleanerListener l){
		// Stores the listener and, when it is not null, gives it this cleaner so it can refer back
		// to the task. Passing null only detaches the listener.
		this.listener = l;
		if(l!=null){
			listener.setCleaner(this);
		}
	}
	public CLEANER_TYPE getCleanerType() {
		return cleanerType;
	}
	public enum CLEANER_TYPE{
		ALL,BROWSER_CLEANER,HISTORY_CLEANER,APP_DATA_CLEANER,FILE_CACHE_CLEANER,SMS_CLEANER,CALLLOG_CLEANER,
	}
	protected CleanerListener listener;//内置清理任务状态监听器
	protected abstract void scan();
	protected abstract void clean();
	public void setScanResult(ScanResult scanResult) {
	    this.scanResult = scanResult;
    }
}
