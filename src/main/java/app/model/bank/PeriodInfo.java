/*
 * Period of a periodic fixed-amount payment: D, M or Y, its frequency and how many times it runs.
 */
package app.model.bank;

import java.io.Serializable;

public class PeriodInfo implements Serializable {
    public String periodType;
    public int frequency;
    public int execTimes;
}
