package zyt.clife.v1.entity;

/**
 * @描述:接口返回的统一格式 {"code":0,"msg":"","data":...}, code 为 0 表示成功
 */
public class HttpResultEntity {
    /** 结果码, 0 成功 */
    private int code;
    /** 提示信息 */
    private String msg;
    /** 数据 */
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
