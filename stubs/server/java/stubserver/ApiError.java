/*
 * Stand-in replacement of the app's backend: an endpoint's refusal, sent as {"code": code, "msg": text, "data": null}.
 */
package stubserver;

/** code 1 = 业务错误, 2 = 签名/身份, 3 = 参数, 404 = 接口不存在 */
final class ApiError extends Exception {
    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    ApiError(String msg) {
        this(1, msg);
    }
}
