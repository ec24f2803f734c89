/*
 * Result of creating a payment. RqID names the gateway request; a card payment that needs 3-D
 * Secure carries ThreeDInfo, a paid card payment CardInfo; ATM, store-code and barcode payments
 * carry their payment data; a UnionPay payment carries the page to open.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model;

public class ResCreatePayment extends BaseResponse {
    public String RqID;
    public ThreeDData ThreeDInfo;
    public CardData CardInfo;
    public UnionPayData UnionPayInfo;
    public AtmData ATMInfo;
    public CvsData CVSInfo;
    public BarcodeData BarcodeInfo;

    public static class ThreeDData {
        public String ThreeDURL;
    }

    public static class CardData {
        public int Amount;
    }

    public static class UnionPayData {
        public String UnionPayURL;
    }

    public static class AtmData {
        public String BankCode;
        public String vAccount;
        public String ExpireDate;
    }

    public static class CvsData {
        public String PaymentNo;
        public String PaymentURL;
        public int ExpireDate;
    }

    public static class BarcodeData {
        public String Barcode1;
        public String Barcode2;
        public String Barcode3;
        public int ExpireDate;
    }
}
