/*
 * Runs a callback once on its own thread and can optionally block the starting thread until that
 * callback finishes. lockCallerAndStart switches runMode to block, starts the thread and waits on
 * mst_caller. When onRun returns, run() marks the thread done and, in block mode, signals
 * mst_caller to release the caller. A separate token, mst_self, lets the callback pause its own
 * thread through lockThisThread until another thread calls unlockThisThread. Every thread gets a
 * sequential id that is used in its log lines.
 */
package com.mirodex.store.ntxcalendar.tool;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class CustomizeThread <T> extends Thread {

	private static final String DESCRIBE_default = CustomizeThread.class.getSimpleName();
	private static final String TAG = CustomizeThread.class.getSimpleName();

	public enum RunMode {
		// RunMode.block 是會鎖死caller
		nonblock(0), block(1);

		int mode;

		RunMode (int _mode) {
			mode = _mode;
		}
		/**
		 * Looks up the mode by its numeric code. Any unknown code falls back to block.
		 */
		static public RunMode getInstance(int _mode) {
			for (RunMode m: values()) {
				if (m.mode == _mode)
					return m;
			}
			return RunMode.block;
		}
	}

	/**
	 * A counter shared by all instances. Each constructor pre-increments it, so the first thread
	 * gets id 1.
	 */
	private static int gIdCounter = 0;
	int uniqueId;

	String describe;

	/**
	 * mst_caller pairs the caller waiting in lockCallerAndStart with unlockCaller at the end of
	 * run(). mst_self pairs lockThisThread with unlockThisThread.
	 */
	SyncToken mst_caller;		// for user (caller) thread, block last.
	SyncToken mst_self;			// for self thread, block run() function.
	boolean isDone;

	T userobj;

	RunMode runMode;


	public interface Callback<T> {
		public void onRun(CustomizeThread<T> thd, T userobj);
		// 可寫成lambda
	}
	CustomizeThread.Callback<T> cb;

	public CustomizeThread(CustomizeThread.Callback<T> _cb, T _userobj) {
		this(DESCRIBE_default, _cb, _userobj);
	}

	public CustomizeThread(String _desc, CustomizeThread.Callback<T> _cb, T _userobj) {
		super();

		cb = _cb;
		userobj = _userobj;

		mst_caller = new SyncToken();
		mst_self = new SyncToken();
		isDone = false;

		synchronized (CustomizeThread.class) {
			uniqueId = ++gIdCounter;
		}

		runMode = RunMode.nonblock;
		setThreadDescribe(_desc);

		String log_description = "create thread[" + uniqueId + "] <" + " " + _desc;
		LogUtil.i(TAG, log_description);
	}

	public void setThreadDescribe(String _desc) {
		describe = _desc;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * Refuses to start with false if the thread is already alive, has already finished, or
	 * mst_caller is already locked. Otherwise it returns true once syncWait on mst_caller returns,
	 * with _maxWaittime as the limit.
	 */
	public boolean lockCallerAndStart(long _maxWaittime) {
		if (super.isAlive()) {
			String log_description = "lockCallerAndStart[" + uniqueId + "][" + describe + "] already start ! runMode=" + runMode;
			LogUtil.e(TAG, log_description);
			return false;
		}


		if (isDone) {
			String log_description = "lockCallerAndStart[" + uniqueId + "][" + describe + "] already finsh ! runMode=" + runMode;
			LogUtil.e(TAG, log_description);
			return false;
		}

		if (mst_caller.isLock()) {
			LogUtil.e(TAG, "lockCallerAndStart[" + uniqueId + "] : already lock ! Something wrong !");
			return false;
		}

		// runMode must be set before start(), because run() reads it to decide whether to release
		// the caller. If it were set afterwards, a fast callback could finish without unlocking.
		runMode = RunMode.block;
		start();

		String log_description = "lock caller of thread[" + uniqueId + "] <" + " " + describe;
		LogUtil.i(TAG, log_description);
		mst_caller.syncWait(_maxWaittime);

		log_description = "lock caller of thread[" + uniqueId + "] >" + " " + describe;
		LogUtil.i(TAG, log_description);

		return true;
	}

	@Override
	synchronized public void start() {
		super.start();

		String log_description = "start thread[" + uniqueId + "]" + " " + describe
				+ " mode=" + runMode;
		LogUtil.w(TAG, log_description);
	}

	private void unlockCaller() {
		String log_description = "unlock caller of thread[" + uniqueId + "] <" + " " + describe;
		LogUtil.i(TAG, log_description);

		mst_caller.syncNotify();
		mst_caller.dbg_checkWaitNotifyCnt(describe + "_Caller");

		log_description = "unlock caller of thread[" + uniqueId + "] >" + " " + describe;
		LogUtil.i(TAG, log_description);
	}

	/**
	 * Meant to be called from inside onRun. It waits on mst_self, with _maxWaittime as the limit,
	 * until unlockThisThread is called.
	 */
	public void lockThisThread(long _maxWaittime) {

		String log_description = "lock thread[" + uniqueId + "] <" + " " + describe;
		LogUtil.i(TAG, log_description);

		mst_self.syncWait(_maxWaittime);

		log_description = "lock thread[" + uniqueId + "] >" + " " + describe;
		LogUtil.i(TAG, log_description);
	}

	public void unlockThisThread() {

		String log_description = "unlock thread[" + uniqueId + "] <" + " " + describe;
		LogUtil.i(TAG, log_description);

		mst_self.syncNotify();
		mst_self.dbg_checkWaitNotifyCnt(describe);

		log_description = "unlock thread[" + uniqueId + "] >" + " " + describe;
		LogUtil.i(TAG, log_description);
	}

	public boolean isFinish() {
		return isDone;
	}

	/**
	 * super.run() runs any Runnable given to Thread. The constructors here never pass one, so all
	 * the work happens in cb.onRun.
	 */
	@Override
	public void run() {

		String log_description = "run[" + uniqueId + "] <" + " " + describe;
		LogUtil.i(TAG, log_description);

		super.run();

		log_description = "run[" + uniqueId + "].cb.onRun <" + " " + describe;
		LogUtil.i(TAG, log_description);

		try {
			cb.onRun(this, userobj);

			log_description = "run[" + uniqueId + "].cb.onRun >" + " " + describe;
			LogUtil.i(TAG, log_description);
		} finally {
			// isDone is set before the caller is released, so isFinish() is already true when
			// lockCallerAndStart returns normally.
			isDone = true;

			log_description = "run[" + uniqueId + "] - check run mode" + " " + describe;
			LogUtil.i(TAG, log_description);

			// Threads started with a plain start() stay nonblock, and no caller is waiting on them.
			if (runMode == RunMode.block)
				unlockCaller();
		}

		log_description = "run[" + uniqueId + "] >" + " " + describe;
		LogUtil.i(TAG, log_description);

	}
}
