/*
 * Bean for a track replay request: the GPS device number and the start and end times as formatted
 * strings.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 轨迹回放请求参数实体
 */

public class ReplayParamsEntity implements Serializable {
    private String gpsNumber;//GPS设备号
    /**
     * Times are plain strings; nothing here parses them or checks that start comes before end.
     */
    private String start;//开始时间 yyyy-MM-dd HH:mm:ss
    private String end;//结束时间 yyyy-MM-dd HH:mm:ss

    public String getGpsNumber() {
        return gpsNumber;
    }

    public void setGpsNumber(String gpsNumber) {
        this.gpsNumber = gpsNumber;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
