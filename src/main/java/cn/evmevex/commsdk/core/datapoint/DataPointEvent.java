package cn.evmevex.commsdk.core.datapoint;

/**
 * 打点事件: a name and an optional value.
 */
public class DataPointEvent {
    final String eventName;
    final Object eventValue;

    public DataPointEvent(String eventName, Object eventValue) {
        this.eventName = eventName;
        this.eventValue = eventValue;
    }
}
