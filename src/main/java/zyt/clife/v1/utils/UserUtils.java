/*
 * Reads and writes session objects through DataHelper under fixed keys: "userInfo" for the user,
 * "myCarInfo" for the default car, and three keys for vehicle statistics by period. loginUser
 * stores the user under "userInfo", where getUserInfo and SecurityUtils.getHeaderList read it, and
 * logoutUser removes it.
 */
package zyt.clife.v1.utils;

import java.util.List;

import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.HomeDataEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;

/**
 * 用户相关工具类
 */
public class UserUtils {

    /**
     * 查询用户信息
     * @return 用户信息实体
     */
    public static UserEntity getUserInfo() {
        // Returns null when no user is stored.
        UserEntity userInfo = (UserEntity)DataHelper.getDataByKey("userInfo");
        if(userInfo == null)
            return null;
        return userInfo;
    }

    /**
     * 转换用户显示名称
     * @param userEntity 用户信息实体
     * @return String 转换之后的显示名称
     */
    public static String getShowName(UserEntity userEntity) {
        // userEntity must be non-null; a blank nickname falls back to the phone number.
        if(StringUtils.isNullOrEmpty(userEntity.getNickName()))
            return userEntity.getPhoneNumber();

        return userEntity.getNickName();
    }

    /**
     * 获取默认车辆信息
     * @return 车辆信息实体
     */
    public static CarInfoEntity getCarInfo() {
        CarInfoEntity carInfo = (CarInfoEntity)DataHelper.getDataByKey("myCarInfo");
        if(carInfo == null)
            return null;
        return carInfo;
    }

    /**
     * 获取车辆统计信息
     * @param selectType 统计类型
     * @return List<HomeDataEntity> 首页统计实体
     */
    public static List<HomeDataEntity> getSelectVehicleData(String selectType) {
        // Only the exact lowercase values "month", "week" and "day" select a list; any other
        // value, or null, returns null.
        if("month".equals(selectType))
            return (List<HomeDataEntity>)DataHelper.getDataByKey("homeVehicleMonthData");
        else if("week".equals(selectType))
            return (List<HomeDataEntity>)DataHelper.getDataByKey("homeVehicleWeekData");
        else if("day".equals(selectType))
            return (List<HomeDataEntity>)DataHelper.getDataByKey("homeVehicleDayData");
        return null;
    }

    // user data

    /**
     * 用户登录
     * @param userEntity 用户信息实体
     */
    public static void loginUser(UserEntity userEntity) {
        // A null entity is ignored, so any user already stored stays in place.
        if(userEntity != null)
            DataHelper.saveData("userInfo", userEntity);
    }

    /**
     * 用户注销
     */
    public static void logoutUser() {
        DataHelper.delDataByKey("userInfo");
    }
}
