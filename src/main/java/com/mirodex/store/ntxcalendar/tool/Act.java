/*
 * Runs a chain of actions, each tagged with a value of type T and reporting success or failure
 * through a Callback. A subclass implements perform(); run() calls it and then notifies the
 * callback right away, unless the action has marked itself async. An async action later reports
 * its result through setAsyncPerformRetValue. Actions are linked through next: setNext splices a
 * sub-chain directly after this action, and setTail appends at the end of the chain.
 */
package com.mirodex.store.ntxcalendar.tool;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public abstract class Act<T> {
    public final static String TAG = Act.class.getSimpleName();
  private Act<T> next;

  private T type;
  private Callback<T> cb;
  private boolean asyncRunning;
  private long preDelay;

  public interface Callback<T> {
    public class Null<T> implements Callback<T> {
      @Override public void onActOK(Act<T> self) {}
      @Override public void onActFail(Act<T> self) {}
    }
    public void onActOK(Act<T> self);
    public void onActFail(Act<T> self);
  }

  public Act(T type) {
    this.type = type;
    this.next = null;
    this.preDelay = 0;
    this.cb = null;
  }

  public T getType() {
    return this.type;
  }

  public long getPreDelay() {
    return preDelay;
  }

  public void setPreDelay(long _preDelay) {
    preDelay = _preDelay;
  }

  public abstract String getTypeString();

  // return flag selecting onActOK / onActFail of the callback.
  public abstract boolean perform();

  /**
   * In synchronous mode the result of perform() goes straight to the callback. If perform() set
   * asyncRunning to true, no callback fires here, and the result must come later through
   * setAsyncPerformRetValue.
   */
  public void run() {
    boolean isPassed = perform();
    if (asyncRunning == false && cb != null) {
      if (isPassed)
        cb.onActOK (this);
      else
        cb.onActFail (this);
    }
  }

  public void setCallback (Callback<T> _cb) {
    cb = _cb;
  }

  public boolean isAsyncRunning() {
    return asyncRunning;
  }

  /**
   * Only delivers the result while asyncRunning is still true, so a synchronous action cannot get
   * a second callback after run() has already reported.
   */
  public void setAsyncPerformRetValue (boolean _isPassed) {
    if (asyncRunning == false) {
        LogUtil.i(TAG, "setAsyncPerformRetValue("+_isPassed+") " + getTypeString() + " skip due to asynRunning=false");
      return;
    }

    if (cb != null) {
      if (_isPassed)
        cb.onActOK (this);
      else
        cb.onActFail (this);
    }
  }

  public void setAsyncRunning (boolean _running) {
    asyncRunning = _running;
  }

  public Act getNext() {
    return next;
  }

  /**
   * Inserts the given chain between this action and its current successor. Example: with A->C,
   * A.setNext(B->B2) yields A->B->B2->C. Passing null cuts off the whole rest of the chain.
   */
  public void setNext(Act<T> next) {
    if (next == null) {
      this.next = null;
      return;
    }

    Act<T> next_n = this.next;
    Act<T> tail = next;
    if (next_n == null)
      this.next = next;
    else {
      this.next = next;
      while (tail.hasNext())
        tail = tail.getNext ();
      tail.setNext (next_n);
    }
  }

  /**
   * Walks to the last action reachable from this one and links tail after it. The recursive
   * setNext on a last node takes the empty-next branch, so it only assigns.
   */
  public void setTail(Act<T> tail) {
      Act<T> stack = this.next;
    if (stack == null)
      this.next = tail;
    else {
      while (stack.hasNext())
        stack = stack.next;
      stack.setNext (tail);
    }
  }

  boolean hasNext () {
    return next != null;
  }

}
