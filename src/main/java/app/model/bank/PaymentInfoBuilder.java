/*
 * Converts a gateway UI info response into a PaymentInfo. The constructor only stores the response
 * and order details. createPaymentInfo then builds the enabled payment types, order data, credit
 * card options and the optional ATM, CVS/barcode and UnionPay sections, in that order. Brand lists
 * and the foreign-card flag come from the merchant card type settings through getCardBrands and
 * isForeignCardEnabled. Saved cards get their brand from the static detectCardBrand.
 */
package app.model.bank;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.payment.type.CardBrand;
import app.payment.type.PaymentType;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResGetUIInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.Bank;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CreditCard;
import tw.com.lanrifen.paymentgatewaykit.manager.InternationalPayProxy;
import tw.com.lanrifen.paymentgatewaykit.manager.LanguageCode;

public class PaymentInfoBuilder {
    /**
     * Gateway response read by every instance method; it must be non-null before
     * createPaymentInfo, getCardBrands or isForeignCardEnabled is called.
     */
    public ResGetUIInfo uiInfo;
    public String orderNo;
    public String merchantId;
    public boolean international;
    public LanguageCode language;

    /**
     * Keeps references only and reads nothing from uiInfo, so the public fields may still be
     * reassigned before createPaymentInfo runs.
     */
    public PaymentInfoBuilder(ResGetUIInfo uiInfo, String orderNo, LanguageCode language, boolean international, String merchantID) {
        this.uiInfo = uiInfo;
        this.orderNo = orderNo;
        this.language = language;
        this.international = international;
        this.merchantId = merchantID;
    }

    /**
     * Builds a fresh PaymentInfo on each call and stores the request as given. The card lists,
     * installment lists and period info are always read; the ATM, CVS, barcode and UnionPay
     * sections are filled only when the response carries them.
     */
    public PaymentInfo createPaymentInfo(Context context, PaymentResultMapper request) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.request = request;

        // A method is included only when its flag is exactly 1, and the list keeps this fixed
        // order. For example, CreditCard=1, ATM=1 and every other flag 0 yield [CreditCard, ATM].
        List<PaymentMethod> paymentTypes = new ArrayList<>();
        if (uiInfo.PaymentTypeList.CreditCard == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.CreditCard;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.CreditInstallment == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.CreditInstallment;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.FlexibleInstallment == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.FlexibleInstallment;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.UnionPay == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.UnionPay;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.ATM == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.ATM;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.CVS == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.CVS;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.Barcode == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.Barcode;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.OPay == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.OPay;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.GooglePay == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.GooglePay;
            paymentTypes.add(method);
        }
        if (uiInfo.PaymentTypeList.SamsungPay == 1) {
            PaymentMethod method = new PaymentMethod();
            method.type = PaymentType.SamsungPay;
            paymentTypes.add(method);
        }
        paymentInfo.paymentTypes = paymentTypes;
        // Always a new InternationalPayProxy, whatever the international flag says.
        paymentInfo.proxy = new InternationalPayProxy();

        OrderData orderData = new OrderData();
        orderData.orderNo = orderNo;
        orderData.merchantId = merchantId;
        orderData.totalAmount = uiInfo.TotalAmount;
        orderData.international = international;
        orderData.sandbox = international;
        // Only PaymentkitManager.createPayment's flow builds this, so the kit shows the card result.
        orderData.isCreatePayment = true;
        // Stores the string from getLanguage rather than the LanguageCode itself.
        orderData.language = language.getLanguage();
        paymentInfo.orderInfo = orderData;

        PaymentOptions paymentOptions = new PaymentOptions();

        // All five card modes are listed in this order even when a mode ends up with no brands;
        // UNION_PAY never gets an entry here.
        ArrayList<CardTypeOption> modeOptionList = new ArrayList<>();

        CardTypeOption modeOne = new CardTypeOption();
        modeOne.mode = PaymentMode.ONE;
        modeOne.cardBrands = getCardBrands(modeOne.mode);
        modeOne.foreignCardEnabled = isForeignCardEnabled(modeOne.mode);
        modeOptionList.add(modeOne);

        CardTypeOption modeInstallment = new CardTypeOption();
        modeInstallment.mode = PaymentMode.INSTALLMENT;
        modeInstallment.cardBrands = getCardBrands(modeInstallment.mode);
        modeInstallment.foreignCardEnabled = isForeignCardEnabled(modeInstallment.mode);
        modeOptionList.add(modeInstallment);

        CardTypeOption modeFlexibleInstallment = new CardTypeOption();
        modeFlexibleInstallment.mode = PaymentMode.FLEXIBLE_INSTALLMENT;
        modeFlexibleInstallment.cardBrands = getCardBrands(modeFlexibleInstallment.mode);
        modeFlexibleInstallment.foreignCardEnabled = isForeignCardEnabled(modeFlexibleInstallment.mode);
        modeOptionList.add(modeFlexibleInstallment);

        CardTypeOption modePeriodic = new CardTypeOption();
        modePeriodic.mode = PaymentMode.PERIODIC_FIXED_AMOUNT_PURCHASES;
        modePeriodic.cardBrands = getCardBrands(modePeriodic.mode);
        modePeriodic.foreignCardEnabled = isForeignCardEnabled(modePeriodic.mode);
        modeOptionList.add(modePeriodic);

        CardTypeOption modeNatTravelCard = new CardTypeOption();
        modeNatTravelCard.mode = PaymentMode.NATIONAL_TRAVEL_CARD;
        modeNatTravelCard.cardBrands = getCardBrands(modeNatTravelCard.mode);
        modeNatTravelCard.foreignCardEnabled = isForeignCardEnabled(modeNatTravelCard.mode);
        modeOptionList.add(modeNatTravelCard);

        paymentOptions.modeOptions = modeOptionList.toArray(new CardTypeOption[modeOptionList.size()]);

        // Only the value 1 turns remember-card on.
        paymentOptions.rememberCard = (uiInfo.RememberCard == 1);

        ArrayList<SavedCard> savedCardList = new ArrayList<>();
        // The trailing "other card" choice is appended only when at least one card is stored, so a
        // response with no cards leaves the list empty instead of holding a lone placeholder.
        if (uiInfo.CardList.length > 0) {
            for (int i = 0; i < uiInfo.CardList.length; i++) {
                CreditCard card = uiInfo.CardList[i];
                // The label is bank name, " ** ", then the last four digits, with the localized
                // invalid note added when IsValid is 0; e.g. bank B, digits 1234, IsValid 0 gives
                // "B ** 1234" plus the note.
                SavedCard savedCard = new SavedCard(
                        card.PayToken,
                        card.BankName + " ** " + card.Card4No + (card.IsValid == 0 ? context.getString(R.string.pg_sdk_credit_card_option_note_invalid) : ""),
                        card.Code,
                        card.IsValid,
                        detectCardBrand(card.Card6No, card.CardType)
                );
                savedCardList.add(savedCard);
            }
            // Placeholder entry for another card: empty token and code, valid flag 0, UNKNOWN
            // brand.
            savedCardList.add(new SavedCard("", context.getString(R.string.pg_sdk_credit_card_option_other), "", 0, CardBrand.UNKNOWN));
        }
        paymentOptions.savedCards = savedCardList;

        // One ExtraInfo per installment count, each with the banks that offer it; bank codes
        // become text through String.valueOf. The flexible list below is built the same way.
        ArrayList<ExtraInfo> installmentList = new ArrayList<>();
        for (int i = 0; i < uiInfo.CreditInstallmentInfoList.length; i += 1) {
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.number = uiInfo.CreditInstallmentInfoList[i].Number;

            ArrayList<BankItem2> bankItemList = new ArrayList<>();
            for (int j = 0; j < uiInfo.CreditInstallmentInfoList[i].BankList.length; j++) {
                Bank bank = uiInfo.CreditInstallmentInfoList[i].BankList[j];
                bankItemList.add(new BankItem2(String.valueOf(bank.Code), bank.Name, bank.EnName));
            }
            extraInfo.bankItems = bankItemList;
            installmentList.add(extraInfo);
        }
        paymentOptions.installments = installmentList;

        ArrayList<ExtraInfo> flexibleInstallmentList = new ArrayList<>();
        for (int i = 0; i < uiInfo.FlexibleInstallmentInfoList.length; i += 1) {
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.number = uiInfo.FlexibleInstallmentInfoList[i].Number;

            ArrayList<BankItem2> bankItemList = new ArrayList<>();
            for (int j = 0; j < uiInfo.FlexibleInstallmentInfoList[i].BankList.length; j++) {
                Bank bank = uiInfo.FlexibleInstallmentInfoList[i].BankList[j];
                bankItemList.add(new BankItem2(String.valueOf(bank.Code), bank.Name, bank.EnName));
            }
            extraInfo.bankItems = bankItemList;
            flexibleInstallmentList.add(extraInfo);
        }
        paymentOptions.flexibleInstallments = flexibleInstallmentList;

        // Period type, frequency and execution count are copied unchanged, with no check against
        // the enabled modes.
        PeriodInfo periodInfo = new PeriodInfo();
        periodInfo.periodType = uiInfo.CardPeriodInfo.PeriodType;
        periodInfo.frequency = uiInfo.CardPeriodInfo.Frequency;
        periodInfo.execTimes = uiInfo.CardPeriodInfo.ExecTimes;
        paymentOptions.periodInfo = periodInfo;

        // Redeemable only when Redeem is exactly the string "1".
        paymentOptions.redeemable = uiInfo.Redeem.equals("1");

        paymentInfo.creditCardInfo = paymentOptions;

        // atmInfo stays null when the response has no ATM section.
        if (uiInfo.ATMInfo != null) {
            AtmData atmData = new AtmData();
            ArrayList<BankItem> bankItemList = new ArrayList<>();
            for (int i = 0; i < uiInfo.ATMInfo.BankList.length; i += 1) {
                Bank bank = uiInfo.ATMInfo.BankList[i];
                bankItemList.add(new BankItem(String.valueOf(bank.Code), bank.Name));
            }
            atmData.banks = bankItemList;
            atmData.tradeNo = uiInfo.ATMInfo.PayToken;
            paymentInfo.atmInfo = atmData;
        }

        // One object serves both CVS and barcode; when only one section is present, the other's
        // token and expiry fields stay unset.
        if (uiInfo.CVSInfo != null || uiInfo.BarcodeInfo != null) {
            CvsBarcodeInfo cvsBarcodeInfo = new CvsBarcodeInfo();
            if (uiInfo.CVSInfo != null) {
                cvsBarcodeInfo.cvsPayToken = uiInfo.CVSInfo.PayToken;
                cvsBarcodeInfo.cvsExpireDate = uiInfo.CVSInfo.StoreExpireDate;
            }
            if (uiInfo.BarcodeInfo != null) {
                cvsBarcodeInfo.barcodePayToken = uiInfo.BarcodeInfo.PayToken;
                cvsBarcodeInfo.barcodeExpireDate = uiInfo.BarcodeInfo.ExpireDate;
            }
            paymentInfo.cvsBarcodeInfo = cvsBarcodeInfo;
        }

        // Only the pay token is carried over for UnionPay.
        if (uiInfo.UnionPayInfo != null) {
            UnionPayInfo unionPayInfo = new UnionPayInfo();
            unionPayInfo.payToken = uiInfo.UnionPayInfo.PayToken;
            paymentInfo.unionPayInfo = unionPayInfo;
        }

        return paymentInfo;
    }

    /**
     * Each setting (VMJ, AMEX, UnionPay) is read this way: 1 enables it for ONE, periodic and
     * national travel card modes, 2 for the two installment modes, and 3 for both. For example,
     * VMJ=3, AMEX=2, UnionPay=0 gives [VISA, MASTERCARD, JCB] for ONE and adds AMEX for
     * INSTALLMENT. UNION_PAY matches neither branch, so it always gets an empty array.
     */
    public final CardBrand[] getCardBrands(PaymentMode mode) {
        List<CardBrand> brands = new ArrayList<>();
        if ((mode == PaymentMode.ONE || mode == PaymentMode.PERIODIC_FIXED_AMOUNT_PURCHASES || mode == PaymentMode.NATIONAL_TRAVEL_CARD)) {
            // VMJ controls Visa, Mastercard and JCB as one group: all three are added or none.
            if (uiInfo.MerchantCardType.VMJ == 1 || uiInfo.MerchantCardType.VMJ == 3) {
                brands.add(CardBrand.VISA);
                brands.add(CardBrand.MASTERCARD);
                brands.add(CardBrand.JCB);
            }
            if (uiInfo.MerchantCardType.AMEX == 1 || uiInfo.MerchantCardType.AMEX == 3) {
                brands.add(CardBrand.AMEX);
            }
            if (uiInfo.MerchantCardType.UnionPay == 1 || uiInfo.MerchantCardType.UnionPay == 3) {
                brands.add(CardBrand.UNIONPAY);
            }
        } else if (mode == PaymentMode.INSTALLMENT || mode == PaymentMode.FLEXIBLE_INSTALLMENT) {
            if (uiInfo.MerchantCardType.VMJ == 2 || uiInfo.MerchantCardType.VMJ == 3) {
                brands.add(CardBrand.VISA);
                brands.add(CardBrand.MASTERCARD);
                brands.add(CardBrand.JCB);
            }
            if (uiInfo.MerchantCardType.AMEX == 2 || uiInfo.MerchantCardType.AMEX == 3) {
                brands.add(CardBrand.AMEX);
            }
            if (uiInfo.MerchantCardType.UnionPay == 2 || uiInfo.MerchantCardType.UnionPay == 3) {
                brands.add(CardBrand.UNIONPAY);
            }
        }
        return brands.toArray(new CardBrand[brands.size()]);
    }

    /**
     * Only ONE and PERIODIC_FIXED_AMOUNT_PURCHASES can allow foreign cards, and only when
     * ForeignCard is 1. Every other mode gets false, including NATIONAL_TRAVEL_CARD, even though
     * its brands follow the ONE rules.
     */
    public final boolean isForeignCardEnabled(PaymentMode mode) {
        if (mode == PaymentMode.ONE || mode == PaymentMode.PERIODIC_FIXED_AMOUNT_PURCHASES) {
            return uiInfo.MerchantCardType.ForeignCard == 1;
        }
        return false;
    }

    /**
     * A non-empty cardType wins and must exactly equal a brand's code; any other value gives
     * UNKNOWN even when the number would be recognised. Only without a cardType is the number
     * checked by prefix, and that path can yield VISA, MASTERCARD or JCB but never AMEX or
     * UNIONPAY.
     */
    public static CardBrand detectCardBrand(String cardNo, String cardType) {
        CardBrand cardBrand;
        if (TextUtils.isEmpty(cardType)) {
            if (TextUtils.isEmpty(cardNo)) {
                // Both inputs null or empty give UNKNOWN.
                cardBrand = CardBrand.UNKNOWN;
            } else {
                // Checked in order: a leading 4 is VISA; 51–55 or 2221–2720 is MASTERCARD; 2131,
                // 1800 or 3528–3589 is JCB. For example, "222100" matches 222[1-9] and gives
                // MASTERCARD, while "352812" gives JCB.
                if (PaymentHelper.matchesRegex("4[0-9]*", cardNo)) {
                    cardBrand = CardBrand.VISA;
                } else if (PaymentHelper.matchesRegex("(5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]*", cardNo)) {
                    cardBrand = CardBrand.MASTERCARD;
                } else if (PaymentHelper.matchesRegex("(2131|1800|352[8-9]|35[3-8][0-9])[0-9]*", cardNo)) {
                    cardBrand = CardBrand.JCB;
                } else {
                    cardBrand = CardBrand.UNKNOWN;
                }
            }
        } else {
            if (cardType.equals(CardBrand.VISA.code)) {
                cardBrand = CardBrand.VISA;
            } else if (cardType.equals(CardBrand.MASTERCARD.code)) {
                cardBrand = CardBrand.MASTERCARD;
            } else if (cardType.equals(CardBrand.JCB.code)) {
                cardBrand = CardBrand.JCB;
            } else if (cardType.equals(CardBrand.UNIONPAY.code)) {
                cardBrand = CardBrand.UNIONPAY;
            } else if (cardType.equals(CardBrand.AMEX.code)) {
                cardBrand = CardBrand.AMEX;
            } else {
                cardBrand = CardBrand.UNKNOWN;
            }
        }
        return cardBrand;
    }
}
