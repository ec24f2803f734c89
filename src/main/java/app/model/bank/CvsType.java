/*
 * Which store payment the CVS screen runs: a payment code or barcodes.
 */
package app.model.bank;

public enum CvsType {
    CVS_CODE,
    CVS_BARCODE
}
