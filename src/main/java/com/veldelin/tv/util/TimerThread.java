/*
 * Counts roughly elapsed seconds on its own thread, which the constructor starts, and lets other
 * threads pause and resume the count. Each pass of run increments index, sleeps one second, then
 * blocks in setThreadWait while the suspend flag is set. setResume clears the flag and notifies
 * the waiting thread. stopCaculate ends the loop after the current pass. testSuspend and main show
 * the order: pause, resume, then stop and join.
 */
package com.veldelin.tv.util;

public class TimerThread implements Runnable {
	/**
	 * Counts loop passes. The first increment happens before the first sleep, so it reads 1 almost
	 * immediately after construction.
	 */
	public long index = 0;
	public volatile boolean isCaculate = true;
	private String name; // name of thread
	private Thread t;
	private volatile boolean suspendFlag; // 暂停线程使用的标志变量

	public TimerThread(String threadname) {
		name = threadname;
		suspendFlag = false;
		t = new Thread(this, name);
		t.start(); // Start the thread
	}

	@Override
	public void run() {
		while (isCaculate) {
			try {
				// The count comes before the pause check, so a pass begun before suspension still
				// counts, and a pause takes effect only after the current one-second sleep.
				index++;
				// Let the thread sleep for a while.
				Thread.sleep(1000);
				setThreadWait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	
	// 返回当前线程index
	public synchronized long getTime() {
		return index;
	}

	public void stopCaculate() {
		this.isCaculate = false;
	}

	/**
	 * 等待暂停，状态被修改掉后重新运行
	 */
	public synchronized void setThreadWait() {
		// Loops instead of waiting once, so a wakeup while the flag is still set sends the thread
		// back to waiting.
		while (suspendFlag) {
			try {
				// 只要条件满足就等待
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置暂停标识
	 */
	public void setSuspendFlag() {
		// Not synchronized; the volatile flag is seen by the counting thread at its next
		// setThreadWait call.
		this.suspendFlag = true;
	}

	/**
	 * 重置暂停标识
	 */
	public synchronized void setResume() {
		this.suspendFlag = false;
		// notify requires this object's lock, which synchronized provides. It wakes the counting
		// thread if that thread is waiting in setThreadWait.
		notify();
	}

	public String getName() {
		return name;
	}

	public Thread getT() {
		return t;
	}
	
	// test方法
	public void testSuspend(){
		TimerThread one = new TimerThread("one");
		TimerThread two = new TimerThread("two");
		try {
			Thread.sleep(1000);
			System.out.println("suspending thread " + one.getName());
			// 暂停线程
			one.setSuspendFlag();
			Thread.sleep(1000);
			System.out.println("resuming thread " + one.getName());
			// 重置暂停标志，唤醒线程
			one.setResume();
			System.out.println("suspending thread " + two.getName());
			// 暂停线程
			two.setSuspendFlag();
			Thread.sleep(1000);
			System.out.println("resuming thread " + two.getName());
			// 重置暂停标志，唤醒线程
			two.setResume();
			one.stopCaculate();
			two.stopCaculate();
			one.getT().join();
			two.getT().join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("main thread exit");
	}

	public static void main(String args[]) {
		TimerThread threadSuspend = new TimerThread("DevTag start...");
		try {
			Thread.sleep(3000);
			// 暂停线程
			threadSuspend.setSuspendFlag();
			Thread.sleep(3000);
			// 重置暂停标志，唤醒线程
			threadSuspend.setResume();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(threadSuspend.getTime() + "============");
	}
}
