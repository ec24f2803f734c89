/*
 * Period of a periodic fixed-amount payment: D, M or Y, every Frequency units, ExecTimes times.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class CardPeriodInfo {
    public String PeriodType;
    public int Frequency;
    public int ExecTimes;
}
