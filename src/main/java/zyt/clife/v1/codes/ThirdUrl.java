package zyt.clife.v1.codes;

/**
 * 第三方网址类型(对应 ThirdUrlEntity 中的各个地址)
 */
public enum ThirdUrl {
    GAS,//加油
    Illegal,//违章查询
    CarWash,//洗车
    Paint,//美容(钣金喷漆)
    Repair,//维修保养
    TermsService//服务条款
}
