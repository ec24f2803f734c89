/*
 * Errors the kit reports itself, each with its result code and the message shown and returned
 * (some messages take the HTTP status, the web error or the SSL error as format arguments).
 */
package app.payment.error;

import tw.com.lanrifen.paymentgatewaykit.R;

public enum ErrorCode {
    API_HTTP_STATUS_DEFINE_ERROR(-9001, R.string.pg_sdk_error_api_http_status),
    API_SIGN_VERIFY_FALSE(-9002, R.string.pg_sdk_error_api_sign_verify),
    API_NETWORK(-9003, R.string.pg_sdk_error_api_network),
    API_SYSTEM(-9004, R.string.pg_sdk_error_api_system),
    WEB_VIEW_RECEIVED_ERROR(-9005, R.string.pg_sdk_error_web_view_received),
    WEB_VIEW_SSL_ERROR(-9006, R.string.pg_sdk_error_web_view_ssl);

    public final int code;
    public final int messageResId;

    ErrorCode(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }
}
