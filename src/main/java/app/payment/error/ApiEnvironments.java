/*
 * The gateway servers by stored environment code: 21 the stage servers, 22 the development
 * servers, anything else production (the hosts are those of app.config.ApiEnvironments).
 */
package app.payment.error;

public class ApiEnvironments {
    public static final ApiEnvironment OPTION_21 = new ApiEnvironment(app.config.ApiEnvironments.STAGE.baseUrl + "/");
    public static final ApiEnvironment OPTION_22 = new ApiEnvironment(app.config.ApiEnvironments.DEVELOPMENT.baseUrl + "/");
    public static final ApiEnvironment DEFAULT = new ApiEnvironment(app.config.ApiEnvironments.PRODUCTION.baseUrl + "/");
}
