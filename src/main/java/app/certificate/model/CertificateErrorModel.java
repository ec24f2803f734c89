/*
 * State of the certificate error screen: the payment to start again.
 */
package app.certificate.model;

import app.certificate.CertificateErrorData;

public class CertificateErrorModel {
    public CertificateErrorData errorData;
}
